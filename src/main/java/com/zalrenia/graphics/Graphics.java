package com.zalrenia.graphics;

import com.zalrenia.engine.Padding;
import com.zalrenia.graphics.font.Font;
import com.zalrenia.graphics.sprite.Sprite;
import com.zalrenia.graphics.texture.Texture;
import com.zalrenia.graphics.texture.TextureRegion;
import com.zalrenia.math.Vector2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * 2D drawing over GL10 in screen units: origin top-left, y down, angles in degrees, colours
 * 0xAABBGGRR (-1 is no tint). Every primitive is transformed on the CPU by the current matrix,
 * multiplied by the overlay colour and drawn at once.
 */
public class Graphics implements GLCallback {

    private static final int WHITE = 0xffffffff;
    private static final float DEG_TO_RAD = 0.017453292f;

    private GL10 gl;

    /** Four corners, TL TR BR BL; texcoords are raw float bits, colours are R,G,B,A bytes. */
    private final FloatBuffer vertices = directBuffer(8 * 4).asFloatBuffer();
    private final IntBuffer texCoords = directBuffer(8 * 4).asIntBuffer();
    private final IntBuffer colors = directBuffer(4 * 4).asIntBuffer();

    /** Current matrix: x' = a x + c y + tx, y' = b x + d y + ty. */
    private float a = 1, b, c, d = 1, tx, ty;
    private float[] stack = new float[6 * 32];
    private int depth;

    private int overlay = WHITE;
    private boolean textured;
    private int boundTexture;
    private final Vector2 textSize = new Vector2();

    public Graphics() {
    }

    private static ByteBuffer directBuffer(int bytes) {
        return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
    }

    @Override
    public void onCreateGL(GL10 gl) {
        this.gl = gl;
    }

    @Override
    public void onLostGL() {
        gl = null;
    }

    /**
     * Clears the screen and sets the GL state every frame, since texture loads between frames
     * change the texture environment and binding. Leaves an identity matrix, an empty stack and
     * no overlay.
     */
    public void beginFrame() {
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, colors);
        textured = true;
        boundTexture = 0;

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        depth = 0;
        resetTransform();
        overlay = WHITE;
    }

    /**
     * Screen size in units: the projection maps (0,0) to the top-left and (width,height) to the
     * bottom-right.
     */
    public void setMetrics(float width, float height) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0f, width, height, 0f, -1f, 1f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    /**
     * Nothing is batched, so nothing is left to flush; the view swaps the buffers.
     */
    public void endFrame() {
    }

    public int getOverlayColor() {
        return overlay;
    }

    public void setOverlayColor(int color) {
        overlay = color;
    }

    // Transform stack

    public void pushTransform() {
        if (stack.length < (depth + 1) * 6) {
            stack = Arrays.copyOf(stack, stack.length * 2);
        }
        final int i = depth++ * 6;
        stack[i] = a;
        stack[i + 1] = b;
        stack[i + 2] = c;
        stack[i + 3] = d;
        stack[i + 4] = tx;
        stack[i + 5] = ty;
    }

    public void popTransform() {
        if (depth == 0) {
            throw new IllegalStateException("popTransform without pushTransform");
        }
        final int i = --depth * 6;
        a = stack[i];
        b = stack[i + 1];
        c = stack[i + 2];
        d = stack[i + 3];
        tx = stack[i + 4];
        ty = stack[i + 5];
    }

    /**
     * Post-multiplies translate, rotate and scale, the order Node uses.
     */
    public void transform(float x, float y, float angle, float sx, float sy) {
        translate(x, y);
        if (angle != 0f) {
            rotate(angle);
        }
        if (sx != 1f || sy != 1f) {
            a *= sx;
            b *= sx;
            c *= sy;
            d *= sy;
        }
    }

    public void translate(float x, float y) {
        tx += a * x + c * y;
        ty += b * x + d * y;
    }

    /**
     * Positive angles turn clockwise on screen, as glRotatef(angle, 0, 0, 1) with y down.
     */
    public void rotate(float angle) {
        final float cos = (float) Math.cos(angle * DEG_TO_RAD);
        final float sin = (float) Math.sin(angle * DEG_TO_RAD);
        final float na = a * cos + c * sin;
        final float nb = b * cos + d * sin;
        c = c * cos - a * sin;
        d = d * cos - b * sin;
        a = na;
        b = nb;
    }

    /**
     * Back to screen space without changing the stack depth.
     */
    public void resetTransform() {
        a = d = 1f;
        b = c = tx = ty = 0f;
    }

    // Sprites and regions

    public void drawSprite(Sprite sprite) {
        drawSprite(0f, 0f, 0f, 1f, 1f, sprite, Sprite.ORIENTATION_DEFAULT, WHITE);
    }

    public void drawSprite(float x, float y, Sprite sprite) {
        drawSprite(x, y, 0f, 1f, 1f, sprite, Sprite.ORIENTATION_DEFAULT, WHITE);
    }

    public void drawSprite(float x, float y, Sprite sprite, int color) {
        drawSprite(x, y, 0f, 1f, 1f, sprite, Sprite.ORIENTATION_DEFAULT, color);
    }

    public void drawSprite(float x, float y, Sprite sprite, int orientationId, int color) {
        drawSprite(x, y, 0f, 1f, 1f, sprite, orientationId, color);
    }

    public void drawSprite(float x, float y, float angle, Sprite sprite, int color) {
        drawSprite(x, y, angle, 1f, 1f, sprite, Sprite.ORIENTATION_DEFAULT, color);
    }

    public void drawSprite(float x, float y, float angle, Sprite sprite, int orientationId, int color) {
        drawSprite(x, y, angle, 1f, 1f, sprite, orientationId, color);
    }

    public void drawSprite(float x, float y, float sx, float sy, Sprite sprite, int color) {
        drawSprite(x, y, 0f, sx, sy, sprite, Sprite.ORIENTATION_DEFAULT, color);
    }

    public void drawSprite(float x, float y, float sx, float sy, Sprite sprite, int orientationId, int color) {
        drawSprite(x, y, 0f, sx, sy, sprite, orientationId, color);
    }

    /**
     * The sprite's origin lands on (x,y) and is the pivot of the angle and the scale. The
     * orientation id k turns the image k * 90 degrees on the same quad.
     */
    private void drawSprite(float x, float y, float angle, float sx, float sy, Sprite sprite, int orientationId, int color) {
        final TextureRegion region = sprite.region;
        if (!bindTexture(region.texture)) {
            return;
        }
        pushTransform();
        transform(x, y, angle, sx, sy);
        quad(-sprite.originX, -sprite.originY, sprite.width - sprite.originX, sprite.height - sprite.originY,
                region.quadCoords[orientationId], tint(color));
        popTransform();
    }

    /**
     * (x,y) is the top-left corner and (width,height) the size the region is stretched to.
     */
    public void drawRegion(float x, float y, float width, float height, TextureRegion region, int color) {
        if (bindTexture(region.texture)) {
            quad(x, y, x + width, y + height, region.quadCoords[Sprite.ORIENTATION_DEFAULT], tint(color));
        }
    }

    /**
     * Like drawRegion, with the source rectangle given in texels of the texture.
     */
    public void drawRegion(float x, float y, float width, float height, Texture texture,
                           float srcX, float srcY, float srcWidth, float srcHeight, int color) {
        if (!bindTexture(texture)) {
            return;
        }
        final float left = srcX * texture.inverseWidth;
        final float right = (srcX + srcWidth) * texture.inverseWidth;
        final float top = srcY * texture.inverseHeight;
        final float bottom = (srcY + srcHeight) * texture.inverseHeight;
        texCoord(0, left, top);
        texCoord(1, right, top);
        texCoord(2, right, bottom);
        texCoord(3, left, bottom);
        quad(x, y, x + width, y + height, null, tint(color));
    }

    // Untextured shapes

    public void fillRect(float x, float y, float width, float height, int color) {
        final int tinted = tint(color);
        shape(x, y, width, height, tinted, tinted, tinted, tinted, false);
    }

    /**
     * Corner colours in the order top-left, top-right, bottom-right, bottom-left, shaded smoothly.
     */
    public void fillRect(float x, float y, float width, float height, int colorTL, int colorTR, int colorBR, int colorBL) {
        shape(x, y, width, height, tint(colorTL), tint(colorTR), tint(colorBR), tint(colorBL), false);
    }

    public void drawRect(float x, float y, float width, float height, int color) {
        final int tinted = tint(color);
        shape(x, y, width, height, tinted, tinted, tinted, tinted, true);
    }

    public void drawLine(float x1, float y1, float x2, float y2, int color) {
        final int tinted = tint(color);
        bindTexture(null);
        vertex(0, x1, y1);
        vertex(1, x2, y2);
        colors.put(0, tinted);
        colors.put(1, tinted);
        gl.glDrawArrays(GL10.GL_LINES, 0, 2);
    }

    private void shape(float x, float y, float width, float height, int c0, int c1, int c2, int c3, boolean outline) {
        bindTexture(null);
        quadVertices(x, y, x + width, y + height);
        colors.put(0, c0);
        colors.put(1, c1);
        colors.put(2, c2);
        colors.put(3, c3);
        gl.glDrawArrays(outline ? GL10.GL_LINE_LOOP : GL10.GL_TRIANGLE_FAN, 0, 4);
    }

    // Text

    /**
     * Draws text with its top-left at (x,y): '\n' starts a new line font.lineHeight lower, '\t'
     * advances by font.size, '\f' and characters the font lacks draw nothing and take no room.
     */
    public void drawText(Font font, float x, float y, CharSequence text, int color) {
        if (bindTexture(font.textureRegion.texture)) {
            layoutText(this, font, x, y, text, tint(color), null);
        }
    }

    /**
     * Draws text with its measured block centred on (x,y).
     */
    public void drawTextAtPoint(Font font, float x, float y, CharSequence text, int color) {
        measureText(font, text, textSize);
        drawText(font, x - textSize.x * 0.5f, y - textSize.y * 0.5f, text, color);
    }

    /**
     * Draws upright glyphs one under another from the top-left (x,y); see measureVerticalText.
     */
    public void drawVerticalText(Font font, float x, float y, CharSequence text, int color) {
        if (bindTexture(font.textureRegion.texture)) {
            layoutVerticalText(this, font, x, y, text, tint(color), null);
        }
    }

    /**
     * Writes the widest line and the line count times font.lineHeight, the box drawText fills.
     */
    public static void measureText(Font font, CharSequence text, Vector2 out) {
        layoutText(null, font, 0f, 0f, text, 0, out);
    }

    /**
     * Each glyph steps font.size + font.verticalKerning down; the column is font.lineWidth wide
     * (or the widest glyph advance when lineWidth is 0); font.padding is added around the box and
     * shifts the glyphs by (left, top).
     */
    public static void measureVerticalText(Font font, CharSequence text, Vector2 out) {
        layoutVerticalText(null, font, 0f, 0f, text, 0, out);
    }

    /**
     * The one layout that measuring and drawing share: glyphs are drawn when graphics is not
     * null, and the size is written when out is not null.
     */
    private static void layoutText(Graphics graphics, Font font, float x, float y, CharSequence text, int color, Vector2 out) {
        float penX = x;
        float penY = y;
        float width = 0f;
        char previous = 0;
        for (int i = 0, n = text.length(); i < n; i++) {
            final char ch = text.charAt(i);
            if (ch == '\n') {
                width = Math.max(width, penX - x);
                penX = x;
                penY += font.lineHeight;
                previous = 0;
                continue;
            }
            if (ch == '\t') {
                penX += font.size;
                previous = 0;
                continue;
            }
            final Font.SpriteChar glyph = ch == '\f' ? null : font.getChar(ch);
            if (glyph == null) {
                continue;
            }
            if (previous != 0) {
                penX += font.getKerning(previous, ch);
            }
            if (graphics != null) {
                graphics.glyph(penX + glyph.offsetX, penY + glyph.offsetY, glyph, color);
            }
            penX += glyph.charWidth;
            previous = ch;
        }
        if (out != null) {
            out.set(Math.max(width, penX - x), penY - y + font.lineHeight);
        }
    }

    private static void layoutVerticalText(Graphics graphics, Font font, float x, float y, CharSequence text, int color, Vector2 out) {
        final Padding padding = font.padding;
        final float step = font.size + font.verticalKerning;
        float penY = y + padding.top;
        float column = 0f;
        for (int i = 0, n = text.length(); i < n; i++) {
            final Font.SpriteChar glyph = font.getChar(text.charAt(i));
            if (glyph == null) {
                continue;
            }
            if (graphics != null) {
                graphics.glyph(x + padding.left + glyph.offsetX, penY + glyph.offsetY, glyph, color);
            }
            column = Math.max(column, glyph.charWidth);
            penY += step;
        }
        if (out != null) {
            out.set((font.lineWidth > 0f ? font.lineWidth : column) + padding.horizontal(), penY - y + padding.bottom);
        }
    }

    private void glyph(float x, float y, Font.SpriteChar glyph, int color) {
        quad(x, y, x + glyph.glyphWidth, y + glyph.glyphHeight, glyph.region.quadCoords[Sprite.ORIENTATION_DEFAULT], color);
    }

    // Drawing

    private int tint(int color) {
        return overlay == WHITE ? color : Color.multiply(color, overlay);
    }

    /**
     * Binds the texture, or turns texturing off for null. Returns false for a texture that is not
     * loaded, which is then skipped.
     */
    private boolean bindTexture(Texture texture) {
        if (texture == null) {
            if (textured) {
                gl.glDisable(GL10.GL_TEXTURE_2D);
                gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                textured = false;
            }
            return true;
        }
        if (!texture.isLoaded()) {
            return false;
        }
        if (!textured) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            textured = true;
        }
        if (boundTexture != texture.getHandle()) {
            boundTexture = texture.getHandle();
            gl.glBindTexture(GL10.GL_TEXTURE_2D, boundTexture);
        }
        return true;
    }

    /**
     * uv is a TextureRegion.quadCoords row, or null when texCoord has already set the corners.
     */
    private void quad(float x0, float y0, float x1, float y1, int[] uv, int color) {
        quadVertices(x0, y0, x1, y1);
        for (int i = 0; uv != null && i < 8; i++) {
            texCoords.put(i, uv[i]);
        }
        for (int i = 0; i < 4; i++) {
            colors.put(i, color);
        }
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
    }

    private void quadVertices(float x0, float y0, float x1, float y1) {
        vertex(0, x0, y0);
        vertex(1, x1, y0);
        vertex(2, x1, y1);
        vertex(3, x0, y1);
    }

    private void texCoord(int i, float u, float v) {
        texCoords.put(i * 2, Float.floatToRawIntBits(u));
        texCoords.put(i * 2 + 1, Float.floatToRawIntBits(v));
    }

    private void vertex(int i, float x, float y) {
        vertices.put(i * 2, a * x + c * y + tx);
        vertices.put(i * 2 + 1, b * x + d * y + ty);
    }
}
