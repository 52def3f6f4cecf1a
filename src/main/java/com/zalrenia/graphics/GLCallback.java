/*
 * Notified on GL10 context creation and on its loss.
 */
package com.zalrenia.graphics;

import javax.microedition.khronos.opengles.GL10;

public interface GLCallback {

	void onCreateGL(GL10 gl);

	void onLostGL();
}
