package com.zalrenia;

/**
 * A disposable object interface 
 */
public interface IDisposable {
    
    /** Should be called to dispose object */
    void dispose();
}
