/*
 * First-in, first-out queue backed by an ArrayList. peek and poll return null instead of throwing
 * when it is empty, so a stored null looks like an empty queue.
 */
package com.zalrenia.utils;

import java.util.ArrayList;

public class ArrayListQueue<T> {
	private final ArrayList<T> elements;

	public ArrayListQueue() {
		elements = new ArrayList<T>();
	}
	
	public void add(T el) {
		elements.add(el);
	}
	
	public int length() {
		return elements.size();
	}
	
	public T peek() {
		return elements.size() > 0 ? elements.get(0) : null;
	}
	
	public T poll() {
		T o;
		if (elements.size() > 0) {
			o = elements.get(0);
			// Removing index 0 shifts every remaining element one slot toward the front.
			elements.remove(0);
		} else {
			o = null;
		}
		
		return o;
	}
	
	public boolean isEmpty() {
		return elements.isEmpty();
	}
}
