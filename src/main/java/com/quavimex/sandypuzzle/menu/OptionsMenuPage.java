/*
 * Builds the options page by adding a back button and two volume sliders as children at fixed
 * offsets, then draws the two labels in onDraw. The sliders read and write the volumes themselves,
 * so this page only places them and ties the back button to BACK_LISTENER.
 */
package com.quavimex.sandypuzzle.menu;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.menu.controls.MenuBackButton;
import com.quavimex.sandypuzzle.menu.controls.MenuTextButton;
import com.quavimex.sandypuzzle.menu.controls.MusicVolumeSlider;
import com.quavimex.sandypuzzle.menu.controls.Slider;
import com.quavimex.sandypuzzle.menu.controls.SoundVolumeSlider;
import com.zalrenia.graphics.Graphics;

public class OptionsMenuPage extends MenuPage
{

	public final MenuTextButton backItem = new MenuBackButton();
	public final Slider soundSliderItem;
	public final Slider musicSliderItem;

	public OptionsMenuPage(IMenuPageHost host)
	{
		super(host);

		backItem.moveTo(0.0f, 120.0f);
		backItem.tapEvent.register(BACK_LISTENER);
		addChild(backItem);

		soundSliderItem = new SoundVolumeSlider(G.MENU.slider_background, G.MENU.slider_dragger, 20.0f);
		soundSliderItem.moveTo(50.0f, 20.0f);
		addChild(soundSliderItem);

		musicSliderItem = new MusicVolumeSlider(G.MENU.slider_background, G.MENU.slider_dragger, 20.0f);
		musicSliderItem.moveTo(50.0f, 60.0f);
		addChild(musicSliderItem);
	}

	@Override
	public void onDraw(Graphics graphics)
	{
		// Labels sit at x = -100 on the same y values as the sliders (20 and 60), so each label
		// lines up with its slider row.
		graphics.drawTextAtPoint(G.FONT.menuSmall[0], -100.0f, 20.0f, "SOUND VOLUME", 0xFFFFFFFF);
		graphics.drawTextAtPoint(G.FONT.menuSmall[0], -100.0f, 60.0f, "MUSIC VOLUME", 0xFFFFFFFF);
	}

}
