package com.zalrenia.graphics.texture.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalrenia.graphics.sprite.Sprite;
import com.zalrenia.graphics.sprite.SpriteMap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.Inflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextureSourceTest {

    @Test
    public void spriteSheetFallsBackToTheNextDpiAndItsJvtPixelsDecode() throws Exception {
        // There is no hdpi menu sheet, so the missing asset must throw and nodpi be used.
        SpriteMap map = new SpriteMap();
        map.loadSpriteSheet(RuntimeEnvironment.getApplication(), "graphics/{dpi}/menu", new String[]{"hdpi", "nodpi"});
        Sprite dragger = map.get("slider_dragger.png");
        assertEquals(30, dragger.width, 0f);
        IJvtTextureSource source = (IJvtTextureSource) dragger.region.texture.source;
        assertEquals("graphics/nodpi/menu.jvt", source.toString());

        // The layout: big-endian width and height, then deflated RGBA rows.
        byte[] file = Files.readAllBytes(Paths.get("src/main/assets/graphics/nodpi/menu.jvt"));
        ByteBuffer header = ByteBuffer.wrap(file);
        int width = header.getInt();
        int height = header.getInt();
        assertEquals(width, source.getImageWidth());
        assertEquals(height, source.getImageHeight());
        Inflater inflater = new Inflater();
        inflater.setInput(file, 8, file.length - 8);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!inflater.finished()) {
            pixels.write(chunk, 0, inflater.inflate(chunk));
        }

        // Filled exactly up to width * height * 4 in a larger staging buffer, and again on a
        // second call.
        byte[] data = new byte[width * height * 4 + 4];
        Arrays.fill(data, (byte) 0x55);
        source.getImageData(data);
        source.getImageData(data);
        assertArrayEquals(pixels.toByteArray(), Arrays.copyOf(data, width * height * 4));
        assertEquals(0x55, data[width * height * 4]);
        // The dragger is a solid shape: opaque at its centre.
        assertEquals((byte) 0xff, data[((dragger.region.y + 15) * width + dragger.region.x + 15) * 4 + 3]);
    }

    @Test(expected = RuntimeException.class)
    public void missingTextureAssetThrowsAtCreation() {
        TextureSourceFactory.createTextureSource(RuntimeEnvironment.getApplication().getAssets(), "graphics/hdpi/fonts/none.png");
    }
}
