/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.opengl.c;

/** Texture options. */
public class f {
	public static final f f = new f();

	private f() {
	}
}
