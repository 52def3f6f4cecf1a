/*
 * Glow popup that closes itself with the OK result once it has stayed fully shown longer than the
 * given time, which is counted only in the normal display state.
 */
package com.quavimex.sandypuzzle.popups;

import com.zalrenia.engine.Time;

public abstract class AutoPopup extends GlowTextPopup
{
	private float showTimer;
	private final float timeToShow;
	
	public AutoPopup(float showTime, IDialogCallback callback)
	{
		super(callback);
		this.showTimer = 0;
		this.timeToShow = showTime;
	}
	
	@Override
	public void onUpdate(Time dt)
	{
		super.onUpdate(dt);
		
		if(getDisplayState() == Popup.DISPLAY_STATE_NORMAL)
		{
			showTimer += dt.delta();
			if(showTimer > timeToShow) hide(Popup.DIALOG_RESULT_OK);
		}
	}
}
