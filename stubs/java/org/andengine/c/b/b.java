/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.c.b;

/** Listener for touches on registered touch areas. */
public interface b {
	boolean a(org.andengine.input.a.a_2 event, d area, float localX, float localY);
}
