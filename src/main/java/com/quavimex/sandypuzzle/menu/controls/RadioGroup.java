/*
 * Keeps a list of RadioControls and checks one at a time. Checking a control through the group
 * unchecks every listed element, records the control as selected and fires changeEvent when it is
 * a Node. getValue reads through the selected control and returns -1 when nothing is selected.
 */
package com.quavimex.sandypuzzle.menu.controls;

import com.zalrenia.engine.Node;
import com.zalrenia.engine.scenegraph.events.ChangeCallback;

import java.util.ArrayList;

public class RadioGroup
{
	private ArrayList<RadioControl> elements = new ArrayList<RadioControl>();
	private RadioControl selected;

	public final ChangeCallback.ChangeEvent changeEvent = new ChangeCallback.ChangeEvent();

	public RadioGroup()
	{
	}

	public void onCheckControl(RadioControl control)
	{
		uncheckAll();

		selected = control;
		control.setChecked(true);
		if (control instanceof Node)
			changeEvent.trigger((Node)control);
	}

	private void uncheckAll()
	{
		for (int n = elements.size() - 1; n >= 0; --n)
			elements.get(n).setChecked(false);

		selected = null;
	}

	public int getValue()
	{
		return (selected != null) ? selected.getValue() : -1;
	}

	public void setValue(int value)
	{
		// The scan runs from the end, so if two controls share a value the one added last wins; if
		// nothing matches, the selection is cleared.
		for (int n = elements.size() - 1; n >= 0; --n)
		{
			final RadioControl ctl = elements.get(n);
			if (ctl.getValue() == value)
			{
				onCheckControl(ctl);
				return;
			}
		}

		uncheckAll();
	}

	public void addElement(RadioControl control)
	{
		elements.add(control);
	}

	public interface RadioControl
	{
		int getValue();

		boolean isChecked();

		boolean setChecked(boolean value);
	}
}
