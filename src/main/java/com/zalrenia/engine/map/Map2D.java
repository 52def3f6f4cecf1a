/*
 * Keeps a width-by-height grid in one row-major array, where cell (x, y) sits at index width*y +
 * x. get and set throw IndexOutOfBoundsException for coordinates outside the grid, while tryGet
 * returns null for them. check is the bounds test that all three share.
 */
package com.zalrenia.engine.map;

import com.zalrenia.utils.StringUtils;

import java.lang.reflect.Array;

/**
 *  This simple template class is used for a 2D array.
 *  It saves only one (!) array in memory, not an array of arrays as one may expect.
 */
public class Map2D <T> {
    public final int width;
    public final int height;
    public final int size;
    public final T[] elements;

    public Map2D(Class<T> elementType, int width, int height, boolean initElements) {
        this.width = width;
        this.height = height;
        this.size = width*height;
        // The array is built by reflection from elementType, because a generic T[] cannot be
        // created directly. Its length equals size, which is width*height.
        this.elements = (T[])Array.newInstance(elementType, width*height);

        if(initElements) {
            try {
                for(int n = elements.length - 1; n >= 0; n--) {
                    // Each cell gets its own instance from the type's no-argument constructor. Any
                    // exception during filling is rethrown as a RuntimeException that names the
                    // type.
                    elements[n] = elementType.newInstance();
                }
            }
            catch(Exception e) {
                throw new RuntimeException("Unable to instantiate map element of type [" + elementType.getName() + "]", e);
            }
        }
    }

    public boolean check(int x, int y) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    public T tryGet(int x, int y) {
        // For example, in a map 4 cells wide, (1, 2) maps to index 4*2 + 1 = 9.
        return check(x, y) ? elements[width*y + x] : null;
    }

    public T get(int x, int y) {
        if(!check(x, y))
            throw new IndexOutOfBoundsException(StringUtils.format("Map coords are out of bounds ({1}, {2}) but map size is just ({3}, {4})", x, y, width, height));

        return elements[width*y + x];
    }

    public void set(int x, int y, T element) {
        if(!check(x, y))
            throw new IndexOutOfBoundsException(StringUtils.format("Map coords are out of bounds ({1}, {2}) but map size is just ({3}, {4})", x, y, width, height));

        elements[width*y + x] = element;
    }

}
