/*
 * Horizontal slider whose value, from 0 to 1, places the dragger across the background, inset by
 * borderOffset at each end. Touch and drag positions become a value through updateValue. setValue
 * notifies the change listeners only when the value actually changes.
 */
package com.quavimex.sandypuzzle.menu.controls;

import com.zalrenia.engine.Node;
import com.zalrenia.engine.scenegraph.events.ChangeCallback;
import com.zalrenia.events.Event;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.sprite.Sprite;

public class Slider extends Node
{
	private final Sprite background;
	private final Sprite dragger;
	private final float borderOffset;

	protected float value = 0.0f;

	public final Event<ChangeCallback> changeEvent = new Event<ChangeCallback>();

	public Slider(Sprite background, Sprite dragger, float borderOffset)
	{
		this.background = background;
		this.dragger = dragger;
		this.borderOffset = borderOffset;
	}

	@Override
	public void onDraw(final Graphics graphics)
	{
		graphics.drawSprite(0, 0, background);
		final float width = background.width - borderOffset * 2.0f;
		// The dragger's x runs from -width/2 at value 0 to +width/2 at value 1, measured from the
		// node's centre.
		graphics.drawSprite(-width * 0.5f + value * width, 0, dragger);
	}

	@Override
	public boolean onCheckPoint(float x, float y)
	{
		return checkHitSprite(x, y, background);
	}

	@Override
	protected void processTouch(float x, float y)
	{
		updateValue(x);

		super.processTouch(x, y);
	}

	@Override
	protected void processDrag(float x, float y)
	{
		updateValue(x);

		super.processDrag(x, y);

	}

	private void updateValue(float x)
	{
		final float width = background.width - borderOffset * 2.0f;
		// Example: a 200-wide background with borderOffset 20 gives width 160, and a touch at x =
		// 40 becomes 120, so the value is 0.75; points beyond either end clamp to 0 or 1.
		x += 0.5f * width;
		if (x < 0.0f) x = 0.0f;
		if (x > width) x = width;
		setValue(x / width);
	}

	public float getValue()
	{
		return value;
	}

	public void setValue(float value)
	{
		if (value == this.value)
			return;

		this.value = value;
		for (int n = changeEvent.size() - 1; n >= 0; n--)
			changeEvent.get(n).onChange(this);
	}
}
