/*
 * Tutorial-style popup that asks the player to rate the game and reports DIALOG_RESULT_RATE_US as
 * its OK result code. Under the text lines it draws five empty star outlines. As a phase advances
 * on each update, it adds filled star nodes one by one, each shrinking from a large scale to
 * normal. Static helpers keep a shown flag in preferences, and RateUsCondition checks level
 * thresholds.
 */
package com.quavimex.sandypuzzle.popups;

import com.quavimex.sandypuzzle.SandyPuzzle;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.tutorials.TutorialPopup;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.SpriteNode;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.graphics.Graphics;

public class RateUsPopup extends TutorialPopup
{
	private float starPhase;
	public static final RateUsCondition NEW_PLAYERS         = new RateUsCondition(16, 16);
	public static final RateUsCondition EXPERIENCED_PLAYERS = new RateUsCondition(26, 2);
	
	public static final int DIALOG_RESULT_RATE_US = 1;
	
	private final int TEXT_COLOR  = 0xFF000000;
	private final String INTRO_TEXT = "Seems you had a good time with 'Sandy Puzzle'";
	private final String  BENEFIT_TEXT = "Make us happy too -";
	private final String  ACTION_TEXT = "Rate this game on the Play Store";
	
	private static final float STAR_Y = -24;
	private static final float STAR_BEGIN_X = -80;
	private static final float STAR_STEP_X = 40;
	private static final int STAR_COUNT = 5;
	private static final float STAR_APPEAR_SPEED = 4.0f;
	private int lastStarNo = 0;
	
	private SpriteNode[] stars = new SpriteNode[STAR_COUNT];
	
	public RateUsPopup(IDialogCallback closeCallback)
	{
		super(closeCallback);
		
		int y = -65;
		// Negative start delays the first star: at 4 per second, -2.8 takes 0.7 s to reach 0.
		starPhase = -STAR_APPEAR_SPEED * 0.7f;
		
		TextNode text = new TextNode(G.FONT.common, TEXT_COLOR);
		text.setText(INTRO_TEXT).moveTo(-2,y);
		addChild(text);
		
		text = new TextNode(G.FONT.common, TEXT_COLOR);
		// y+=80 moves this line to 15 and the next one to 32, which leaves room for the star row
		// at -24 between the intro and benefit text.
		text.setText(BENEFIT_TEXT).moveTo(0,y+=80);
		addChild(text);
		
		text = new TextNode(G.FONT.common, TEXT_COLOR);
		text.setText(ACTION_TEXT).moveTo(0,y+=17);
		addChild(text);
	}
	
	@Override
	protected int getOkResultCode()
	{
		return DIALOG_RESULT_RATE_US;
	}

	@Override
	public void onDraw(Graphics g)
	{
		super.onDraw(g);

		for(int i=0;i<STAR_COUNT;i++)
		{
			g.drawSprite(STAR_BEGIN_X + i * STAR_STEP_X, STAR_Y, G.HUD.star_shape, 0xFFFFFFFF);
		}
		if(starPhase >= 0)
		{
			// Integer part picks the star and the fraction drives its pulse: phase 2.25 fills star
			// 2 at scale (1-0.5)*6+1=4, which falls towards 1 as the fraction nears 1.
			int currentStar = (int)Math.floor(starPhase);
			float pulseFraction = starPhase % 1.0f;
			if (currentStar < STAR_COUNT)
			{
				if (stars[currentStar] == null)
				{
					final SpriteNode star = new SpriteNode(G.HUD.star_fill,
							STAR_BEGIN_X + currentStar * STAR_STEP_X, STAR_Y);
					stars[currentStar] = star;
					addChild(star);
				}
				stars[currentStar].scale((1-(float)Math.sqrt(pulseFraction))*6+1);
			}
			// When the phase moves on to the next star, the previous one is set to scale 1,
			// because its last pulse frame may have stopped short of that. Phase 5 resets the last
			// star the same way; only a step of exactly one is handled.
			if (currentStar - lastStarNo == 1)
			{
				if (currentStar <= STAR_COUNT)
				{
					stars[lastStarNo].scale(1.0f);
					lastStarNo = currentStar;
				}
			}
		}
	}

	@Override
	public void onUpdate(Time dt)
	{
		// At most one star a frame, so a long frame skips no star.
		starPhase += Math.min(dt.delta() * STAR_APPEAR_SPEED, 1.0f);
		super.onUpdate(dt);
	}

	@Override
	protected void onUpdateOrientation(float a)
	{
		angle = a;
	}
	
	public static boolean wasShown()
	{
		return SandyPuzzle.prefs().getBoolean(RateUsPopup.class.getName(), false);
	}
	
	public static void setShown(boolean shown)
	{
		SandyPuzzle.prefs().setBoolean(RateUsPopup.class.getName(), shown);
	}
	
	public static class RateUsCondition
	{
		public final int reachedLevel;
		public final int playedLevels;
		
		public RateUsCondition(int reachedLevel, int playedLevels)
		{
			this.reachedLevel = reachedLevel;
			this.playedLevels = playedLevels;
		}
		
		/**
		 * Both thresholds must be met: NEW_PLAYERS needs level 16 reached and 16 levels played,
		 * while EXPERIENCED_PLAYERS needs level 26 reached and 2 levels played.
		 */
		public boolean matches(int reachedLevel, int playedLevels)
		{
			return reachedLevel >= this.reachedLevel && playedLevels >= this.playedLevels;
		}
	}
	
}
