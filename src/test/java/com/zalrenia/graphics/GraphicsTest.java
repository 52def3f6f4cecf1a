/*
 * Checks the engine's drawing, text layout and texture upload by running them against GL10 proxies
 * that record calls instead of drawing. The shared proxy keeps the buffers last handed to
 * glVertexPointer and glColorPointer and, on each glDrawArrays, copies out that call's vertices
 * and first colour, so tests compare screen-space numbers with what the node, font or transform
 * should give. The texture test builds its own proxy that notes, per bound handle, the allocated
 * size and then the size of the pixels copied into it. Graphics is set up in startFrame before any
 * test draws.
 */
package com.zalrenia.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.zalrenia.engine.Node;
import com.zalrenia.engine.scenegraph.SpriteNode;
import com.zalrenia.graphics.font.Font;
import com.zalrenia.graphics.font.FontSource;
import com.zalrenia.graphics.sprite.Sprite;
import com.zalrenia.graphics.texture.Texture;
import com.zalrenia.graphics.texture.source.IBitmapTextureSource;
import com.zalrenia.graphics.texture.source.IJvtTextureSource;
import com.zalrenia.graphics.texture.source.TextureSourceFactory;
import com.zalrenia.math.Vector2;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {

    /** Vertices (x,y pairs) and the first vertex colour of every glDrawArrays call. */
    private final List<float[]> drawn = new ArrayList<>();
    private final List<Integer> drawnColors = new ArrayList<>();
    /**
     * The last pointer buffers are read at draw time, so each draw is recorded with whatever
     * pointers were set most recently.
     */
    private FloatBuffer vertices;
    private IntBuffer colors;
    private final Graphics graphics = new Graphics();

    @Before
    public void startFrame() {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glVertexPointer")) {
                // glVertexPointer(size, type, stride, pointer): the buffer is the fourth argument,
                // and glColorPointer's is in the same place.
                vertices = (FloatBuffer) args[3];
            } else if (method.getName().equals("glColorPointer")) {
                colors = (IntBuffer) args[3];
            } else if (method.getName().equals("glDrawArrays")) {
                // glDrawArrays(mode, first, count) passes the vertex count third; two floats a
                // vertex, so a quad of 4 vertices copies 8 floats.
                float[] v = new float[(Integer) args[2] * 2];
                // An absolute bulk get, so the buffer's position is left as the engine set it.
                vertices.get(0, v);
                drawn.add(v);
                drawnColors.add(colors.get(0));
            }
            return null;
        });
        // GL first, then a frame and the 320 x 480 metrics, so draws have a context and a screen
        // space.
        graphics.onCreateGL(gl);
        graphics.beginFrame();
        graphics.setMetrics(320, 480);
    }

    /** A texture read through the engine's factory and marked as uploaded. */
    private static Texture loaded(String assetPath) {
        // Setting the handle in an instance initializer lets the texture count as uploaded without
        // any GL upload.
        return new Texture(TextureSourceFactory.createTextureSource(RuntimeEnvironment.getApplication().getAssets(), assetPath)) {{
            handle[0] = 1;
        }};
    }

    @Test
    public void nodeTreeIsDrawnWhereItIsHitAndTintedByItsParent() {
        Texture texture = loaded("graphics/nodpi/menu.jvt");
        Node parent = new Node() {};
        parent.moveTo(100, 50);
        parent.angle = 90;
        parent.colorTint = 0xff00ff00;
        parent.setOpacity(0.5f);
        SpriteNode child = new SpriteNode(new Sprite(texture, 0, 0, 20, 10), 10, 0);
        parent.addChild(child);

        parent.onDrawContent(graphics);
        graphics.endFrame();

        // The child's centre (10,0) turns to (0,10) in the parent; corners TL, TR, BR, BL of the
        // 20x10 sprite turn 90 degrees clockwise on screen.
        assertEquals(1, drawn.size());
        // Top-left corner (-10,-5) from the centre turns to (5,-10); added to the centre (100,60)
        // it gives (105,50).
        assertArrayEquals(new float[]{105, 50, 105, 70, 95, 70, 95, 50}, drawn.get(0), 1e-4f);
        // Green (0xAABBGGRR) at half opacity, with the overlay restored afterwards.
        assertEquals(0x7f00ff00, (int) drawnColors.get(0));
        assertEquals(0xffffffff, graphics.getOverlayColor());
        // Hit testing inverts the same transform: a point inside the drawn quad finds the child.
        assertSame(child, parent.findNodeAtPoint(104, 52));
    }

    @Test
    public void measuredTextAgreesWithDrawnText() {
        Font font = new Font(new FontSource(RuntimeEnvironment.getApplication().getAssets(), "graphics/nodpi/fonts/textFont.fnt"),
                loaded("graphics/nodpi/fonts/textFont.png").region, 14);
        Vector2 ab = new Vector2();
        Graphics.measureText(font, "ab", ab);
        Vector2 size = new Vector2();
        // The first line measures "ab", a tab and "c"; the second line is "x", so the height is
        // two lines.
        Graphics.measureText(font, "\fab\tc\nx", size);
        Vector2 c = new Vector2();
        Graphics.measureText(font, "c", c);

        // '\f' takes no room, '\t' advances by the font size, '\n' adds a line.
        assertEquals(ab.x + font.size + c.x, size.x, 1e-4f);
        assertEquals(2 * font.lineHeight, size.y, 1e-4f);

        // The pen after "ab" is where the measured width ends, and x,y is the top-left.
        graphics.drawText(font, 10, 20, "abc\nx", -1);
        // One draw for each of a, b, c and x; the newline draws nothing.
        assertEquals(4, drawn.size());
        Font.SpriteChar glyphC = font.getChar('c');
        // Draw 2 is 'c', placed after the pen has moved past "ab" plus the b-c kerning.
        assertEquals(10 + ab.x + font.getKerning('b', 'c') + glyphC.offsetX, drawn.get(2)[0], 1e-4f);
        assertEquals(20 + glyphC.offsetY, drawn.get(2)[1], 1e-4f);
        assertEquals(20 + font.lineHeight + font.getChar('x').offsetY, drawn.get(3)[1], 1e-4f);

        // drawTextAtPoint centres the measured block on the point.
        drawn.clear();
        graphics.drawTextAtPoint(font, 160, 100, "ab", -1);
        // The block's top-left is the point less half the measured size, e.g. x = 160 - ab.x / 2.
        assertEquals(160 - ab.x / 2 + font.getChar('a').offsetX, drawn.get(0)[0], 1e-4f);
        assertEquals(100 - ab.y / 2 + font.getChar('a').offsetY, drawn.get(0)[1], 1e-4f);
    }

    @Test
    public void texturesUploadAtTheirPowerOfTwoSizeAndLoadAgainAfterAnUnload() {
        // what each texture handle got: the allocation, then the source pixels in its corner
        Map<Integer, String> uploads = new HashMap<>();
        // One-element arrays so the lambda can change them; handles from 1000 keep these apart
        // from the handle 1 given by loaded().
        int[] bound = {0}, next = {1000};
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glGenTextures")) ((int[]) args[1])[(Integer) args[2]] = next[0]++;
            if (name.equals("glBindTexture")) bound[0] = (Integer) args[1];
            // glTexImage2D passes width and height fourth and fifth; glTexSubImage2D passes them
            // fifth and sixth, after the x and y offsets.
            if (name.equals("glTexImage2D")) uploads.put(bound[0], args[3] + "x" + args[4]);
            if (name.equals("glTexSubImage2D")) uploads.merge(bound[0], " " + args[4] + "x" + args[5], String::concat);
            return null;
        });
        Texture jvt = new Texture(new IJvtTextureSource() {
            public int getImageWidth() { return 3; }
            public int getImageHeight() { return 5; }
            public void getImageData(byte[] data) { }
        });
        Texture bitmap = new Texture(new IBitmapTextureSource() {
            public int getImageWidth() { return 5; }
            public int getImageHeight() { return 3; }
            public Bitmap getBitmap() { return Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888); }
        });
        Texture.manager.onCreateGL(gl);
        // 3 x 5 rounds up to 4 x 8 and 5 x 3 to 8 x 4, each dimension taken to the next power of
        // two.
        assertEquals("4x8 3x5", uploads.get(jvt.getHandle()));
        assertEquals("8x4 5x3", uploads.get(bitmap.getHandle()));

        Texture.manager.unloadTextures();
        assertFalse(jvt.isLoaded());
        Texture.manager.loadTextures();
        // Loading again repeats the allocation and copy under the texture's handle at that point.
        assertEquals("4x8 3x5", uploads.get(jvt.getHandle()));
    }
}
