/*
 * Confirmation page asking whether to start a new game, with YES and NO buttons and two text
 * labels for the question and warning. Only NO gets a listener here (BACK_LISTENER); yesItem is
 * public and has no listener attached in this class. All drawing comes from the child nodes, so
 * onDraw is empty.
 */
package com.quavimex.sandypuzzle.menu;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.menu.controls.MenuTextButton;
import com.zalrenia.engine.scenegraph.TextLayout;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.graphics.Graphics;

public class ReallyStartNewGameMenuPage extends MenuPage
{
	public final MenuTextButton yesItem = new MenuTextButton("YES");
	public final MenuTextButton noItem;

	private final TextNode questionLabel;
	private final TextNode warningLabel;

	public ReallyStartNewGameMenuPage(IMenuPageHost host)
	{
		super(host);

		yesItem.moveTo(-85, 100);
		addChild(yesItem);

		noItem = new MenuTextButton("NO");
		noItem.moveTo(90, 100);
		noItem.tapEvent.register(BACK_LISTENER);
		addChild(noItem);

		questionLabel = new TextNode(G.FONT.script, MENU_TEXT_COLOR, TextLayout.DEFAULT);
		questionLabel.moveTo(0,10);
		questionLabel.setText("Start a new game?");
		addChild(questionLabel);

		warningLabel = new TextNode(G.FONT.script, MENU_TEXT_COLOR, TextLayout.DEFAULT);
		warningLabel.moveTo(0,50);
		warningLabel.setText("Your progress will be lost.");
		addChild(warningLabel);
	}

	@Override
	public boolean isStackedMenu()
	{
		return false;
	}

	@Override
	public void onDraw(Graphics graphics)
	{
	}
}
