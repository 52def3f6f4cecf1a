/*
 * Contract for objects advanced on update with a Time value.
 */
package com.zalrenia.engine;

public interface Updatable {

    void onUpdate(Time time);

}
