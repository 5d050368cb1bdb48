/*
 * Builds an effect sprite from a center point. hideAndRemove gives activity.a a Runnable that
 * calls a(0) and detaches the sprite. followTarget and moveTo start threads, held in moveThread,
 * that move the sprite 2 units at a time with BallSprite.stepToward. Each loop runs while
 * moveThread is non-null and clears it on arrival.
 */
package com.talbefen.game;

import android.graphics.PointF;

import com.talbefen.dialog2.DataCallback;
import com.talbefen.line5.BaseEngine;
import com.talbefen.line5.PlayActivity;

import org.andengine.c.d.a_2;

public class TrailSprite extends a_2 {
	DataCallback listener = null;
	Thread moveThread = null;
	
	public TrailSprite(float centerX, float centerY, float width, float height,
			org.andengine.opengl.c.c.c texture,	org.andengine.opengl.d.e vbo) {
		
		// Converts center to top-left: center (100,100) with size 110 passes (45,45) to super.
		super(centerX-width/2, centerY-height/2, width, height, texture, vbo);
	}
	
	public TrailSprite(float centerX, float centerY, float width, float height,
			org.andengine.opengl.c.c.c texture,	org.andengine.opengl.d.e vbo,
			DataCallback listener) {
		
		super(centerX-width/2, centerY-height/2, width, height, texture, vbo);
		this.listener = listener;
	}
	
	public void hideAndRemove(final BaseEngine activity) {
		activity.a(new Runnable() {
			@Override
			public void run() {
				a(0);
				activity.scene.c(TrailSprite.this);
			}
		});
	
	
	}

	/**
	 * Sleeps runInterval milliseconds on every pass, the final snap included, and sends no
	 * callback on arrival.
	 */
	public void followTarget(final BaseEngine activity, final ChaseSprite target, final int runInterval) {
			moveThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(moveThread != null) {
					try {						
						if (BallSprite.distance(a_(), j(), target.a_() - v()/2.5F, target.j() - w()*0.9F) > 2) {
							PointF np = BallSprite.stepToward(new PointF(
									a_(), j()), new PointF(target.a_() - v()/2.5F, target.j() - w()*0.9F), 2F);
							a(np.x, np.y);
						} else {
							moveThread = null;
							a(target.a_() - v()/2.5F, target.j() - w());
						} 
						Thread.sleep(runInterval);
					} catch(Exception ex) {}
				}
			}
		});
		moveThread.start();
	}

	/**
	 * Moves every 7 milliseconds, then snaps exactly to (posX, posY), clears moveThread and calls
	 * onUpdated once.
	 */
	public void moveTo(final PlayActivity activity, final float posX, final float posY) {
		moveThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(moveThread != null) {
					try {
						if (BallSprite.distance(a_(), j(), posX, posY) > 2) {
							PointF np = BallSprite.stepToward(new PointF(
									a_(), j()), new PointF(posX, posY), 2F);
							a(np.x, np.y);
							 
							Thread.sleep(7);
						}
						else {
							moveThread = null;
							a(posX, posY);
							
							if (listener != null)
								listener.onUpdated(TrailSprite.this);
						
							break;
						} 
					} catch (Exception ex) {}
				}
			}
		});
		moveThread.start();
	}
}
