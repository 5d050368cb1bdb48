/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.c.d;

/** Animated sprite: shows one tile of a tiled region at a time. */
public class a_2 extends d {
	final int tileCount;
	volatile int tile;
	long frameMs = 30;
	boolean loop;
	boolean animating;
	float elapsedMs;

	public a_2(float x, float y, float width, float height, org.andengine.opengl.c.c.c region, org.andengine.opengl.d.e vbo) {
		super(x, y, width, height, (org.andengine.opengl.c.c.d) region, vbo);
		tileCount = region.i();
	}

	public a_2(float x, float y, org.andengine.opengl.c.c.c region, org.andengine.opengl.d.e vbo) {
		super(x, y, (org.andengine.opengl.c.c.d) region, vbo);
		tileCount = region.i();
	}

	/** Animates through the tiles, frameMs each, once or in a loop. */
	public void a(long frameMs, boolean loop) {
		this.frameMs = frameMs;
		this.loop = loop;
		animating = true;
		elapsedMs = 0;
		tile = 0;
	}

	public void a(int tile) {
		this.tile = tile;
	}

	public int G() {
		return tile;
	}

	/** Shows the tile reached after elapsedMs of the animation (a frame every frameMs), the last one at most. */
	public void b(float elapsedMs) {
		tile = (int) Math.min(tileCount - 1, elapsedMs / frameMs);
	}

	@Override
	public void update(float seconds) {
		if (animating) {
			elapsedMs += seconds * 1000;
			int frame = (int) (elapsedMs / frameMs);
			if (loop) tile = frame % tileCount;
			else tile = Math.min(frame, tileCount - 1);
		}
		super.update(seconds);
	}
}
