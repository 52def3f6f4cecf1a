/*
 * Holds a reference that may be absent: empty() shares one instance holding null, of() refuses
 * null, and get() throws when nothing is held.
 */
package com.zalrenia;

/**
 * A value that may be absent.
 */
public class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<Object>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    /**
     * The cast holds for any T because EMPTY only ever stores null.
     */
    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public static <T> Optional<T> of(T value) {
        if (value == null) throw new NullPointerException("Optional.of(null)");
        return new Optional<T>(value);
    }

    public boolean hasValue() {
        return value != null;
    }

    public T get() {
        if (value == null) throw new IllegalStateException("No value");
        return value;
    }
}
