/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.a.c;

/** A music track opened from the assets. */
public class a_2 {
	public final String path;

	public a_2(String path) {
		this.path = path;
	}

	public void d() {
	}
}
