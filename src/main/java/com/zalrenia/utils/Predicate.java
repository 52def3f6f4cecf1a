/*
 * Single-method test reporting whether an item meets a condition.
 */
package com.zalrenia.utils;

public interface Predicate<T> {
	boolean apply(T item);
}
