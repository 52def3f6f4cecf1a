/*
 * A floating "+score" label that rises and fades at the tap point, then removes itself from its
 * parent.
 */
package com.quavimex.sandypuzzle.minigame;

import com.quavimex.sandypuzzle.assets.G;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.TextNode;

public class ScoreHint extends TextNode {
	private static float SHOW_SPEED = 1.6f;
	
	private static float MAX_OFFSET_Y = 2.0f;

	private float progress;
	
	private final float startX;
	
	private final float startY;
	
	public ScoreHint(float x, float y, int score) {
		super(G.FONT.scores, -1);
		
		setText("+" + score);
		
		startX = x;
		startY = y;
		
		scale(3 / 62f);
	}

	@Override
	public void onUpdate(Time time) {
		super.onUpdate(time);
		
		// Progress reaches 1 after 1 / 1.6 = 0.625 s; by then the label has risen 2 units and is
		// fully transparent.
		progress += time.delta() * SHOW_SPEED;
		y = startY - progress * MAX_OFFSET_Y; 
		x = startX;
		
		setOpacity(1- progress);
		
		if (progress >= 1) {
			getParentNode().removeChild(this);
		}
	}
	
	
}
