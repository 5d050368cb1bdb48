/*
 * Passes a TrailSprite effect along a chain of level items. spawnTrail puts a trail twice this
 * sprite's size centered on it. chaseTarget starts a thread that moves the trail 2 units at a time
 * toward the target's a_() and j(). On arrival it removes the trail, spawns a new one on the
 * target, and keeps chasing the LevelActivity's selectedLevel when that is a different sprite.
 */
package com.talbefen.game;

import android.graphics.PointF;

import com.talbefen.line5.BaseEngine;
import com.talbefen.line5.LevelActivity;

public class ChaseSprite extends org.andengine.c.d.d {
	public LevelItem owner = null;
	boolean active = false;
	public TrailSprite trail = null;
	Thread chaseThread = null;

	public ChaseSprite(LevelItem owner, float x, float y,
			org.andengine.opengl.c.c.d texture,
			org.andengine.opengl.d.e vbo) {
		super(x, y, texture, vbo);
		this.owner = owner;
	}

	public void spawnTrail(final BaseEngine engine) {
		if (trail != null) {
			final TrailSprite tmp = trail;
			trail = null;
			tmp.hideAndRemove(engine);
		}

		trail = new TrailSprite(this.a_(), this.j(), this.v() * 2,
				this.w() * 2, engine.effectTexture, engine.e());
		// center the trail, which is twice this sprite's size, on this sprite
		trail.a(this.a_() + this.v() / 2 - this.v() * 2 / 2, this.j()
				+ this.w() / 2 - this.w() * 2 / 2);

		trail.b(5);
		trail.a(250, true);
		engine.scene.b(trail);
	}

	@Override
	public void a(float nx, float ny) {
		// Skipped while a chase thread is set, so that only the thread moves the trail.
		if (trail != null && chaseThread == null)
			trail.a(
					nx + this.v() / 2 - this.v() * 2 / 2,
					ny + this.w() / 2 - this.w() * 2 / 2);

		super.a(nx, ny);
	}

	/**
	 * Returns without doing anything when there is no trail. engine is cast to LevelActivity only
	 * on arrival. By then chaseThread is already null, so any exception from that step ends the
	 * loop.
	 */
	public void chaseTarget(final BaseEngine engine,
			final ChaseSprite target) {
		if (trail == null)
			return;

		chaseThread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (chaseThread != null) {
							try {
								if (BallSprite.distance(trail.a_(), trail.j(),
										target.a_(), target.j()) > 2) {
									PointF np = BallSprite.stepToward(
											new PointF(trail.a_(),
													trail.j()),
											new PointF(
													target.a_(),
													target.j()),
											2);
									trail.a(np.x, np.y);
								} else {
									chaseThread  = null;
								
									trail.a(target.a_(),
											target.j());

									trail.hideAndRemove(engine);
									trail = null;

									// hand the trail over to the target and keep chasing the selected level
									target.spawnTrail(engine);
									LevelActivity act = (LevelActivity) engine;
									if (act.selectedLevel != target)
										target.chaseTarget(engine, act.selectedLevel);
								}
								Thread.sleep(5);
							} catch (Exception e) {
							}
						}
					}
				});
		chaseThread.start();
	}
}
