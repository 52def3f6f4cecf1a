/*
 * Shows one large result message whose text fades in as the popup appears, and reports its closing
 * to the given callback.
 */
package com.quavimex.sandypuzzle.minigame;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.popups.AutoPopup;
import com.quavimex.sandypuzzle.popups.IDialogCallback;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.TextNode;

public class BonusCompletePopup extends AutoPopup {
	private final TextNode statusText;

	public BonusCompletePopup(String message, IDialogCallback hideCallback) {
		super(1.0f, hideCallback);

		appear();

		statusText = new TextNode(G.FONT.huge, -1)
				.setText(message)
				.setOpacity(0);

		addChild(statusText);
	}

	@Override
	public void onUpdate(Time time) {
		super.onUpdate(time);

		// Text opacity follows the appear progress.
		statusText.setOpacity(getAppearProgress());
	}

}
