/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.opengl.c.c;

/** Texture region: its size in pixels. */
public class d {
	public final float width;
	public final float height;

	public d(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
