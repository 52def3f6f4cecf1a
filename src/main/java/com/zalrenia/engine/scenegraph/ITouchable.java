/*
 * Callbacks for tap, touch down, drag and touch up, each given world coordinates.
 */
package com.zalrenia.engine.scenegraph;

public interface ITouchable {
    void onTap(float worldX, float worldY);
    void onTouchDown(float worldX, float worldY);
    void onTouchDrag(float worldX, float worldY);
    void onTouchUp(float worldX, float worldY);
}
