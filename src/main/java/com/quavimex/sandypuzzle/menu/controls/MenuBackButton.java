/*
 * Text button whose caption is fixed to " BACK ". The padding spaces widen the measured text and
 * so also the click box. Both constructors call the same init hook, which is empty.
 */
package com.quavimex.sandypuzzle.menu.controls;

import com.zalrenia.graphics.font.Font;

public class MenuBackButton extends MenuTextButton
{
	public static final String BUTTON_TEXT = " BACK ";

	public MenuBackButton(Font[] buttonFont)
	{
		super(buttonFont, BUTTON_TEXT);
		initBackButton();
	}

	public MenuBackButton()
	{
		super(BUTTON_TEXT);
		initBackButton();
	}

	private void initBackButton()
	{
	}
}
