/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/** The engine: ticks every frame from the main looper while its activity is resumed. */
public class Engine implements Runnable {
	public final org.andengine.b.c.b options;
	public org.andengine.c.b.e scene;
	final TextureManager textures = new TextureManager();
	final MusicManager music = new MusicManager();
	final org.andengine.opengl.d.e vbo = new org.andengine.opengl.d.e();
	final List<org.andengine.b.b.c> handlers = new CopyOnWriteArrayList<org.andengine.b.b.c>();
	final Queue<Runnable> queue = new ConcurrentLinkedQueue<Runnable>();
	final Handler looper = new Handler(Looper.getMainLooper());
	boolean running;
	long last;

	public Engine(org.andengine.b.c.b options) {
		this.options = options;
	}

	public void a(org.andengine.b.b.c handler) {
		handlers.add(handler);
	}

	public org.andengine.opengl.d.e g() {
		return vbo;
	}

	public TextureManager h() {
		return textures;
	}

	public MusicManager i() {
		return music;
	}

	public void post(Runnable runnable) {
		queue.add(runnable);
	}

	public void start() {
		if (running) return;
		running = true;
		last = SystemClock.uptimeMillis();
		looper.post(this);
	}

	public void stop() {
		running = false;
		looper.removeCallbacks(this);
	}

	/**
	 * This stub ticks on the main looper every 16 ms, unlike AndEngine, which runs updates and
	 * posted runnables on its own update thread.
	 */
	@Override
	public void run() {
		if (!running) return;
		long now = SystemClock.uptimeMillis();
		float seconds = (now - last) / 1000f;
		last = now;
		Runnable r;
		while ((r = queue.poll()) != null) r.run();
		for (org.andengine.b.b.c h : handlers) h.a(seconds);
		if (scene != null) scene.update(seconds);
		looper.postDelayed(this, 16);
	}
}
