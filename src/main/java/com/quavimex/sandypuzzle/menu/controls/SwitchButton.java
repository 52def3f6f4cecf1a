/*
 * Radio-style button that adds itself to its RadioGroup when constructed. On touch it asks the
 * group to check it, which unchecks the group's other elements. It draws the activated sprite
 * while checked, with a translucent copy offset by 2 as a shadow.
 */
package com.quavimex.sandypuzzle.menu.controls;

import com.zalrenia.engine.Node;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.sprite.Sprite;

public class SwitchButton extends Node implements RadioGroup.RadioControl
{
	private boolean checked = false;
	private final RadioGroup group;
	private final int value;
	private final ButtonGlyph glyph;

	public SwitchButton(RadioGroup group, int value, ButtonGlyph glyph)
	{
		this.group = group;
		this.value = value;
		this.glyph = glyph;

		group.addElement(this);
	}

	@Override
	protected void processTouch(float x, float y)
	{
		super.processTouch(x, y);
		group.onCheckControl(this);
	}

	@Override
	public boolean onCheckPoint(float x, float y)
	{
		return checkHitSprite(x, y, glyph.normal);
	}

	public RadioGroup getGroup()
	{
		return group;
	}

	@Override
	public int getValue()
	{
		return value;
	}

	@Override
	public boolean isChecked()
	{
		return checked;
	}

	@Override
	public boolean setChecked(boolean checked)
	{
		// Returns the value it was given, not whether the state changed.
		this.checked = checked;
		return checked;
	}

	@Override
	public void onDraw(Graphics graphics)
	{
		final Sprite btn = checked ? glyph.activated : glyph.normal;

		graphics.drawSprite(2, 2, btn, 0x40000000);
		graphics.drawSprite(0, 0, btn);
	}
}
