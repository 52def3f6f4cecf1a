/*
 * Counter that returns its current value and then advances it, so Stepper(0, 4) yields 0, 4, 8.
 */
package com.zalrenia.utils;

public class Stepper {
	private int value;
	private int step;
	
	public Stepper(int startValue, int step) {
		this.value = startValue;
		this.step = step;
	}
	
	public int step() {
		return step(step);
	}
	
	public int step(int step) {
		int value = this.value;
		this.value += step;
		return value;
	}
}
