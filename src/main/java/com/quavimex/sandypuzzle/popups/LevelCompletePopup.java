/*
 * Level summary popup. On construction it stops the timeline timeout and turns whole remaining
 * seconds into a time score, which is stored only when the timeline is enabled. It then lays out
 * the score rows, a summation line, a caption and Replay/Next buttons, and starts the appear
 * animation. Unlike its glow parent, it fades the whole node with appear progress, and it fades
 * the caption on each update.
 */
package com.quavimex.sandypuzzle.popups;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.hud.TimeLine;
import com.quavimex.sandypuzzle.menu.controls.MenuTextButton;
import com.quavimex.sandypuzzle.story.LevelStory;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.BiTextNode;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.engine.scenegraph.events.TapCallback;
import com.zalrenia.graphics.Graphics;

public class LevelCompletePopup extends GlowTextPopup
{
	private final MenuTextButton replayButton;
	private final MenuTextButton nextButton;
	private final BiTextNode goldCollectedText;
	private final BiTextNode locksBrokenText;
	private final BiTextNode comboScoresText;
	private final BiTextNode grandTotalText;
	private final BiTextNode timeBonusText;
	
	private final TextNode levelCompleteText;
	private final int summationLineOffsetY;
	
	private int scoreToConvert;
	
	private static final int BONUS_SCORE_PER_SECOND = 10;
	
	private static final int YELLOW_SIDE_SUM_COLOR = 0xff80f3fb;
	private static final int WHITE_SIDE_SUM_COLOR = 0xFFFFFFFF;
	
	public LevelCompletePopup(final IDialogCallback closeCallback, LevelStory levelStory, TimeLine timeLine)
	{
		super(closeCallback);
		
		// 1. calculate time scores
		timeLine.suppressTimeoutEvent();
		// Remaining time is floored before multiplying: with level time 45.0 and 32.7 elapsed,
		// floor(12.3)=12 gives 120 points. The value is computed either way but is passed to
		// setTimeScores only when the timeline is enabled.
		scoreToConvert = (int)Math.floor(timeLine.levelTime - timeLine.timeElapsed) * BONUS_SCORE_PER_SECOND;
		boolean hasTimeBonus = timeLine.enabled;
		if(hasTimeBonus)
		{
			levelStory.setTimeScores(scoreToConvert);
		}
		
		// 2. create dialog items
		
		replayButton = new MenuTextButton("REPLAY");
		replayButton.moveTo(-80,136);
		replayButton.tapEvent.register(new TapCallback()
		{
			@Override
			public void onTap(Node sender, float absX, float absY)
			{
				hide(Popup.DIALOG_RESULT_REPLAY_BOARD);
			}
		});
		addChild(replayButton);
		
		nextButton = new MenuTextButton("NEXT");
		nextButton.moveTo(80,136);
		nextButton.tapEvent.register(new TapCallback()
		{	
			@Override
			public void onTap(Node sender, float absX, float absY)
			{
				hide(Popup.DIALOG_RESULT_OK);
			}
		});
		addChild(nextButton);
		
		// With no time bonus row, the three upper rows move down by 13 to -3, 23 and 49, and the
		// line and total move up by 13 to 67 and 83, closing the gap left by the hidden row at 62.
		int delta = hasTimeBonus ? 0 : 13;
		goldCollectedText = createNewBiText(delta-16, "Gold Collected: ", levelStory.getGoldCollected(), 20);
		locksBrokenText = createNewBiText(delta+10, "Locks Broken: ", levelStory.getLocksBroken(), 50);
		comboScoresText = createNewBiText(delta+36, "Combo Scores: ", String.valueOf(levelStory.getComboScores()));
		timeBonusText = createNewBiText( 62, "Time Bonus: ", String.valueOf(levelStory.timeScores()));
		timeBonusText.visible = hasTimeBonus;
		
		summationLineOffsetY = 80-delta;
		grandTotalText = createNewBiText(96-delta, "Total: ",String.valueOf(levelStory.scores()));
		
		// "level complete" caption text
		levelCompleteText = new TextNode(G.FONT.huge, WHITE_SIDE_SUM_COLOR);
		levelCompleteText.setText("    LEVEL\n" +
				   				  "COMPLETE ")
                         .moveTo(getGlowOffsetX(), getGlowOffsetY())
                         .setOpacity(0);		
		
		addChild(levelCompleteText);
		
		appear();
	}
	/**
	 * Value text is the subtotal, followed by the breakdown only when the subtotal is positive: 3
	 * gold at 20 gives "60=3*20", while 0 gold gives just "0".
	 */
	private BiTextNode createNewBiText(int y, String title, int count, int points)
	{
		int subTotalPoints = count * points;
		return createNewBiText(y, title, "" + subTotalPoints + (subTotalPoints > 0 ? "=" + count + "*" + points : ""));
	}
	
	private BiTextNode createNewBiText(int y, String title, String value)
	{
		final BiTextNode text = new BiTextNode(G.FONT.textBig,
							                   YELLOW_SIDE_SUM_COLOR,
							                   WHITE_SIDE_SUM_COLOR);
		
		text.fragment1.setText(title);
		text.fragment2.setText(value);
		text.y = y;
		addChild(text);
		return text;
	}
	
	@Override
	protected float getGlowOffsetY()
	{
		return -92.0f;
	}
	
	@Override
	protected void onUpdateAppearEffect(float progress, int state)
	{
		// Restores the whole-node fade, including rows and buttons, which the glow parent leaves
		// at full opacity.
		setOpacity(progress);
		super.onUpdateAppearEffect(progress, state);
	}
	
	@Override
	public void onUpdate(Time dt)
	{
		super.onUpdate(dt);
		
		// Caption was created at opacity 0 and follows appear progress on every frame.
		levelCompleteText.setOpacity(getAppearProgress());
	}
	
	@Override
	public void onDraw(Graphics g)
	{
		super.onDraw(g);
		
		// Gradient bar under the score rows, 220 wide and centred on x, drawn at the summation
		// offset chosen in the constructor.
		g.fillRect(-110, summationLineOffsetY, 220, 2, YELLOW_SIDE_SUM_COLOR, WHITE_SIDE_SUM_COLOR, WHITE_SIDE_SUM_COLOR, YELLOW_SIDE_SUM_COLOR); 
	}
}
