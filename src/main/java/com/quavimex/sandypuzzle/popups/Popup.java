/*
 * Base for modal scene-graph popups: it dims the whole screen, claims every touch point and key
 * action, and fades between hidden and shown. appear and disappear set the display state and
 * progress. Each update moves the progress at the appear or disappear speed and reports it to
 * onUpdateAppearEffect. hide stores a result, and onDisappearComplete hands that result to the
 * callback before the popup removes itself from its parent.
 */
package com.quavimex.sandypuzzle.popups;

import android.view.KeyEvent;

import com.quavimex.sandypuzzle.SandyPuzzleGame;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.assets.S;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.modifiers.MagnifyOnTapModifier;
import com.zalrenia.graphics.Graphics;

public abstract class Popup extends Node
{
	public static final float DEFAULT_APPEAR_SPEED = 3.0f;
	public static final float DEFAULT_DISAPPEAR_SPEED = 3.0f;
	
	public static final int DIALOG_RESULT_OK = 0;
	public static final int DIALOG_RESULT_REPLAY_BOARD = 1;
	public static final int DIALOG_RESULT_EXIT_TO_MENU = 2;
	
	public static final int DISPLAY_STATE_NORMAL = 0;
	public static final int DISPLAY_STATE_APPEAR = 1;
	public static final int DISPLAY_STATE_DISAPPEAR = -1;
	
	private final IDialogCallback closeCallback;
	
	private float dialogBackgroundAlpha = 0.55f;

	private int displayState = DISPLAY_STATE_NORMAL;
	private float appearProgress = 0.0f;
	
	/**
	 * Result stored by hide; it is delivered only when the disappear animation finishes.
	 */
	private int exitDialogresult;

	public Popup(IDialogCallback callback)
	{
		closeCallback = callback;
		setDepthIndex(10);
	}
	
	public int getDisplayState()
	{
		return displayState;
	}
	
	public float getAppearProgress()
	{
		return appearProgress;
	}
	
	@Override
	public boolean onCheckPoint(float x, float y)
	{
		return true;
	}

	protected boolean isCancelable()
	{
		return true;
	}
	
	protected float getAppearSpeed()
	{
		return DEFAULT_APPEAR_SPEED;
	}
	
	protected float getDisappearSpeed()
	{
		return DEFAULT_DISAPPEAR_SPEED;
	}
	
	@Override
	public void onUpdate(Time dt)
	{
		onUpdateOrientation(SandyPuzzleGame.orientation.getSmoothAngle());
		
		if(displayState != DISPLAY_STATE_NORMAL)
		{
			if(displayState == DISPLAY_STATE_APPEAR)
			{
				// With the default speed 3 and frames of 1/60 s, progress rises by 0.05 per frame
				// and reaches 1 after 20 frames.
				appearProgress+= dt.delta() * getAppearSpeed();
				if(appearProgress >= 1)
				{
					appearProgress = 1;
					displayState = DISPLAY_STATE_NORMAL;
					onAppearComplete();
				}
			}				
			
			if(displayState == DISPLAY_STATE_DISAPPEAR)
			{
				appearProgress-= dt.delta() * getDisappearSpeed();
				if(appearProgress <= 0)
				{
					appearProgress = 0;
					displayState = DISPLAY_STATE_NORMAL;
					onDisappearComplete();
				}
			}
			
			// Also called on the frame that finishes the animation, with the clamped progress and
			// the state already set to NORMAL.
			onUpdateAppearEffect(appearProgress, displayState);
		}
		super.onUpdate(dt);
	}
	
	public void appear()
	{
		displayState = DISPLAY_STATE_APPEAR;
		appearProgress = 0;
		onUpdateAppearEffect(appearProgress, displayState);
	}
	
	public void disappear()
	{
		displayState = DISPLAY_STATE_DISAPPEAR;
		appearProgress = 1;
		onUpdateAppearEffect(appearProgress, displayState);
	}
	
	protected void onUpdateAppearEffect(float progress, int state)
	{
		setOpacity(progress);
	}
	
	protected void onUpdateOrientation(float a)
	{
		angle = a;
	}

	@Override
	public void onDraw(Graphics g)
	{
		g.pushTransform();
		g.resetTransform();
		float dialogAlpha = dialogBackgroundAlpha * appearProgress;
		// Transform is reset so the dim covers the screen whatever the popup's rotation or
		// position; at full progress the alpha is (int)(255*0.55)=140.
		g.fillRect(0, 0, G.SCREEN_WIDTH, 640, ((int)(255 * dialogAlpha )) << 24);
		g.popTransform();
	}
	
	public void onAppearComplete()
	{
	}	

	public void onDisappearComplete()
	{
		closeCallback.onDialogClose(exitDialogresult);
		// Callback runs before the popup is detached, and the popup must still have a parent at
		// this point.
		getParentNode().removeChild(this);
	}
	
	public void hide(int resultCode)
	{
		// Only a popup in the normal state can be hidden. A second tap during the fade-out keeps
		// the first result, and a tap while the popup is appearing is ignored.
		if(displayState == DISPLAY_STATE_NORMAL)
		{
			disappear();
			exitDialogresult = resultCode;
		}
	}
	
	@Override
	public boolean onKeyAction(int action, int keyCode)
	{
		if(isCancelable())
		{
			if(action == KeyEvent.ACTION_DOWN)
			{
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					// cancel on 'back' button press
					hide(Popup.DIALOG_RESULT_OK);
				}
			}
		}
		return true;
	}
	
	public void onCreatePopup()
	{
	}
	
	public void addCloseButton(float x, float y)
	{
		CloseButton c = new CloseButton();
		c.modifiers.add(MagnifyOnTapModifier.class);
		c.moveTo(x,y);
		addChild(c);
	}
	
	public class CloseButton extends Node
	{
		@Override
		protected void processTap(float x, float y)
		{
			super.processTap(x, y);
			S.click.play();
			hide(DIALOG_RESULT_OK);
		}
		@Override
		public boolean onCheckPoint(float x, float y)
		{
			return checkHitSprite(x, y, G.DIALOG.close_button);
		}
		@Override
		public void onDraw(Graphics g)
		{
			g.drawSprite(0, 0, G.DIALOG.close_button);
			g.drawSprite(0, 0, G.DIALOG.close_cross);
		}
	}
	

}
