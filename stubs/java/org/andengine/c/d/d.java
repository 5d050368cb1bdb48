/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.c.d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sprite: position, size, z index, visibility, scale and update handlers. */
public class d implements org.andengine.c.b.d {
	volatile float x, y, width, height, scale = 1;
	volatile int z;
	public volatile boolean visible = true;
	public final org.andengine.opengl.c.c.d region;
	final List<org.andengine.b.b.c> handlers = new CopyOnWriteArrayList<org.andengine.b.b.c>();

	/**
	 * The vertex buffer manager argument is ignored in this stub, so nothing is drawn, unlike
	 * AndEngine, whose sprites build their vertex buffer from it.
	 */
	public d(float x, float y, float width, float height, org.andengine.opengl.c.c.d region, org.andengine.opengl.d.e vbo) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.region = region;
	}

	public d(float x, float y, org.andengine.opengl.c.c.d region, org.andengine.opengl.d.e vbo) {
		this(x, y, region.width, region.height, region, vbo);
	}

	public void a(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float a_() {
		return x;
	}

	public float j() {
		return y;
	}

	public float v() {
		return width;
	}

	public float w() {
		return height;
	}

	public void e(float width) {
		this.width = width;
	}

	public void b(int z) {
		this.z = z;
	}

	public int h() {
		return z;
	}

	public void a(boolean visible) {
		this.visible = visible;
	}

	public void c(float scale) {
		this.scale = scale;
	}

	public float k() {
		return scale;
	}

	public void a(org.andengine.b.b.c handler) {
		handlers.add(handler);
	}

	public void update(float seconds) {
		for (org.andengine.b.b.c handler : handlers) handler.a(seconds);
	}
}
