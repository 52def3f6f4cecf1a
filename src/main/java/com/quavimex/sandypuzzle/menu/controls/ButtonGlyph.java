/*
 * Pair of sprites for a button: one for the idle look and one for the pressed or checked look.
 */
package com.quavimex.sandypuzzle.menu.controls;

import com.zalrenia.graphics.sprite.Sprite;

public class ButtonGlyph
{
	public final Sprite normal;
	public final Sprite activated;

	public ButtonGlyph(Sprite normal, Sprite activated)
	{
		this.normal = normal;
		this.activated = activated;
	}
}
