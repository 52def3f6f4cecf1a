package com.quavimex.sandypuzzle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Build configurations. current is RELEASE unless the system property sandypuzzle.config is
 * "editor"; the editor config reads the level being edited from sandypuzzle.editorUrl.
 */
public class Config {

    public static final Config RELEASE = new Config(false, Collections.<Editor>emptyList());

    public static final Config EDITOR = new Config(true,
            Arrays.asList(new Editor("Alpha", "alpha"), new Editor("Beta", "beta")));

    /**
     * Set before Dbg loads, since Dbg reads logDetails in its static initialiser.
     */
    public static final Config current =
            "editor".equals(System.getProperty("sandypuzzle.config")) ? EDITOR : RELEASE;

    public final boolean logDetails;
    private final List<Editor> editors;

    private Config(boolean logDetails, List<Editor> editors) {
        this.logDetails = logDetails;
        this.editors = editors;
    }

    public boolean isEditingLevels() {
        return !editors.isEmpty();
    }

    public List<Editor> getEditors() {
        return editors;
    }

    /**
     * {token} is the chosen editor's token and {unique} a random number against caching.
     */
    public String getEditingLevelURL() {
        return System.getProperty("sandypuzzle.editorUrl",
                "http://localhost:8080/level?token={token}&unique={unique}");
    }
}
