/*
 * Loads texture atlases from app assets and keeps their sprites by name. loadSpriteSheet picks the
 * first DPI variant of the asset whose texture loads and keeps that texture for later disposal. It
 * then reads a matching XML file whose Sprite elements give each sprite's name and pixel rectangle
 * in that texture. Lookups return the stored sprite or a resized copy.
 */
package com.zalrenia.graphics.sprite;

import android.content.Context;
import android.content.res.AssetManager;

import com.zalrenia.IDisposable;
import com.zalrenia.engine.Dbg;
import com.zalrenia.graphics.texture.Texture;
import com.zalrenia.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SpriteMap implements IDisposable
{
	private static final String[] DEFAULT_PREFERRED_DPI = new String[]{"nodpi"};

	private ArrayList<Texture> textures = new ArrayList<Texture>();
	private HashMap<String, Sprite> spriteMap = new HashMap<String, Sprite>();
	private final String SPRITE_TAG = "Sprite";

	@Override
	public void dispose()
	{
		// Each texture is disposed, which removes it from the shared texture manager and deletes
		// its GL texture if loaded.
		for (int n = textures.size() - 1; n >= 0; --n) {
			textures.get(n).dispose();
		}
		textures.clear();
	}

	public void loadSpriteSheet(Context context, String assetName)
	{
		loadSpriteSheet(context, assetName, DEFAULT_PREFERRED_DPI);
	}

	public void loadSpriteSheet(Context context, String assetName, String[] preferredDpiSet)
	{
		if (context == null) {
			throw new NullPointerException("Context can't be null");
		}

		if (assetName == null) {
			throw new NullPointerException("Sprite sheet path can't be null");
		}

		// A null or empty DPI list falls back to the single nodpi variant.
		if ((preferredDpiSet == null) || (preferredDpiSet.length == 0)) {
			preferredDpiSet = DEFAULT_PREFERRED_DPI;
		}

		String validResourceName = null;
		Texture texture = null;

		Exception lastException = null;
		// The first DPI variant whose texture loads wins
		for (String dpi : preferredDpiSet) {
			// Every {dpi} placeholder is replaced, so 'sheets/{dpi}/ui' with the set {hdpi, mdpi}
			// tries sheets/hdpi/ui.jvt, then sheets/mdpi/ui.jvt.
			validResourceName = assetName.replace("{dpi}", dpi);

			try {
				texture = new Texture(context.getAssets(), validResourceName + ".jvt");
				break;
			} catch (Exception e) {
				lastException = e;
			}
		}

		// When no variant loads, the thrown error keeps the last failure as its cause.
		if (texture == null) {
			throw new RuntimeException(StringUtils.format("Can't load resource '{1}', for DPI set {2}", assetName, java.util.Arrays.toString(preferredDpiSet)), lastException);
		}

		textures.add(texture);

		// The XML name comes from the variant that loaded, so the rectangles refer to that
		// texture's pixels.
		parseSpriteSheetXML(
				texture,
				context.getAssets(),
				validResourceName + ".spritesheet.xml"
		);
	}

	private void parseSpriteSheetXML(Texture texture, AssetManager manager, String fileName)
	{
		try (InputStream is = manager.open(fileName)) {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(is, "UTF-8");

			Dbg.i("Parsing assets for source: {1}", texture.source);

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Only start tags named Sprite are read, and other elements are skipped. Missing
				// or non-numeric coordinates make parseInt throw, which is rethrown as a
				// RuntimeException.
				if ((eventType == XmlPullParser.START_TAG) && SPRITE_TAG.equals(xpp.getName())) {
					String name = xpp.getAttributeValue(null, "Name");
					Integer x = Integer.parseInt(xpp.getAttributeValue(null, "X"));
					Integer y = Integer.parseInt(xpp.getAttributeValue(null, "Y"));
					Integer width = Integer.parseInt(xpp.getAttributeValue(null, "Width"));
					Integer height = Integer.parseInt(xpp.getAttributeValue(null, "Height"));

					Sprite sprite = new Sprite(texture, x, y, width, height);
					// A repeated name replaces the earlier sprite, including one from a sheet
					// loaded before.
					spriteMap.put(name, sprite);

					if (Dbg.enabled)
						Dbg.i("    Created sprite [" + name + "] , x = " + x + ", y = " + y + ", width = " + width + ", height = " + height);
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Sprite get(String name)
	{
		// Returns null for an unknown name.
		return spriteMap.get(name);
	}

	public Sprite get(String name, float width, float height)
	{
		// An unknown name makes this throw NullPointerException. The result has the given size,
		// and its origin is scaled along with it.
		Sprite sprite = spriteMap.get(name).clone();
		sprite = sprite.resize(width, height);
		return sprite;
	}
}
