/*
 * Toggle control that draws its activated sprite while checked and its normal sprite otherwise.
 * Each tap plays the click sound and flips the state. Hit testing always uses the normal sprite's
 * area, whatever the state.
 */
package com.quavimex.sandypuzzle.menu.controls;

import com.quavimex.sandypuzzle.assets.S;
import com.zalrenia.engine.Node;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.sprite.Sprite;

public class Checkbox extends Node
{
	private final ButtonGlyph glyphs;

	protected boolean checked;

	public Checkbox(Sprite normal, Sprite activated)
	{
		glyphs = new ButtonGlyph(normal, activated);
	}

	public Checkbox(ButtonGlyph glyph)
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
		graphics.drawSprite(0, 0, isChecked() ? glyphs.activated : glyphs.normal);
	}

	@Override
	protected void processTap(float x, float y)
	{
		super.processTap(x, y);
		S.click.play();
		setChecked(!isChecked());
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		// An unchanged value returns early; no event is raised in either case.
		if (this.checked == checked)
			return;

		this.checked = checked;
	}
}
