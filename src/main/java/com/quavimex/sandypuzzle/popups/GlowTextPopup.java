/*
 * Popup base that draws two glow sprites over the dimmed background: a pulsing one and a rotating
 * one, both faded by appear progress. Each update advances the rotation angle and the pulse phase
 * before the base update runs. Subclasses place the glow and the caption through the offset
 * getters, and the back key cannot cancel these popups.
 */
package com.quavimex.sandypuzzle.popups;

import com.quavimex.sandypuzzle.assets.G;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.sprite.Sprite;

public class GlowTextPopup extends Popup
{
	private float effectAngle;
	private float baseGlowPulsePhase;
	
	private static final float GLOW_PULSE_MIN_ALPHA = 0.65f;
	private static final float GLOW_PULSE_SPEED = 3.0f;
	
	private static final float ROTATION_SPEED = 180.0f;
	
	public GlowTextPopup(IDialogCallback callback)
	{
		super(callback);
	}

	@Override
	public void onUpdate(Time dt)
	{
		effectAngle += ROTATION_SPEED * dt.delta();
		baseGlowPulsePhase += GLOW_PULSE_SPEED * dt.delta();
		super.onUpdate(dt);
	}

	@Override
	protected boolean isCancelable()
	{
		return false;
	}
	
	@Override
	protected float getAppearSpeed()
	{
		return 1.0f;
	}

	@Override
	protected float getDisappearSpeed()
	{
		return 2.0f;
	}
	
	protected float getGlowOffsetX()
	{
		return 0;
	}
	
	protected float getGlowOffsetY()
	{
		return 0;
	}
	
	@Override
	protected void onUpdateAppearEffect(float progress, int state)
	{
		// opacity stays unchanged; the glow is faded by appear progress when drawn
	}
	
	@Override
	public void onDraw(Graphics g)
	{
		super.onDraw(g);
		
		float alignX = getGlowOffsetX();
		float alignY = getGlowOffsetY();
		
		// Pulse keeps alpha between 0.65 and 1, because |sin| in [0,1] is scaled by 0.35 and then
		// raised by 0.65. At appear progress 0.5 and |sin| 1 the glow alpha is
		// (int)(0.5*1*255)=127.
		float baseGlow = Math.abs((float)Math.sin(baseGlowPulsePhase))
				* (1-GLOW_PULSE_MIN_ALPHA) + GLOW_PULSE_MIN_ALPHA;
		
		int glow = ((int)(getAppearProgress() * baseGlow * 255)) << 24 | 0xFFFFFF;
		g.drawSprite(alignX, alignY, G.DIALOG.glow_form_2, glow);
				
		int effect = ((int)(getAppearProgress() * 255)) << 24 | 0xFFFFFF;
		g.drawSprite(alignX, alignY, effectAngle, G.DIALOG.glow_form_1, effect);
	}
	
	/**
	 * Uses the same offset as the glow so that a text sprite is centred on it, faded only by
	 * appear progress.
	 */
	protected void drawTextEffect(Graphics g, Sprite text)
	{
		int glow = ((int)(getAppearProgress() * 255)) << 24 | 0xFFFFFF;
		g.drawSprite(getGlowOffsetX(), getGlowOffsetY(), text, glow);
	}
}
