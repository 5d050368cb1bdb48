/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.opengl.c.c;

/** Tiled texture region: one tile's size and the tile count. */
public class f extends d implements c {
	final int count;

	public f(float tileWidth, float tileHeight, int count) {
		super(tileWidth, tileHeight);
		this.count = count;
	}

	@Override
	public int i() {
		return count;
	}
}
