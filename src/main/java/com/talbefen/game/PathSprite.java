/*
 * A sprite that loops along a list of BoardCells on its own thread until detached. Every 15 ms,
 * followPath's loop passes a() the point BallSprite.stepToward gives for a step of 2 toward the
 * next cell's centre. Within 2 units it passes the centre itself and advances pathIndex. On
 * reaching the last cell it jumps back to the first one.
 */
package com.talbefen.game;

import android.graphics.PointF;

import com.talbefen.line5.PlayActivity;

import java.util.List;

public class PathSprite extends org.andengine.c.d.d {

	List<BoardCell> path = null;
	/**
	 * Index of the cell last reached; followPath does not reset it.
	 */
	int pathIndex = 0;
	Thread thread = null;

	public PathSprite(float pX, float pY, org.andengine.opengl.c.c.d pTextureRegion,
			org.andengine.opengl.d.e pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	public void detach(final PlayActivity activity){
		// Clearing the thread reference ends the movement loop
		thread = null;
		activity.a(new Runnable() {
			
			@Override
			public void run() {
				activity.scene.c(PathSprite.this);
			}
		});
	}
	
	public void followPath(List<BoardCell> cells){
		path = cells;
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(thread != null){
					try {
						// Step towards the next cell; jump back to the first cell at the end of the path
						if (pathIndex < path.size() - 1){
							BoardCell target = path.get(pathIndex + 1);
							float xPos = a_();
							float yPos = j();
							if (BallSprite.distance(xPos, yPos, target.getCenterX(), target.getCenterY()) > 2){
								PointF pt = BallSprite.stepToward(new PointF(a_(), j()), new PointF(target.getCenterX(), target.getCenterY()), 2);
								PathSprite.this.a(pt.x, pt.y);
							}else{
								pathIndex = pathIndex + 1;
								PathSprite.this.a(target.getCenterX(), target.getCenterY());
							}
						}
						// Checked right after advancing, so the jump back happens on the same pass
						// that reaches the last cell. A one-cell path is reset to its cell every
						// pass, and an empty path leaves the sprite where it is.
						if (pathIndex == path.size() - 1){
							pathIndex = 0;
							BoardCell firstCell = path.get(pathIndex);
							PathSprite.this.a(firstCell.getCenterX(), firstCell.getCenterY());
						}
						
						Thread.sleep(15);
					} catch (Exception e) {
						
					}
				}
			}
		});
		thread.start();
	}
}
