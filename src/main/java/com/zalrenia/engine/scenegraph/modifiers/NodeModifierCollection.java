/*
 * Holds a node's modifiers, builds them by reflection with the owner node put before the caller's
 * arguments, and updates them on each call. Removals are gathered in a shared staging list and
 * applied after the scan, so the main list never changes mid-loop.
 */
package com.zalrenia.engine.scenegraph.modifiers;

import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class NodeModifierCollection {

	private ArrayList<NodeModifier> modifiers = new ArrayList<NodeModifier>();
	/**
	 * Scratch list reused by remove and onUpdate; it is empty between calls.
	 */
	private ArrayList<NodeModifier> removedModifiers = new ArrayList<NodeModifier>(
			2);
	public final Node ownerNode;

	public NodeModifierCollection(Node ownerNode) {
		this.ownerNode = ownerNode;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <T extends NodeModifier> void add(Class<T> clazz, Object... args) {
		// Takes the first public constructor; the reflection API gives no order, so a modifier
		// class should expose just one.
		Constructor ctor = clazz.getConstructors()[0];

		// The owner node is always passed as the first constructor argument.
		Object[] parameters = new Object[args.length + 1];
		parameters[0] = ownerNode;
		// add(Foo.class, 3, "x") yields [ownerNode, 3, "x"].
		for (int i = 0; i < args.length; ++i)
			parameters[i + 1] = args[i];

		try {
			T modifier = (T) ctor.newInstance(parameters);
			modifiers.add(modifier);
		} catch (Exception e) {
			throw new RuntimeException("Unable to create modifier of type '"
					+ clazz.getName()
					+ "'", e);
		}
	}

	public <T extends NodeModifier> void remove(Class<T> clazz) {
		for (int n = modifiers.size() - 1; n >= 0; --n) {
			NodeModifier nodeModifier = modifiers.get(n);
			// Exact class match: instances of subclasses of clazz stay.
			if (nodeModifier.getClass().equals(clazz))
				removedModifiers.add(nodeModifier);
		}

		if (!removedModifiers.isEmpty()) {
			modifiers.removeAll(removedModifiers);
			removedModifiers.clear();
		}
	}

	public boolean isEmpty() {
		return modifiers.isEmpty();
	}

	public void onUpdate(Time time) {
		for (int n = modifiers.size() - 1; n >= 0; n--) {
			NodeModifier nodeModifier = modifiers.get(n);
			if (nodeModifier.onUpdate(time) == false)
				removedModifiers.add(nodeModifier);
		}

		if (!removedModifiers.isEmpty()) {
			modifiers.removeAll(removedModifiers);
			removedModifiers.clear();
		}
	}
}
