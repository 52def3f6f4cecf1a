/*
 * Holds strong references to objects in a bounded list until flush() drops them. When the list is
 * full, add clears it, logs a warning, then stores the new object.
 */
package com.zalrenia.utils;

import android.util.Log;

import java.util.ArrayList;

public class GarbageCollector {
	private final int maxSize;
	private final ArrayList<Object> pool;
	
	public GarbageCollector(int maxSize) {
		this.maxSize = maxSize;
		
		pool = new ArrayList<Object>(maxSize);
	}
	
	/**
	 * Returns its argument so an object can be registered inline.
	 */
	public <T> T defer(T object) {
		add(object);
		return object;
	}
	
	public void add(Object object) {
		if (pool.size() == maxSize) {
			onExceedLimit();
		}
			
		pool.add(object);
	}

	private void onExceedLimit() {
		flush();
		Log.w("jVortex", "Session garbage collector exceeded maximum size!");
	}
	
	public void flush() {
		pool.clear();
	}
}
