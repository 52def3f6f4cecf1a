/*
 * Slider bound to the music volume. Each update copies the current volume straight into value,
 * which skips the change listeners. setValue stores the new volume before the base class compares
 * it and notifies listeners.
 */
package com.quavimex.sandypuzzle.menu.controls;

import com.quavimex.sandypuzzle.SandyPuzzleAudio;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.sprite.Sprite;

public class MusicVolumeSlider extends Slider
{
	public MusicVolumeSlider(Sprite background, Sprite dragger, float borderOffset)
	{
		super(background, dragger, borderOffset);
	}

	@Override
	public void onUpdate(Time time)
	{
		super.onUpdate(time);
		value = SandyPuzzleAudio.getMusicVolume();
	}

	@Override
	public void setValue(float value)
	{
		SandyPuzzleAudio.setMusicVolume(value);
		super.setValue(value);
	}
}
