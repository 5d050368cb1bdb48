/*
 * Animates one colored ball on the board. moveToCell, moveToSprite and moveToBall each start a
 * thread that moves the ball 2 units toward a goal every few milliseconds using stepToward, then
 * report arrival through the DataCallback listener's onUpdated. The finished flag, set by dispose
 * and remove, ends those loops and stops new effects from being added. moveThread is the busy flag
 * that canEnter checks. At most one pulse effect and one ring effect are held, and the overridden
 * a(float, float) keeps them on the ball. Scene removals are wrapped in Runnables handed to
 * activity.a.
 */
package com.talbefen.game;

import android.graphics.PointF;

import com.talbefen.dialog2.DataCallback;
import com.talbefen.line5.PlayActivity;

public class BallSprite extends org.andengine.c.d.d {
	DataCallback listener = null;
	public BoardCell cell = null;
	public int colorIndex = -1;
	boolean wasSelected = false;
	boolean moving = false;
	public org.andengine.c.d.d shadow = null;
	public BallSprite partner = null;
	public boolean selected = false;
	/**
	 * Extra vertical offset used on arrival. moveToCell sets it to 15, and the settling passes
	 * step it 15, -10, 0.
	 */
	int bounceOffset = 0;
	boolean finished = false;
	/**
	 * Non-null only while a moveToCell thread runs. That thread clears it itself when it settles,
	 * and moveToSprite clears it to end such a loop. It is volatile so the loop sees a change made
	 * from another thread.
	 */
	volatile Thread moveThread = null;
	/**
	 * The cell the ball left on its last move. canEnter and moveToCell refuse to go straight back
	 * into it.
	 */
	BoardCell previousCell = null;	
	TrailSprite pulseEffect = null;
	TrailSprite ringEffect = null;
    boolean marked = false;
	
	/**
	 * Returns false while a moveToCell thread runs, true for the current cell, and otherwise true
	 * unless newCell is the cell just left. For example, after a move from A to B, canEnter(A) is
	 * false until the ball moves on to a third cell C.
	 */
	public boolean canEnter(BoardCell newCell) {
		if (moveThread != null)
			return false;
		if (cell == newCell)
			return true;
		else if (newCell != previousCell)
			return true;
		else
			return false;
	}
	
	/**
	 * cell must already be set, for instance by BoardCell.attachMark, because cell.release() is
	 * called on it. A request back to previousCell returns without doing anything. Passing the
	 * current cell only replays the arrival bounce.
	 */
	public void moveToCell(final PlayActivity activity, BoardCell newCell) {
		if (newCell != cell) {
			if (newCell != previousCell) {
				previousCell = cell;
				cell.release();
				newCell.attachFade(activity, this);
			} else 
				return;
		}

		bounceOffset = 15;

		// When a thread is already running, no second one starts. The running loop reads cell on
		// every pass, so it turns toward the new cell, and the reset bounceOffset restarts the
		// bounce from 15.
		if (moveThread == null) {
			moveThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The loop ends when moveThread is cleared or the ball is finished. An
					// exception in any pass is swallowed and the loop goes on.
					while (moveThread != null && finished == false) {
						try {
							if (distance(getCenterX(), getCenterY(),
									cell.getCenterX(), cell.getCenterY()) > 2) {
								PointF np = stepToward(
										new PointF(getCenterX(), getCenterY()),
										new PointF(cell.getCenterX(), cell
												.getCenterY()), 2F);
								// The point is offset by half of v() and w(), the same halves that
								// getCenterX and getCenterY add back.
								a(np.x - v() / 2, np.y - w() / 2);
							} else {
								// small bounce on arrival: +15, then -10, then settled
								a(
										cell.getCenterX() - v() / 2,
										cell.getCenterY() - w() / 2
												+ bounceOffset);
								// The first settled pass draws at +15 and the second at -10. The
								// third draws at 0 and exits. moveThread is cleared before
								// onUpdated, so a listener that calls canEnter or moveToCell finds
								// the ball idle.
								if (bounceOffset == 0) {
									moveThread = null;
									if (listener != null)
										listener.onUpdated(BallSprite.this);
									return;
								} else if (bounceOffset == 15) {
									bounceOffset = -10;
									Thread.sleep(5);
								} else if (bounceOffset == -10) {
									bounceOffset = 0;
									Thread.sleep(5);
								}
							}
							Thread.sleep(5);
						} catch (Exception e) {
						}
					}
				}
			});
			moveThread.start();
		}
	} 

	public BallSprite(final int index, float left, float top,
			final org.andengine.opengl.c.c.d r,  final org.andengine.opengl.d.e vbo,
			DataCallback listener) {
		// Both sides are cellWidth - 10, so the ball is square even when cells are not.
		super(left, top, PlayActivity.cellWidth - 10, PlayActivity.cellWidth - 10, r, vbo);
		this.colorIndex = index;
		this.listener = listener;
	}

	/**
	 * This thread is not stored in moveThread, so canEnter can return true while it runs. Each
	 * pass, while k() is above 0.5, it calls c with k() minus 0.005; starting from 1.0 that takes
	 * about 100 passes. The goal is the horizontal middle of the target, a third of its w() below
	 * j(). On arrival it snaps there, calls onUpdated once and exits.
	 */
	public void moveToSprite(final PlayActivity activity, final TrailSprite target) {
		moveThread = null;

		new Thread(new Runnable() {
			@Override
			public void run() {
				while (finished == false) {
					try {
						if (k() > 0.5) {
							c(k() - 0.005f);
						}

						if (distance(getCenterX(), getCenterY(),
								target.a_() + target.v() / 2, target.j()
										+ target.w() / 3) > 2) {
							PointF np = stepToward(
									new PointF(getCenterX(), getCenterY()),
									new PointF(target.a_() + target.v() / 2,
											target.j() + target.w() / 3), 2F);
							a(np.x - v() / 2, np.y - w() / 2);

							Thread.sleep(5);
						} else {
							a(target.a_() + target.v() / 2 - v()
									/ 2, target.j() + target.w() / 3 - w() / 2);

							if (listener != null)
								listener.onUpdated(BallSprite.this);

							break;
						}
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	/**
	 * Uses the same loop as moveToSprite, aimed at a point gap units (20) below the target ball's
	 * center.
	 */
	public void moveToBall(final PlayActivity activity, final BallSprite target) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (finished == false) {
					try {
						if (k() > 0.5) {
							c(k() - 0.005f);
						}

						float gap = 20;
						if (distance(getCenterX(), getCenterY(),
								target.getCenterX(),
								target.getCenterY() + gap) > 2) {
							PointF np = stepToward(
									new PointF(getCenterX(), getCenterY()),
									new PointF(target.getCenterX(),
											gap + target.getCenterY()), 2F);
							a(np.x - v() / 2, np.y - w() / 2);

							Thread.sleep(5);
						} else {
							a(target.getCenterX() - v() / 2,
									gap + (target.getCenterY() + gap - w() / 2));

							if (listener != null)
								listener.onUpdated(BallSprite.this);

							break;
						}
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	/**
	 * True when the target's cell is one of the eight surrounding cells, diagonals included. For
	 * example, (2,3) against (3,4) is true, (2,3) against (2,5) is false, and a cell against
	 * itself is false. Both balls must have a non-null cell.
	 */
	public boolean isAdjacent(BallSprite target) {
		return (cell.row == target.cell.row && (cell.column == target.cell.column - 1 || cell.column == target.cell.column + 1))
				|| (cell.column == target.cell.column && (cell.row == target.cell.row - 1 || cell.row == target.cell.row + 1))
				|| ((cell.row == target.cell.row - 1 || cell.row == target.cell.row + 1) && (cell.column == target.cell.column - 1 || cell.column == target.cell.column + 1))
				|| ((cell.column == target.cell.column - 1 || cell.column == target.cell.column + 1) && (cell.row == target.cell.row - 1 || cell.row == target.cell.row + 1));
	}

	/**
	 * Setting finished ends any movement loop on its next check. When the ball still has a cell,
	 * onFailed is sent first, and only if a ring effect was showing; onLoaded is sent after it.
	 */
	public void dispose(final PlayActivity activity) {
		finished = true;
		a(false);
		
		if (pulseEffect != null) {
			pulseEffect.a(false);
			final TrailSprite tmp = pulseEffect;
			pulseEffect = null;
			tmp.hideAndRemove(activity);
		}
		
		if (ringEffect != null) {
			ringEffect.a(false);
			final TrailSprite tmp = ringEffect;
			ringEffect = null;
			tmp.hideAndRemove(activity);
			
			if (listener != null && cell != null)
				listener.onFailed(BallSprite.this);
		}
		
		if (listener != null && cell != null)
			listener.onLoaded(this);

		activity.a(new Runnable() {
			@Override
			public void run() {
				if (shadow != null)
					activity.scene.c(shadow);
				activity.scene.c(BallSprite.this);
			}
		});
	}

	/**
	 * Does the same teardown as dispose but sends no listener notifications. moveThenDestroy
	 * relies on this as its arrival handler.
	 */
	public void remove(final PlayActivity activity) {
		finished = true;
		a(false);
				
		if (pulseEffect != null) {
			pulseEffect.a(false);
			final TrailSprite tmp = pulseEffect;
			pulseEffect = null;
			tmp.hideAndRemove(activity);
		}
		
		if (ringEffect != null) {
			ringEffect.a(false);
			final TrailSprite tmp = ringEffect;
			ringEffect = null;
			tmp.hideAndRemove(activity);
		}
		
		activity.a(new Runnable() {
			@Override
			public void run() {
				if (shadow != null)
					activity.scene.c(shadow);
				activity.scene.c(BallSprite.this);
			}
		});
	}

	/**
	 * Replaces listener, so the earlier callback hears nothing more about this ball. When
	 * moveToSprite reports arrival, the new onUpdated calls remove.
	 */
	public void moveThenDestroy(final PlayActivity activity, TrailSprite target) {
		if (pulseEffect != null) {
			pulseEffect.a(false);
			final TrailSprite tmp = pulseEffect;
			pulseEffect = null;
			tmp.hideAndRemove(activity);
		}
		
		if (ringEffect != null) {
			ringEffect.a(false);
			final TrailSprite tmp = ringEffect;
			ringEffect = null;
			tmp.hideAndRemove(activity);
		}
		
		listener = new DataCallback() {
			@Override
			public void onUpdated(Object result) {
				remove(activity);
			}

			@Override
			public void onLoaded(BallSprite sender) {				
			}

			@Override
			public void onFailed(BallSprite sender) {
			}
		};

		moveToSprite(activity, target);
	}
	
	/**
	 * Only detaches the shadow; the shadow field keeps its reference.
	 */
	public void removeShadow(final PlayActivity activity) {
		activity.a(new Runnable() {
			@Override
			public void run() {
				if (shadow != null)
					activity.scene.c(shadow);
			}
		});
	}

	/**
	 * Calls a(true), the counterpart of the a(false) that the show methods call when they add a
	 * pulse.
	 */
	public void deselect(final PlayActivity activity) {
        marked = false;
		if (pulseEffect != null) {
			pulseEffect.a(false);
			final TrailSprite tmp = pulseEffect;
			pulseEffect = null;
			tmp.hideAndRemove(activity);
		}

		a(true);
	}
	
	/**
	 * Replaces the ring with a 110 by 110 TrailSprite centered on the ball, calls b on it with one
	 * less than this ball's h(), and calls scene.m() after adding it.
	 */
	public void showRing(final PlayActivity activity) {		
        marked = false;
		if (ringEffect != null) {
			ringEffect.a(false);
			final TrailSprite tmp = ringEffect;
			ringEffect = null;
			tmp.hideAndRemove(activity);
		}
		
		if (finished == false) {
			ringEffect = new TrailSprite(getCenterX(), getCenterY(), 110, 110, activity.effectTexture, activity.e());		
			ringEffect.b(h()-1);		
			ringEffect.a(250, true);	
			activity.scene.b(ringEffect);
			activity.scene.m();
		}
	}
	
	/**
	 * The show methods share one shape. Each drops the old pulse, then, unless finished, calls
	 * a(false) and adds a ball-sized TrailSprite taken from a texture array at colorIndex.
	 * colorIndex therefore has to be a valid index, not the initial -1.
	 */
	public void showNormalEffect(final PlayActivity activity) {		
        marked = false;
		if (pulseEffect != null) {
			pulseEffect.a(false);
			final TrailSprite tmp = pulseEffect;
			pulseEffect = null;
			tmp.hideAndRemove(activity);
		}
		
		if (finished == false) {
			a(false);
			pulseEffect = new TrailSprite(getCenterX(), getCenterY(), v(), w(), activity.normalEffectTextures[colorIndex], activity.e());
			pulseEffect.b(h());
			pulseEffect.a(250, true);
			activity.scene.b(pulseEffect);
		}
	}

	public void showScoreEffect(final PlayActivity activity) {
		marked = false;
		if (pulseEffect != null) {
			pulseEffect.a(false);
			final TrailSprite tmp = pulseEffect;
			pulseEffect = null;
			tmp.hideAndRemove(activity);
		}
		
		if (finished == false) {
			a(false);
			pulseEffect = new TrailSprite(getCenterX(), getCenterY(), v(), w(), activity.scoreEffectTextures[colorIndex], activity.e());
			pulseEffect.b(h());
			pulseEffect.a(150, true);
			activity.scene.b(pulseEffect);
		}

		// The sound plays whenever the setting is on, even when the ball is already finished.
		if (activity.gameData.isSound()) 
			activity.scoreSound.d();
	}

    /**
     * This is the only place that sets marked, and only when the ball is not finished. showBurst
     * leaves marked as it is, while showRing, showNormalEffect, showScoreEffect and deselect clear
     * it.
     */
    public void showHighlight(final PlayActivity activity) {
        if (pulseEffect != null) {
			pulseEffect.a(false);
			final TrailSprite tmp = pulseEffect;
			pulseEffect = null;
			tmp.hideAndRemove(activity);
		}
		
		if (finished == false) {
            marked = true;
			a(false);
			pulseEffect = new TrailSprite(getCenterX(), getCenterY(), v(), w(), activity.highlightTextures[colorIndex], activity.e());
			pulseEffect.b(h());
			pulseEffect.a(150, true);
			activity.scene.b(pulseEffect);
		}
    }

    public void showBurst(final PlayActivity activity) {
       if (pulseEffect != null) {
			pulseEffect.a(false);
			final TrailSprite tmp = pulseEffect;
			pulseEffect = null;
			tmp.hideAndRemove(activity);
		}
		
		if (finished == false) {
			a(false);
			pulseEffect = new TrailSprite(getCenterX(), getCenterY(), v(), w(), activity.burstTextures[colorIndex], activity.e());
			pulseEffect.b(h());
			pulseEffect.a(150, true);
			activity.scene.b(pulseEffect);
		}
    }
    
    public boolean isMarked() {
        return marked;
    }
    
	/**
	 * The effect centers come from getCenterX and getCenterY, read before super.a(nx, ny) runs.
	 */
	@Override
	public void a(float nx, float ny) {
		if (ringEffect != null && finished == false) 
			ringEffect.a(getCenterX() - ringEffect.v() / 2, getCenterY() - ringEffect.w() / 2);	

		if (pulseEffect != null && finished == false) 
			pulseEffect.a(getCenterX() - pulseEffect.v() / 2, getCenterY() - pulseEffect.w() / 2);

		super.a(nx, ny);
	}

	public float getCenterX() {
		return this.a_() + this.v() / 2;
	}

	public float getCenterY() {
		return this.j() + this.w() / 2;
	}

	/**
	 * The movement loops treat a distance of 2 or less as arrival, which matches their step length
	 * of 2.
	 */
	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1)
				* (y2 - y1));
	}

	// Advances start by one step of length move along the line toward end;
	// returns end itself once the step would reach or pass it.
	public static PointF stepToward(PointF start, PointF end, float move) {
		float xD = end.x - start.x;
		float yD = end.y - start.y;
		if (xD == 0 && yD == 0)
			return end;

		// Steps along y when the line is vertical or steeper than 45 degrees, and along x
		// otherwise. Each step covers move units on the larger axis, and the division is always by
		// a nonzero delta. Example: start (0,0), end (10,4), move 2 takes the x branch, newX = 2,
		// y = 4*2/10 = 0.8, giving (2, 0.8).
		if (xD == 0 || yD / xD > 1 || yD / xD < -1) {
			if (start.y > end.y)
				move = -move;
			float newY = start.y + move;
			// Returns end itself rather than a point beyond it.
			if ((move > 0 && newY >= end.y) || (move < 0 && newY <= end.y))
				return end;
			else
				return new PointF((end.x - start.x) * newY / (end.y - start.y)
						+ start.x - start.y * (end.x - start.x)
						/ (end.y - start.y), newY);
		} else {
			if (start.x > end.x)
				move = -move;
			float newX = start.x + move;
			if ((move > 0 && newX >= end.x) || (move < 0 && newX <= end.x))
				return end;
			else
				return new PointF(newX, (end.y - start.y) * newX
						/ (end.x - start.x) + start.y - start.x * (end.y - start.y) / (end.x - start.x));
		}
	}
}
