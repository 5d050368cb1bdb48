/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.c.b;

/** Listener for touches that no touch area took. */
public interface c {
	boolean a(e scene, org.andengine.input.a.a_2 event);
}
