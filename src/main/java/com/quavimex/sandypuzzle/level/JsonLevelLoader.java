/*
 * Loads a level by deserialising a JSON asset with Gson; the directory given at construction
 * selects the folder under maps.
 */
package com.quavimex.sandypuzzle.level;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonLevelLoader implements LevelLoader {

    private final Gson gson;
    private final String directory;

    public JsonLevelLoader(String directory) {
        this.gson = new Gson();
        this.directory = directory;
    }

    @Override
    public Level loadLevel(Context context, final int index) {
        try {
            // File numbers start at 1: index 0 reads 1.jmap in the chosen directory.
            final InputStream ins = context.getAssets().open("maps/" + directory + "/" + (index + 1) + ".jmap");
            final InputStreamReader inputReader = new InputStreamReader(ins);
            final BufferedReader reader = new BufferedReader(inputReader);
            try {
                return gson.fromJson(reader, Level.class);
            } finally {
                // The asset stream is closed even if parsing throws; an IOException is rethrown
                // unchecked.
                ins.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
