/*
 * Plays random music tracks with silent gaps between them. A track starts as soon as a scene
 * activates, and each update adds the frame delta to a silence counter while the player seems
 * idle. When that silence passes a random wait of 20 to 60 delta units, another random track
 * starts and the counter resets. The player's status is polled and cached, and onComplete marks it
 * idle and rolls a fresh wait.
 */
package com.quavimex.sandypuzzle.menu;

import com.quavimex.sandypuzzle.assets.S;
import com.zalrenia.audio.AbstractMusicManager;
import com.zalrenia.audio.MusicPlayer;
import com.zalrenia.engine.Dbg;
import com.zalrenia.engine.Time;

import java.util.Random;

public class SandyPuzzleMusicManager extends AbstractMusicManager
{
	private static final long PLAYER_READ_DELAY = 2000;
	private static final float WAIT_FOR_NEXT_TRACK_MIN = 20.0f;
	private static final float WAIT_FOR_NEXT_TRACK_VARIANCE = 40.0f;

	private final Random random = new Random(System.nanoTime());
	private float waitedForTrack;
	private float waitForNextTrack = calcWaitForNextTrack();
	private boolean playerStatus;
	private long lastPlayerAccess = System.currentTimeMillis();

	public SandyPuzzleMusicManager(MusicPlayer player)
	{
		super(player);
	}

	@Override
	public void onComplete(MusicPlayer mp)
	{
		super.onComplete(mp);
		playerStatus = false;
		// Stamping the access time together with playerStatus = false keeps the cached "not
		// playing" for the next 2000 ms instead of asking the player again right away.
		lastPlayerAccess = System.currentTimeMillis();
		waitForNextTrack = calcWaitForNextTrack();
		if (Dbg.enabled) { Dbg.i("MusicPlayer.onComplete"); }
	}

	@Override
	public void onActivateScene()
	{
		super.onActivateScene();
		chooseRandomTrack();
	}


	@Override
	public void onUpdate(Time time)
	{
		super.onUpdate(time);

		if (!isPlaying())
		{
			waitedForTrack += time.delta();
		} else {
			// Any playing time resets the counter, so only an unbroken stretch of silence counts
			// toward the wait.
			waitedForTrack = 0;
		}

		if (waitedForTrack > waitForNextTrack)
		{
			chooseRandomTrack();
			waitedForTrack = 0;
		}

	}

	private float calcWaitForNextTrack()
	{
		// For example, nextFloat() = 0.25 gives 20 + 0.25 * 40 = 30, and the result always falls
		// in [20, 60).
		return WAIT_FOR_NEXT_TRACK_MIN + (random.nextFloat() * WAIT_FOR_NEXT_TRACK_VARIANCE);
	}

	// The player state is only queried once per PLAYER_READ_DELAY ms; the cached value is returned otherwise.
	private boolean isPlaying()
	{
		final long currentTime = System.currentTimeMillis();
		if ((currentTime - lastPlayerAccess) > PLAYER_READ_DELAY)
		{
			playerStatus = player.isPlaying();
			lastPlayerAccess = currentTime;
		}

		return playerStatus;
	}

	private void chooseRandomTrack()
	{
		// Picks uniformly among the first five entries of S.track, so the same track can come up
		// twice in a row.
		final int nextTrack = random.nextInt(5);
		if (Dbg.enabled) { Dbg.i("Next track id = {1}", nextTrack); }
		player.play(S.track[nextTrack]);
	}
}
