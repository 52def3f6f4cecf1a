/*
 * Shows the end-of-story screen: a large heading at the glow offset, thank-you lines and two
 * buttons, all fading in together as the popup appears. TELL sends a plain-text ACTION_SEND intent
 * carrying a recommendation message. MENU hides the popup with DIALOG_RESULT_OK for the caller to
 * handle.
 */
package com.quavimex.sandypuzzle.minigame;

import android.content.Intent;

import com.quavimex.sandypuzzle.SandyPuzzleGame;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.menu.controls.MenuTextButton;
import com.quavimex.sandypuzzle.popups.GlowTextPopup;
import com.quavimex.sandypuzzle.popups.IDialogCallback;
import com.quavimex.sandypuzzle.popups.Popup;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.engine.scenegraph.events.TapCallback;

import java.util.List;

public class StoryCompletePopup extends GlowTextPopup {
	private TextNode theEndText;
	
	private MenuTextButton tellButton;
	
	private MenuTextButton menuButton = new MenuTextButton("MENU");
	
	private final SandyPuzzleGame game;
	
	public StoryCompletePopup(IDialogCallback hideCallback, SandyPuzzleGame game) {
		super(hideCallback);

		this.game = game;
		
		theEndText = new TextNode(G.FONT.huge, -1)
				.setText("THE END")
				.moveTo(0, getGlowOffsetY());
		
		addChild(theEndText);
		
		addText(0, -30, "Thank you for playing!");
		addText(0, 0, "We hope you've got good time ");
		addText(0, 30, "and ask just for small tips:");
		
		// This label sits to the right of the TELL button at (-110, 78) and completes the sentence
		// that the button starts.
		addText(45, 73, "friends about this game");
		
		tellButton = new MenuTextButton("TELL")
				.moveTo(-110, 78);
		
		tellButton.tapEvent.register(new TapCallback() {
			@Override
			public void onTap(Node sender, float atX, float atY) {
				tellFriends();
			}
		});
		
		addChild(tellButton);
		
		// This line comes before the MENU button, which is placed to its right at (105, 120).
		addText(-50, 117, "and try other options in");
		
		menuButton = new MenuTextButton("MENU")
				.moveTo(105, 120);
		
		menuButton.tapEvent.register(new TapCallback() {
			@Override
			public void onTap(Node sender, float atX, float atY) {
				hide(Popup.DIALOG_RESULT_OK);
			}
		});
		
		addChild(menuButton);
		
		appear();
	}

	private void addText(int offsetX, int offsetY, String text) {
		TextNode textNode = new TextNode(G.FONT.script, -1)
				.setText(text)
				.moveTo(offsetX, offsetY);
		
		addChild(textNode);
	}
	
	@Override
	protected float getGlowOffsetY() {
		return -100;
	}

	@Override
	public void onUpdate(Time time) {
		super.onUpdate(time);
		
		float progress = getAppearProgress();
		
		List<Node> children = getChildren();
		
		// Every child, buttons included, gets the same opacity each frame, so any child added
		// later fades in as well.
		for (int n = children.size() - 1; n >= 0; n--) {
			children.get(n).setOpacity(progress);
		}
	}
	
	private void tellFriends() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT,
				"I recommend to play nice match-3 game #SandyPuzzle http://share.example/app");
		sendIntent.setType("text/plain");

		// The intent is built on the calling thread but started on the activity's UI thread
		// through runOnUiThread.
		game.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				game.activity.startActivity(sendIntent);
			}
		});
	}	
}
