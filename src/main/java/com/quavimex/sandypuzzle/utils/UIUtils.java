/*
 * Switches an Android window to full screen with no title bar; requestFeature must run before the
 * window's content is set.
 */
package com.quavimex.sandypuzzle.utils;

import android.view.Window;
import android.view.WindowManager;

public class UIUtils {

	public static void requestFullScreen(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	    window.requestFeature(Window.FEATURE_NO_TITLE);	    	    
	}
}
