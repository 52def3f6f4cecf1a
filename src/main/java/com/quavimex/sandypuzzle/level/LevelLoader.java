/*
 * Contract for loading a level by index with access to an Android Context.
 */
package com.quavimex.sandypuzzle.level;

import android.content.Context;

public interface LevelLoader {
    Level loadLevel(Context context, int index);
}
