/*
 * Collects debug-drawing flags and a color through chained setters that return this, so
 * displayAll() can be followed by setColor(c) on the same chain; any() reports whether bounds or
 * origin drawing was requested. Only this package can construct it.
 */
package com.zalrenia.engine;

public final class DebugOptions {
    
    protected int color = 0xFFFFFFFF;
    protected boolean bounds;
    protected boolean origin;
    
    DebugOptions() {        
    }
    
    public DebugOptions displayBounds() {
        this.bounds = true;
        return this;
    }
    
    public DebugOptions displayOrigin() {
        this.origin = true;
        return this;
    }
    
    public DebugOptions displayAll() {
      return this.displayBounds().displayOrigin();
    }    
    
    public DebugOptions setColor(int color) {
        this.color = color;
        return this;
    }
    
    protected boolean any() {
        return bounds || origin;
    }
    
    protected static final int ORIGIN_SIZE = 4;  
}
