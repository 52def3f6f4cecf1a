/*
 * Key events described as a key code plus a type, one of press, release or long press.
 */
package com.zalrenia.engine;

public interface KeyAction {
    
    int getKeyCode();    
    int getType();
    
    public static final int TYPE_PRESS = 0;
    public static final int TYPE_RELEASE = 1;
    public static final int TYPE_LONG_PRESS = 2;    
}
