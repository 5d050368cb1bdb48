/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.b.b;

/** Update handler: called every frame with the seconds since the last one. */
public interface c {
	void a(float seconds);
}
