/*
 * Loads the game's sound effects and music tracks into static fields. load fills the effects
 * first, from raw Android resources with the activity as the Context, and then the music tracks,
 * from asset paths. The two music players are created when the class initializes, independent of
 * load. The track and effect fields stay null until load has run.
 */
package com.quavimex.sandypuzzle.assets;

import android.content.Context;

import com.quavimex.sandypuzzle.R;
import com.zalrenia.audio.MusicPlayer;
import com.zalrenia.audio.MusicTrack;
import com.zalrenia.audio.SoundEffect;
import com.zalrenia.engine.Engine;

public class S
{
	public final static MusicPlayer music_player = new MusicPlayer();
	public final static MusicPlayer wave_player = new MusicPlayer();
	
	/**
	 * The music loop reads files track0.mp3 to track4.mp3, so changing this count changes which
	 * files must exist.
	 */
	public final static int TRACK_COUNT = 5;
	
	public static MusicTrack[] track = new MusicTrack[TRACK_COUNT];
	public static MusicTrack waves;
	
	public static SoundEffect break_lock;
	public static SoundEffect swap;
	public static SoundEffect crossed;
	public static SoundEffect combo;
	public static SoundEffect combo_gold;
	public static SoundEffect acid;
	public static SoundEffect glass;
	public static SoundEffect blow;
	public static SoundEffect click;
	public static SoundEffect gong;
	public static SoundEffect blop;
	
	public final static int ITEM_FALL_COUNT = 3;
	
	/**
	 * Sized by ITEM_FALL_COUNT, but loadSound fills each index by hand, so raising the count
	 * without adding a line there leaves null entries.
	 */
	public final static SoundEffect[] item_fall = new SoundEffect[ITEM_FALL_COUNT];
	public final static SoundEffect[] tumbs = new SoundEffect[2];
	
	public static SoundEffect level_appear;
	public static SoundEffect level_complete;
	public static SoundEffect level_failed;
	public static SoundEffect playerlost;
	public static SoundEffect timeout_alarm;

	public static void load(Engine engine)
	{
		loadSound(engine);
		loadMusic(engine);
	}
	
	private static void loadSound(Engine engine)
	{
		Context context = engine.activity;
		
		break_lock = new SoundEffect(context, R.raw.break_lock);
		swap = new SoundEffect(context, R.raw.swap);
		crossed = new SoundEffect(context, R.raw.crossed);
		combo = new SoundEffect(context, R.raw.combo);
		combo_gold = new SoundEffect(context, R.raw.combo_gold);
		acid = new SoundEffect(context, R.raw.acid, 0);
		glass = new SoundEffect(context, R.raw.glass, 1);
		
		blow = new SoundEffect(context, R.raw.blow, 2);
		
		tumbs[0] = new SoundEffect(context, R.raw.tumb1, 2);
		tumbs[1] = new SoundEffect(context, R.raw.tumb2, 2);
		
		// Resource and field names differ here: click plays the button resource, and blop plays
		// the swords resource.
		click = new SoundEffect(context, R.raw.button);
		gong = new SoundEffect(context, R.raw.gong);
		blop = new SoundEffect(context, R.raw.swords);
		
		// Resources item_fall1 to item_fall3 fill indexes 0 to 2.
		item_fall[0] = new SoundEffect(context, R.raw.item_fall1);
		item_fall[1] = new SoundEffect(context, R.raw.item_fall2);
		item_fall[2] = new SoundEffect(context, R.raw.item_fall3);
		
		level_appear = new SoundEffect(context, R.raw.level_appear, 2);
		level_complete = new SoundEffect(context, R.raw.level_complete, 2);
		level_failed = new SoundEffect(context, R.raw.level_failed, 2);
		playerlost = new SoundEffect(context, R.raw.playerlost, 2);
		timeout_alarm = new SoundEffect(context, R.raw.timeout_alarm, 2);
	}
	
	private static void loadMusic(Engine engine)
	{
		// Track names are 0-based and follow the array index.
		for (int i = 0; i < track.length; ++i)
			track[i] = new MusicTrack.AssetMusicTrack(engine.activity, "music/track" + i + ".mp3");
		
		waves = new MusicTrack.AssetMusicTrack(engine.activity, "music/waves.mp3");
	}
}
