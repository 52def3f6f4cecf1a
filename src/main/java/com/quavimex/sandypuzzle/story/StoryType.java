/*
 * Ties each game mode to one story object, created once at enum initialisation and shared by all
 * users of that constant.
 */
package com.quavimex.sandypuzzle.story;

public enum StoryType {
	CLASSIC(new ClassicStory()),
	NOVEL(new NovelStory()),
	INFINITE(new InfiniteStory()),
	EDITOR(new EditorStory());
	 	
	public final Story story;
	 
    private StoryType(Story story) {
    	this.story = story;
    }
}
