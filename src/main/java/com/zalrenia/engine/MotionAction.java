/*
 * Carries one pointer action code with its x and y position. Instances come from one pool shared
 * by the class, so alloc sets every field and recycle hands the object back to that pool.
 */
package com.zalrenia.engine;

import com.zalrenia.ObjectPool;

public class MotionAction {
    private static final ObjectPool<MotionAction> pool = new ObjectPool<MotionAction>(MotionAction.class);

    private int action;
    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getAction() {
        return action;
    }

    public static MotionAction alloc(int action, float x, float y) {
        MotionAction obj = pool.alloc();

        obj.action = action;
        obj.x = x;
        obj.y = y;

        return obj;
    }

    public void recycle() {
        pool.free(this);
    }
}
