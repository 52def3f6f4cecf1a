/*
 * Ways a level can be lost, each giving its display text through text().
 */
package com.quavimex.sandypuzzle.board;

public enum LevelFailReason {

	TIMEOUT {

		@Override
		public String text() {
			return "TIME OUT";
		}

	},

	NO_MOVES {

		@Override
		public String text() {
			return "NO MOVES";
		}

	};

	abstract public String text();

}
