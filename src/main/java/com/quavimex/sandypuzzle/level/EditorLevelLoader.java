/*
 * Downloads the level being edited and turns it into a Level. getEditedLevelUrl checks the stored
 * editor token against the configured editors and fills the configured URL template; loadLevel
 * opens that URL and lets Gson build the Level, and every failure surfaces as
 * EditorLevelNotLoaded.
 */
package com.quavimex.sandypuzzle.level;

import com.quavimex.sandypuzzle.Config;
import com.quavimex.sandypuzzle.Editor;
import com.quavimex.sandypuzzle.SandyPuzzle;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Random;

public class EditorLevelLoader {

    private final Random random;

    public EditorLevelLoader() {
        random = new Random(System.currentTimeMillis());
    }

    public Level loadLevel() {
        BufferedReader reader = null;
        try {
            URL url = new URL(getEditedLevelUrl());
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
            return new Gson().fromJson(reader, Level.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including the EditorLevelNotLoaded from getEditedLevelUrl, is rewrapped
            // with the exception's class name and message.
            throw new EditorLevelNotLoaded("Error during download test level: " + e.getClass().getName() + " " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getEditedLevelUrl() {
        String token = SandyPuzzle.prefs().getString("editor.token", null);
        // A missing token, or one matching no configured editor, ends in the exception below.
        if (token != null) {
            for (Editor editor : Config.current.getEditors()) {
                if (token.equals(editor.token)) {
                    return Config.current.getEditingLevelURL()
                            .replace("{token}", token)
                            .replace("{unique}", String.valueOf(random.nextInt()));
                }
            }
        }
        throw new EditorLevelNotLoaded("Editor is not properly configured");
    }

}
