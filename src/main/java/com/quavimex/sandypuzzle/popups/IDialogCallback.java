/*
 * Receives the result code that a popup hands over once it has finished disappearing.
 */
package com.quavimex.sandypuzzle.popups;

public interface IDialogCallback
{
	public void onDialogClose(int result);
}
