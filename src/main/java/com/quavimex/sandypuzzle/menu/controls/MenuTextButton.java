/*
 * Text button that measures its caption in the first font and centres it on the node's origin. Hit
 * testing uses that text rectangle scaled up by an enlargement factor. The caption is drawn over a
 * translucent shadow offset by 2, in the second font while pressed and greyed while disabled.
 */
package com.quavimex.sandypuzzle.menu.controls;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.assets.S;
import com.zalrenia.engine.Node;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.font.Font;
import com.zalrenia.math.Vector2;

public class MenuTextButton extends Node
{
	public static final float CLICK_AREA_ENLARGEMENT = 1.25f;

	private String caption;
	private Font font[];
	private float clickAreaEnlargement = CLICK_AREA_ENLARGEMENT;

	protected final Vector2 textSize = new Vector2();
	protected final Vector2 textOffset = new Vector2();

	public MenuTextButton(Font[] buttonFont, String caption)
	{
		// Index 0 is the normal font, also used for measuring and for the shadow; index 1 is the
		// highlighted font, so fewer than two would fail in onDraw.
		if (buttonFont.length < 2)
			throw new RuntimeException("Too small font variations specified in argument");

		this.font = buttonFont;
		setCaption(caption);
	}

	public MenuTextButton(String caption)
	{
		this(G.FONT.menuBig, caption);
	}

	public String getCaption()
	{
		return caption;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;

		Graphics.measureText(font[0], caption, textSize);
		// Offsets are minus half the measured size, so a 120x30 caption gets (-60, -15) before
		// alignment and ends up centred on the node.
		textOffset.x = G.alignCoord(textSize.x * -0.5f);
		textOffset.y = G.alignCoord(textSize.y * -0.5f);
	}

	public float getClickAreaEnlargement()
	{
		return clickAreaEnlargement;
	}

	public void setClickAreaEnlargement(float value)
	{
		clickAreaEnlargement = value;
	}

	@Override
	public boolean onCheckPoint(float x, float y)
	{
		// Shrinking the point instead of growing the box: with factor 1.25, x = 70 becomes 56,
		// which still lies inside a 120-wide caption whose edge is at 60.
		if (clickAreaEnlargement != 1.0f)
		{
			x /= clickAreaEnlargement;
			y /= clickAreaEnlargement;
		}

		x -= textOffset.x;
		y -= textOffset.y;
		return (x >= 0 && y >= 0 && x < textSize.x && y < textSize.y);
	}

	protected boolean isHighlighted()
	{
		return isPressed();
	}

	@Override
	public void onDraw(Graphics graphics)
	{
		graphics.drawText(font[0], textOffset.x + 2, textOffset.y + 2, caption, 0x40000000);
		graphics.drawText(font[isHighlighted() ? 1 : 0], textOffset.x, textOffset.y, caption, enabled ? 0xFFFFFFFF : 0xA0A0A0A0);
	}

	@Override
	protected void processTouch(float x, float y)
	{
		super.processTouch(x, y);
		S.click.play();
	}

	@Override
	protected void processRelease(float x, float y)
	{
		super.processRelease(x, y);
	}
}
