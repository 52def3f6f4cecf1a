package com.quavimex.sandypuzzle.menu;

import android.app.AlertDialog;

import com.zalrenia.engine.VortexActivity;

/**
 * Asks whether to leave the game; yes ends it on the GL thread.
 */
public class LeaveGameConfirmation {
  
  static void show(final VortexActivity activity) {
    activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
        .setMessage("Leave the game?")
        .setPositiveButton("Yes", (dialog, which) -> activity.engine.queueGLTask(() -> activity.engine.game.terminate()))
        .setNegativeButton("No", null)
        .show());
  }
}
