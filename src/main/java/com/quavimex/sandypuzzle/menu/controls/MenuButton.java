/*
 * Sprite button that shows its activated sprite while pressed and plays the click sound on
 * touch-down rather than on release. Hit testing uses the normal sprite. The ButtonGlyph
 * constructor lets several buttons share one sprite pair.
 */
package com.quavimex.sandypuzzle.menu.controls;

import com.quavimex.sandypuzzle.assets.S;
import com.zalrenia.engine.Node;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.sprite.Sprite;

public class MenuButton extends Node
{
	private final ButtonGlyph glyphs;

	public MenuButton(Sprite normal, Sprite activated)
	{
		glyphs = new ButtonGlyph(normal, activated);
	}

	public MenuButton(ButtonGlyph glyph)
	{
		this.glyphs = glyph;
	}

	@Override
	public boolean onCheckPoint(float x, float y)
	{
		return checkHitSprite(x, y, glyphs.normal);
	}

	@Override
	public void onDraw(Graphics graphics)
	{
		graphics.drawSprite(0, 0, isPressed() ? glyphs.activated : glyphs.normal);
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
