/*
 * Offers three story choices as buttons stacked 50 units apart, each tagged with its StoryType,
 * plus a hint line above them. No tap handlers are attached here. A Glower advanced by the frame
 * delta in onUpdate shifts an arrow sprite sideways beside the bottom button in onDraw.
 */
package com.quavimex.sandypuzzle.menu;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.hud.Glower;
import com.quavimex.sandypuzzle.menu.controls.MenuTextButton;
import com.quavimex.sandypuzzle.story.StoryType;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.TextLayout;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.graphics.Graphics;

public class StoryMenuPage extends MenuPage
{
	private final Glower glower = new Glower(1.5f);

	public final MenuTextButton classicStoryItem ;
	public final MenuTextButton novelStoryItem;
	public final MenuTextButton infiniteStoryItem;

	private final TextNode hint;

	public StoryMenuPage(IMenuPageHost host)
	{
		super(host);

		classicStoryItem = new MenuTextButton("CLASSIC");
		classicStoryItem.moveTo(0.0f, 30.0f);
		classicStoryItem.setTag(StoryType.CLASSIC);
		addChild(classicStoryItem);

		novelStoryItem = new MenuTextButton("NOVEL");
		novelStoryItem.moveTo(0.0f, 80.0f);
		novelStoryItem.setTag(StoryType.NOVEL);
		addChild(novelStoryItem);

		infiniteStoryItem = new MenuTextButton("INFINITE");
		infiniteStoryItem.moveTo(0.0f, 130.0f);
		infiniteStoryItem.setTag(StoryType.INFINITE);
		addChild(infiniteStoryItem);

		hint = new TextNode(G.FONT.script, MENU_TEXT_COLOR, TextLayout.DEFAULT);
		hint.moveTo(0,-10);
		hint.setText("Which story to start?");
		addChild(hint);

	}

	@Override
	public void onUpdate(Time time)
	{
		super.onUpdate(time);
		glower.onUpdate(time.delta());
	}

	@Override
	public void onDraw(Graphics graphics)
	{
		super.onDraw(graphics);
		// The arrow's x is 105 plus ten times the glow value, so a value of 0.5 puts it at 110; y
		// = 128 keeps it level with the INFINITE button at 130.
		graphics.drawSprite(105 + glower.value() * 10, 128, G.MENU.new_arrow);
	}

}
