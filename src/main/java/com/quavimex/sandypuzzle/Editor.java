package com.quavimex.sandypuzzle;

/**
 * A level designer: the name on the editor page and the token in the editing-level URL.
 */
public class Editor {

    public final String name;
    public final String token;

    public Editor(String name, String token) {
        this.name = name;
        this.token = token;
    }
}
