package com.zalrenia.utils;

/**
 * Removed slots stay null and still count in size until defrag(), so get() can return null.
 */
public class DeferredList<T> {
	private int size;
	private Object[] data;
	
	public DeferredList(int initialCapacity) {
		data = new Object[initialCapacity];
	}
	
	public void add(T obj) {
		ensureCapacity(size + 1);
		data[size++] = obj;
	}
	
	// Only clears the slot; the gap is closed by defrag()
	public void remove(int index) {
		data[index] = null;
	}

	// Compacts the remaining elements to the front and shrinks size
	public void defrag() {
		int writeIndex = 0;
		// Keeps the surviving elements in their original order.
		for (int lookIndex = 0; lookIndex < size; lookIndex++) {
			if (data[lookIndex] != null) {
				data[writeIndex++] = data[lookIndex];
			}
		}
		
		for (int nullIndex = writeIndex; nullIndex < size; nullIndex++) {
			data[nullIndex] = null;
		}
		
		size = writeIndex;
	}

	public int size() {
		return size;
	}
	
	public T get(int index) {
		return (T) data[index];
	}
	
	private void ensureCapacity(int minCapacity) {
		if (minCapacity > data.length) {
			// Grows to about 1.5 times plus 2: needing 11 slots allocates 11/2+11+2 = 18.
			Object[] newData = new Object[minCapacity / 2 + minCapacity + 2];
			System.arraycopy(data, 0, newData, 0, this.size);
			data = newData;
		}
	}
}
