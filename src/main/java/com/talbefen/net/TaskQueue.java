package com.talbefen.net;

import java.util.ArrayList;

public class TaskQueue {
	private ArrayList<Runnable>	running	= new ArrayList<Runnable>();
	private ArrayList<Runnable>	pending	= new ArrayList<Runnable>();

	private static TaskQueue	instance;

	/**
	 * Lazily created on first call with no locking, so the single instance is only guaranteed when
	 * every caller runs on one thread.
	 */
	public static TaskQueue getInstance() {
		if (instance == null)
			instance = new TaskQueue();
		return instance;
	}

	public synchronized void enqueue(Runnable r) {
		pending.add(r);
		// At most 20 tasks run at once; later ones wait in pending until finish() frees a slot.
		if (running.size() < 20)
			startNext();
	}

	private void startNext() {
		if (!pending.isEmpty()) {
			Runnable r = pending.get(0);
			pending.remove(0);
			running.add(r);
			(new Thread(r)).start();
		}
	}

	/**
	 * Called by a task when it ends, on its own thread; starts at most one waiting task in its
	 * place.
	 */
	public synchronized void finish(Runnable r) {
		running.remove(r);
		startNext();
	}

}
