/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.opengl.c.c;

/** A region split into tiles. */
public interface c {
	int i();
}
