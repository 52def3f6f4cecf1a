package com.quavimex.sandypuzzle.board;

import android.app.AlertDialog;

import com.quavimex.sandypuzzle.BoardScene;
import com.zalrenia.engine.VortexActivity;

/**
 * Developer action: asks whether to skip the level; yes starts the next one on the GL thread.
 */
public class LevelSkipConfirmation {

	public static void show(final VortexActivity activity, final BoardScene scene) {
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
				.setMessage("Skip this level?")
				.setPositiveButton("Yes", (dialog, which) -> activity.engine.queueGLTask(scene::startNextLevel))
				.setNegativeButton("No", null)
				.show());
	}
}
