/*
 * Failure popup that shows the fail reason as a caption and offers Try Again, Skip Level and Exit
 * Menu buttons, each closing with its own result code. Every child is created at opacity 0, and
 * each update sets all five to the appear progress because the glow parent leaves node opacity
 * alone. Skip is enabled only for the OK skip status.
 */
package com.quavimex.sandypuzzle.popups;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.board.LevelFailReason;
import com.quavimex.sandypuzzle.menu.controls.MenuTextButton;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.TextLayout;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.engine.scenegraph.events.TapCallback;

public class LevelFailedPopup extends GlowTextPopup
{
	/**
	 * Skip availability is passed in by the caller; only OK enables the skip button.
	 */
	public static final int SKIP_STATUS_OK        = 0;
	public static final int SKIP_STATUS_POOR      = 1;
	public static final int SKIP_STATUS_LAST_LEVEL= 2;
	
	private final MenuTextButton skipLevelButton;
	private final MenuTextButton tryAgainButton;
	private final MenuTextButton exitMenuButton;
	private final TextNode failReasonText;
	private final TextNode skipExplanationText;
	
	/**
	 * Result code for skipping; the value 3 follows the base Popup results 0 to 2.
	 */
	public static final int DIALOG_RESULT_SKIP_LEVEL = 3;
	
	public LevelFailedPopup(IDialogCallback callback, int skipCost, int skipStatus, LevelFailReason failReason)
	{
		super(callback);
		
		tryAgainButton = new MenuTextButton("TRY AGAIN");
		tryAgainButton.moveTo(0, 20);
		tryAgainButton.setOpacity(0);
		tryAgainButton.tapEvent.register(new TapCallback()
		{
			@Override
			public void onTap(Node sender, float absX, float absY)
			{
				hide(Popup.DIALOG_RESULT_REPLAY_BOARD);
			}
		});
		addChild(tryAgainButton);

		skipLevelButton = new MenuTextButton("SKIP LEVEL");
		skipLevelButton.moveTo(0, 70);
		skipLevelButton.setOpacity(0);
		// Disabled for both the poor-score status and the last-level status.
		skipLevelButton.enabled = skipStatus == SKIP_STATUS_OK;
		skipLevelButton.tapEvent.register(new TapCallback()
		{	
			@Override
			public void onTap(Node sender, float absX, float absY)
			{
				hide(LevelFailedPopup.DIALOG_RESULT_SKIP_LEVEL);
			}
		});
		addChild(skipLevelButton);

		// Colour shows whether skipping is blocked or allowed. The last level gets a fixed
		// message; otherwise the OK status reads like "(consumes 500 score points)" and the poor
		// status reads "(requires 500 score points)".
		skipExplanationText = new TextNode(G.FONT.script, skipStatus != SKIP_STATUS_OK ? 0xb00000ff : 0xb0e0e0e0, TextLayout.DEFAULT);
		if(skipStatus == SKIP_STATUS_LAST_LEVEL)
		     skipExplanationText.setText("(you can not skip last level)");
		else skipExplanationText.setText("(" + (skipStatus == SKIP_STATUS_OK ? "consumes" : "requires") + " " + skipCost + " score points)"); 
				
		skipExplanationText.moveTo(0, 95);
		skipExplanationText.setOpacity(0);
		skipExplanationText.scale(0.75f);
		addChild(skipExplanationText);
		
		exitMenuButton = new MenuTextButton("EXIT MENU");
		exitMenuButton.moveTo(0, 135);
		exitMenuButton.setOpacity(0);
		exitMenuButton.tapEvent.register(new TapCallback()
		{	
			@Override
			public void onTap(Node sender, float absX, float absY)
			{
				hide(Popup.DIALOG_RESULT_EXIT_TO_MENU);				
			}
		});
		addChild(exitMenuButton);
		
		// "level failed" caption text
		failReasonText = new TextNode(G.FONT.huge, 0xFFFFFFFF);
		failReasonText.setText(failReason.text())
			          .moveTo(getGlowOffsetX(), getGlowOffsetY())
			          .setOpacity(0);		
		
		addChild(failReasonText);
		
		appear();
	}

	@Override
	protected float getGlowOffsetY()
	{
		return -85.0f;
	}
	
	@Override
	public void onUpdate(Time dt)
	{
		super.onUpdate(dt);
		
		skipLevelButton.setOpacity(getAppearProgress());
		skipExplanationText.setOpacity(getAppearProgress());
		tryAgainButton.setOpacity(getAppearProgress());
		exitMenuButton.setOpacity(getAppearProgress());
		failReasonText.setOpacity(getAppearProgress());
	}
}
