/*
 * Shows a hint by drawing a source cell's icon sliding toward a target cell while it fades.
 * configure must run first. play then makes the node visible, and onUpdate advances progress until
 * it passes 1 and hides the node.
 */
package com.quavimex.sandypuzzle.board;

import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Color;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.sprite.Sprite;

public class SuggestCellAnimation extends Node
{
	private float deltaX;
	private float deltaY;
	private float sourceX;
	private float sourceY;
	private Sprite icon;
	private float progress;
	
	public static final float SUGGEST_ANIMATION_SPEED = 1.0f;
	
	public SuggestCellAnimation()
	{
		// Starting at 1 means play does nothing until configure resets progress to 0.
		this.progress = 1.0f;
	}
	
	public void configure(BoardCell sourceCell, BoardCell targetCell)
	{
		sourceX = sourceCell.x;
		sourceY = sourceCell.y;
		deltaX = targetCell.x - sourceCell.x;
		deltaY = targetCell.y - sourceCell.y;
		
		icon = sourceCell.icon();
		progress = 0;
		
		visible = false;
	}
	
	public void play()
	{
		if(progress == 0)
			visible = true;
	}
	
	@Override
	public void onUpdate(Time time)
	{
		if(visible)
		{
			progress += time.delta() * SUGGEST_ANIMATION_SPEED;
			
			if(progress > 1)
				visible = false;
		}
	}
	
	@Override
	public void onDraw(Graphics graphics) {
		// Quadratic easing: progress 0.5 draws the icon a quarter of the way along, with a fade
		// value of 0.75.
		float easedProgress = progress * progress;
		graphics.drawSprite(sourceX + deltaX * easedProgress, sourceY + deltaY * easedProgress, icon, Color.make(-1, 1.0f - easedProgress));
	}
}
