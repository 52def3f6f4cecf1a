/*
 * Keeps freed instances on an array-backed stack: alloc pops the most recently freed one or, when
 * the stack is empty, builds a new instance reflectively from the class token, while free pushes
 * and grows the array by 16 slots when it is full.
 */
package com.zalrenia;

/**
 * Pool of reusable instances, created through the default constructor when empty
 */
public class ObjectPool<T> {

    private Class<T> type;
    
    private static final int ARRAY_GRANULARITY = 16;
    private Object[] values = new Object[ARRAY_GRANULARITY];
    private int valueCount = 0;
    
    public ObjectPool(Class<T> type) {
        this.type = type;        
        values = new Object[ARRAY_GRANULARITY];
    }
    
    public ObjectPool(Class<T> type, int maximumExpected) {
        this(type);
        // The expected maximum only sizes the initial array; free still grows it past that size.
        values = new Object[maximumExpected];
    }
    
    @SuppressWarnings("unchecked")
    public T alloc() {
        Object o;
        if (valueCount > 0) {
            o = values[--valueCount];
            values[valueCount] = null;
        } else try {
            // Needs an accessible no-argument constructor; any creation failure is rethrown as an
            // unchecked RuntimeException.
            o = type.newInstance();
        } catch(Exception e) {
            throw new RuntimeException("Failed to create instance from pool", e);
        }
        return (T)o;
    }
    
    public void free(T obj) {
        if (valueCount == values.length) {
            Object[] newValues = new Object[values.length + ARRAY_GRANULARITY];
            System.arraycopy(values, 0, newValues, 0, values.length);
            values = newValues;
        }
        values[valueCount++] = obj;
    }    
}
