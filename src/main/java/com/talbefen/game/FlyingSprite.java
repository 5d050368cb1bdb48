/*
 * Moves a sprite toward a NumberDisplay on its own thread and reports arrival through its
 * DataCallback. Every 5 ms, moveTo's loop lowers k() by 0.005 while it is above 0.7 and passes a()
 * the point BallSprite.stepToward gives for a step of 2. Once BallSprite.distance is 2 or less, it
 * passes the target point itself, calls onUpdated with this sprite and stops. detach hands
 * activity.a a Runnable that calls activity.scene.c on the sprite.
 */
package com.talbefen.game;

import android.graphics.PointF;

import com.talbefen.dialog2.DataCallback;
import com.talbefen.line5.PlayActivity;

public class FlyingSprite extends org.andengine.c.d.d {

	DataCallback listener = null;
	
	public FlyingSprite(float pX, float pY, org.andengine.opengl.c.c.d pTextureRegion,
			org.andengine.opengl.d.e pVertexBufferObjectManager, DataCallback callback) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		listener = callback;
	}
	
	public void detach(final PlayActivity activity){
		activity.a(new Runnable() {
			
			@Override
			public void run() {
				activity.scene.c(FlyingSprite.this);
			}
		});
	}
	
	public void moveTo(final PlayActivity activity, final NumberDisplay target){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(true){
					try {
						// Starting from 1.0, k() needs about 60 passes, roughly 0.3 s, to reach
						// 0.7, unless arrival ends the loop first.
						if (k() > 0.7f){
							c(k() - 0.005f);
						}
						
						if (BallSprite.distance(a_(), j(), target.getX(), target.getY()) > 2){
							PointF pt = BallSprite.stepToward(new PointF(a_(), j()), 
									new PointF(target.getX(), target.getY()), 2);
							FlyingSprite.this.a(pt.x, pt.y);
						}else{
							FlyingSprite.this.a(target.getX(), target.getY());
							if (listener != null){
								listener.onUpdated(FlyingSprite.this);
							}
							break;
						}
						Thread.sleep(5);
					} catch (Exception e) {
						
					}
				}
			}
		});
		thread.start();
	}
	
}
