/*
 * Ordered callback list, duplicates allowed, walked by index in subclass trigger methods.
 */
package com.zalrenia.events;

import java.util.ArrayList;

public class Event<T> {

	private ArrayList<T> callbacks = new ArrayList<T>();

	
	public void register(T callback) {
		callbacks.add(callback);
	}
	
	public boolean unregister(T callback) {
		// Drops the first equal entry; returns false when absent.
		return callbacks.remove(callback);
	}
	
	public T get(int n) { return callbacks.get(n); }
	public int size() { return callbacks.size(); }
}
