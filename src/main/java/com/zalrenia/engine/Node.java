/*
 * Base of the scene graph: each node holds a local transform (position, scale, angle in degrees),
 * opacity, tint and a depth-ordered list of children. Drawing recurses from onDrawContent, which
 * pushes the node's transform and overlay color, draws the node, its children and debug marks,
 * then restores both. Hit testing runs the other way: findNodeAtPoint maps a point into local
 * space and asks the topmost child first. The process methods update touch state and fire the
 * public events when the matching on hook agrees.
 */
package com.zalrenia.engine;

import com.zalrenia.engine.scenegraph.events.DragCallback;
import com.zalrenia.engine.scenegraph.events.ReleaseCallback;
import com.zalrenia.engine.scenegraph.events.TapCallback;
import com.zalrenia.engine.scenegraph.events.TouchCallback;
import com.zalrenia.engine.scenegraph.modifiers.NodeModifierCollection;
import com.zalrenia.graphics.Color;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.sprite.Sprite;
import com.zalrenia.math.MathUtils;
import com.zalrenia.math.Rect;
import com.zalrenia.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Node {
    public static final float MAX_OPACITY = 1.0f;
    public static final float MIN_OPACITY = 0.0f;

    /**
     * Scratch rectangle shared by every node's drawDebugInfo and filled by calcBounds, so debug
     * drawing allocates nothing per frame.
     */
    private static final Rect bounds = new Rect();

    private int _depthIndex;
    private Node _parentNode;
    /**
     * Per-node scratch point for findNodeAtPoint; children receive its x and y as values, so each
     * level of the recursion keeps its own.
     */
    private Vector2 _tempPoint = new Vector2();

    /**
     * Kept in ascending depth index by addChild; list order is the draw order and, reversed, the
     * hit-test order.
     */
    private ArrayList<Node> _children = new ArrayList<Node>();

    public float x, y;
    public float sx = 1.0f, sy = 1.0f;
    public float angle;

    public final DebugOptions debug = new DebugOptions();

    protected boolean touched;
    protected boolean pressed;

    public boolean visible = true;
    public boolean enabled = true;

    private float opacity = 1.0f;
    public int colorTint = 0xffffffff;

    public final TouchCallback.TouchEvent touchEvent = new TouchCallback.TouchEvent();
    public final ReleaseCallback.ReleaseEvent releaseEvent = new ReleaseCallback.ReleaseEvent();
    public final TapCallback.TapEvent tapEvent = new TapCallback.TapEvent();
    public final DragCallback.DragEvent dragEvent = new DragCallback.DragEvent();

    public final NodeModifierCollection modifiers = new NodeModifierCollection(this);

    private Object tag;

    public boolean isTouched() {
        return touched;
    }

    public boolean isPressed() {
        return pressed;
    }

    public int getDepthIndex() {
        return _depthIndex;
    }

    /**
     * Re-adding through the parent moves the node to its sorted place for the new index; without
     * it the parent's list would keep the old order.
     */
    public <T extends Node> T setDepthIndex(int index) {
        this._depthIndex = index;

        if (_parentNode != null) {
            _parentNode.addChild(this);
        }

        //noinspection unchecked
        return (T) this;
    }

    public float getOpacity() {
        return opacity;
    }

    public <T extends Node> T setOpacity(float opacity) {
        this.opacity = MathUtils.clamp(opacity, MIN_OPACITY, MAX_OPACITY);

        //noinspection unchecked
        return (T) this;
    }

    public <T extends Node> T moveTo(float x, float y) {
        this.x = x;
        this.y = y;

        //noinspection unchecked
        return (T) this;
    }

    public <T extends Node> T scale(float factor) {
        this.sx = this.sy = factor;

        //noinspection unchecked
        return (T) this;
    }

    public void onUpdate(Time time) {
    }

    public void onDrawContent(Graphics graphics) {
        if (!visible)
            return;

        final int savedOverlayColor = graphics.getOverlayColor();
        // Only the RGB bits count as a tint: 0xffffffff or 0x80ffffff leave it off, and any
        // non-white color turns it on.
        final boolean hasColorTint = (this.colorTint & 0x00ffffff) != 0x00ffffff;

        // The tint is forced opaque and multiplied into the inherited overlay color, then faded by
        // opacity. Children draw inside this call, so they start from the color set here and
        // inherit it.
        if (opacity < MAX_OPACITY || hasColorTint) {
            graphics.setOverlayColor(Color.fade(hasColorTint ? Color.multiply(0xff000000 | colorTint, savedOverlayColor) : savedOverlayColor, opacity));
        }

        graphics.pushTransform();
        graphics.transform(x, y, angle, sx, sy);

        onDraw(graphics);

        if (!_children.isEmpty()) {
            onDrawChildren(graphics);
        }

        onPostDraw(graphics);

        if (debug.any()) {
            drawDebugInfo(graphics);
        }

        graphics.popTransform();
        graphics.setOverlayColor(savedOverlayColor);
    }

    protected void onDrawChildren(Graphics graphics) {
        final int childrenCount = this._children.size();

        for (int n = 0; n < childrenCount; n++) {
            final Node childNode = this._children.get(n);

            childNode.onDrawContent(graphics);
        }
    }

    public void onDraw(Graphics graphics) {
    }

    public void onPostDraw(Graphics graphics) {
    }

    public void drawDebugInfo(Graphics graphics) {
        // calcBounds returns false here, so the bounds box appears only for subclasses that
        // override it.
        if (debug.bounds && calcBounds(bounds)) {
            graphics.drawRect(bounds.x, bounds.y, bounds.width, bounds.height, debug.color);
        }

        if (debug.origin) {
            final int size = DebugOptions.ORIGIN_SIZE;

            graphics.drawLine(-size, -size, size, size, debug.color);
            graphics.drawLine(-size, size, size, -size, debug.color);
        }
    }

    protected boolean calcBounds(Rect out) {
        return false;
    }

    public boolean onCheckPoint(float x, float y) {
        return false;
    }

    /**
     * Undoes this node's transform, mapping a point from the parent's space into local space:
     * translation, then rotation, then scale. Example: with x=10, y=0 and sx=sy=2, the point (30,
     * 4) becomes (20, 4) and then (10, 2).
     */
    public void transformPoint(Vector2 point) {
        point.x -= this.x;
        point.y -= this.y;

        if (this.angle != 0.0f) {
            // degrees to radians
            point.rotate(-this.angle * 0.017453292f);
        }

        if (this.sx != 1.0f) {
            point.x /= this.sx;
        }

        if (this.sy != 1.0f) {
            point.y /= this.sy;
        }
    }

    /**
     * Maps a local point back into the parent's space in the opposite order: with x=10 and
     * sx=sy=2, the point (10, 2) becomes (20, 4) and then (30, 4).
     */
    public void reverseTransformPoint(Vector2 point) {
        point.x *= this.sx;
        point.y *= this.sy;

        if (this.angle != 0.0f) {
            // degrees to radians
            point.rotate(this.angle * 0.017453292f);
        }

        point.x += this.x;
        point.y += this.y;
    }

    /**
     * Takes a point in the parent's space. Children are tried last to first, so among overlapping
     * children the one drawn last wins, and a hit in a descendant beats the node itself. An
     * invisible node hides its whole subtree from hits.
     */
    public Node findNodeAtPoint(float x, float y) {
        Node foundNode = null;

        if (!visible) {
            return null;
        }

        transformPoint(_tempPoint.set(x, y));

        for (int n = _children.size() - 1; n >= 0; n--) {
            Node childNode = _children.get(n);

            foundNode = childNode.findNodeAtPoint(_tempPoint.x, _tempPoint.y);

            if (foundNode != null) {
                return foundNode;
            }
        }

        return (onCheckPoint(_tempPoint.x, _tempPoint.y) ? this : null);
    }

    /**
     * Recursing to the root first applies the outermost transform first, turning a screen point
     * into this node's local space.
     */
    public void transformScreenToLocal(Vector2 point) {
        if (_parentNode != null) {
            _parentNode.transformScreenToLocal(point);
        }

        transformPoint(point);
    }

    protected void processTap(float x, float y) {
        pressed = touched = false;

        if (onTap(x, y)) {
            tapEvent.trigger(this, x, y);
        }
    }

    protected void processTouch(float x, float y) {
        pressed = touched = true;

        if (onTouch(x, y)) {
            touchEvent.trigger(this, x, y);
        }
    }

    /**
     * Dragging leaves touched alone but sets pressed to whether onCheckPoint still finds the point
     * inside the node.
     */
    protected void processDrag(float x, float y) {
        pressed = onCheckPoint(x, y);

        if (onDrag(x, y)) {
            dragEvent.trigger(this, x, y);
        }
    }

    protected void processRelease(float x, float y) {
        pressed = touched = false;

        if (onRelease(x, y)) {
            releaseEvent.trigger(this, x, y);
        }
    }

    /**
     * These hooks return true by default, so every event fires; a subclass returns false to
     * suppress its event.
     */
    protected boolean onTap(float x, float y) {
        return true;
    }

    protected boolean onTouch(float x, float y) {
        return true;
    }

    protected boolean onDrag(float x, float y) {
        return true;
    }

    protected boolean onRelease(float x, float y) {
        return true;
    }

    public boolean onKeyAction(int action, int keyCode) {
        return false;
    }

    /**
     * Read-only view; changes go through addChild and removeChild, so parent links and depth order
     * stay consistent.
     */
    public List<Node> getChildren() {
        return Collections.unmodifiableList(_children);
    }

    public Node getParentNode() {
        return _parentNode;
    }

    /**
     * The child is detached from any current parent, even this one, so adding it again repositions
     * it instead of duplicating it.
     */
    public void addChild(Node childNode) {
        if (childNode._parentNode != null) {
            childNode._parentNode.removeChild(childNode);
        }

        int insertIndex = findInsertionPoint(childNode._depthIndex);

        _children.add(insertIndex, childNode);
        childNode._parentNode = this;
    }

    /**
     * Returns the index of the first child with a greater depth, or the list size if there is
     * none, so equal depths keep insertion order. Example: depths [0, 1, 1, 3] and a new depth of
     * 1 give index 3; an empty list gives 0.
     */
    private int findInsertionPoint(int depthIndex) {
        int insertIndex = 0;

        if (!_children.isEmpty()) {
            for (int i = 0; i < _children.size(); ++i) {
                Node node = _children.get(i);

                if (node._depthIndex > depthIndex) {
                    insertIndex = i;
                    break;
                }

                insertIndex = _children.size();
            }
        }
        return insertIndex;
    }

    public boolean removeChild(Node childNode) {
        boolean removed;

        if ((removed = _children.remove(childNode))) {
            childNode._parentNode = null;
        }

        return removed;
    }

    public void removeAllChildren() {
        for (int n = _children.size() - 1; n >= 0; --n) {
            Node child = _children.get(n);

            child._parentNode = null;
        }

        _children.clear();
    }

    public int getChildrenCount() {
        return _children.size();
    }

    public Node getChild(int index) {
        return _children.get(index);
    }

    /**
     * Treats the sprite as centered on the local origin: a width of 100 accepts x from -50
     * inclusive to 50 exclusive.
     */
    public static boolean checkHitSprite(float x, float y, Sprite sprite) {
        float hitX = x + sprite.width * 0.5f;
        float hitY = y + sprite.height * 0.5f;

        return hitX >= 0.0f && hitY >= 0.0f && hitX < sprite.width && hitY < sprite.height;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Draws a checkerboard centered on the origin, plus two axis bars. Integer halving makes each
     * loop cover 2*limit+1 cells; for example, repeatX 10 gives columns -5 through 5. Each row
     * starts on the opposite shade of the row before it.
     */
    public void _drawDebugGrid(Graphics graphics, int stepX, int stepY, int repeatX, int repeatY) {
        final int limitX = repeatX / 2;
        final int limitY = repeatY / 2;

        boolean grayY = true;
        for (int n = -limitY; n <= limitY; n++) {
            boolean grayX = grayY;
            for (int m = -limitX; m <= limitX; m++) {
                if (grayX) {
                    graphics.fillRect(m * stepX, n * stepY, stepX, stepY, 0x60808080);
                }

                grayX = !grayX;
            }
            grayY = !grayY;
        }

        graphics.fillRect(-limitX * stepX, -1.0f, repeatX * stepX, 2.0f, 0xa0000000);
        graphics.fillRect(-1.0f, -limitY * stepY, 2.0f, repeatY * stepY, 0xa0000000);
    }
}
