/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.opengl.c.a.a;

/** Bitmap texture atlas. */
public class a_2 {
	public final int width;
	public final int height;

	public a_2(org.andengine.engine.TextureManager manager, int width, int height, org.andengine.opengl.c.f options) {
		this.width = width;
		this.height = height;
	}
}
