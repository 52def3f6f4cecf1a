/*
 * In-game menu popup with replay and main-menu buttons, sound and music volume sliders and a close
 * button, drawn over a dialog sprite with its own labels. It sits at depth 5 instead of the base
 * 10. The menu key closes it with OK on key down, and other keys fall through to the base back-key
 * handling.
 */
package com.quavimex.sandypuzzle.popups;

import android.view.KeyEvent;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.menu.controls.MenuTextButton;
import com.quavimex.sandypuzzle.menu.controls.MusicVolumeSlider;
import com.quavimex.sandypuzzle.menu.controls.Slider;
import com.quavimex.sandypuzzle.menu.controls.SoundVolumeSlider;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.scenegraph.events.TapCallback;
import com.zalrenia.graphics.Graphics;

public class MenuPopup extends Popup
{
	/**
	 * Shares the value 3 with the skip result of the failure popup, so a callback has to know
	 * which popup it is handling.
	 */
	public static final int DIALOG_RESULT_HOW_TO_PLAY = 3;
	
	public final MenuTextButton restartItem;
	public final MenuTextButton exitItem;
	public final Slider soundSliderItem;
	public final Slider musicSliderItem;
	
	private static final float OPTIONS_CONTROLS_SCALE = 0.75f;
	
	public MenuPopup(IDialogCallback callback)
	{
		super(callback);

		setDepthIndex(5);
		
		// create dialog items
		restartItem = new MenuTextButton(G.FONT.menu, "REPLAY LEVEL");
		restartItem.moveTo(0,15);
		restartItem.tapEvent.register(new TapCallback()
		{	
			@Override
			public void onTap(Node sender, float absX, float absY)
			{
				hide(Popup.DIALOG_RESULT_REPLAY_BOARD);
			}
		});
		addChild(restartItem);
		
		 exitItem = new MenuTextButton(G.FONT.menu, "MAIN MENU");
		 exitItem.moveTo(0,50);
		 exitItem.tapEvent.register(new TapCallback()
		{	
			@Override
			public void onTap(Node sender, float absX, float absY)
			{
				hide(Popup.DIALOG_RESULT_EXIT_TO_MENU);
			}
		});
		addChild(exitItem);
		
		 soundSliderItem = new SoundVolumeSlider(G.MENU.slider_background, G.MENU.slider_dragger, 20);
		 soundSliderItem.moveTo(50,-70);
		 soundSliderItem.scale(OPTIONS_CONTROLS_SCALE);
		 addChild(soundSliderItem);

		 musicSliderItem = new MusicVolumeSlider(G.MENU.slider_background, G.MENU.slider_dragger, 20);
		 musicSliderItem.moveTo(50,-34);
		 musicSliderItem.scale(OPTIONS_CONTROLS_SCALE);
		 addChild(musicSliderItem);
		 
		 addCloseButton(141, -112);
		 
		 appear();
	}
	
	@Override
	public void onDraw(Graphics g)
	{
		super.onDraw(g);
		
		g.drawSprite(0,0, G.menu_dialog);
		// Labels are drawn at the same y as the sliders, -70 and -34, so each label lines up with
		// its slider row.
		g.drawTextAtPoint(G.FONT.menuSmall[0],-75,-70, "SOUND VOLUME", 0xFFFFFFFF);
		g.drawTextAtPoint(G.FONT.menuSmall[0],-75,-34, "MUSIC VOLUME", 0xFFFFFFFF);
	}
	
	@Override
	public boolean onKeyAction(int action, int keyCode)
	{
		boolean captured = false;
		if(action == KeyEvent.ACTION_DOWN)
		{
			if(keyCode == KeyEvent.KEYCODE_MENU)
			{
				hide(Popup.DIALOG_RESULT_OK);
				captured = true;
			}
		}
		// A captured menu key returns true; otherwise the base handler runs, and that handler
		// always returns true as well.
		return captured ? captured : super.onKeyAction(action, keyCode);
	}
}
