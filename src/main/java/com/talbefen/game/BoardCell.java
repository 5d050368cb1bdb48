/*
 * Holds one grid square's state: the BallSprite in it, its row and column, and several flags.
 * Every screen coordinate is derived from PlayActivity's static boardLeft, boardTop and cell
 * sizes. attachMark and attachFade link a ball to this cell in both directions. release clears the
 * ball and can notify the ItemCallback. cover and attachFadeSprite add overlay sprites that
 * uncover and removeFade later detach. countNeighbors reads the activity's cells array.
 */
package com.talbefen.game;

import com.talbefen.custom.MyCell;
import com.talbefen.dialog2.ItemCallback;
import com.talbefen.line5.PlayActivity;

import java.util.ArrayList;
import java.util.List;

public class BoardCell {
	public BallSprite ball = null;
	public int row = -1;
	public int column = -1;
	public boolean empty = true;
	/**
	 * When false, release stays silent and countNeighbors ignores this cell's ball.
	 */
	public boolean notifyOnFree = true;
	/**
	 * Set when the next ball attached here should get a ring. attachMark and attachFade call
	 * showRing once and clear the flag.
	 */
	public boolean ringPending = false;
	public boolean locked = false;
	public boolean covered = false;
	ItemCallback listener = null;
	org.andengine.c.d.d markSprite = null;
	org.andengine.c.d.d fadeSprite = null;
	List<MyCell.CellUndo> undoCells = new ArrayList<MyCell.CellUndo>();
	
	public BoardCell(int row, int column) {
		this.row = row;
		this.column = column;
		ball = null;
	}
	
	public BoardCell(int row, int column, ItemCallback listener) {
		this.row = row;
		this.column = column;
		ball = null;
		this.listener = listener;
	}
	
	/**
	 * ball must be non-null, because it is used before the later null test. Example: with
	 * boardLeft 0, cellWidth 60, column 2 and v() 50, x = 0 + 120 + 30 - 25 = 125, which centers
	 * the ball in the cell.
	 */
	public void attachMark(PlayActivity activity, BallSprite ball) {
		this.ball = ball;

		float newPositionX = PlayActivity.boardLeft + column * PlayActivity.cellWidth + PlayActivity.cellWidth / 2 - this.ball.v() / 2;
		float newPositionY = PlayActivity.boardTop + row * PlayActivity.cellHeight + PlayActivity.cellHeight / 2 - this.ball.w() / 2;

		this.ball.a(newPositionX, newPositionY);
		this.ball.c(1.0f);

		empty = false;
		this.ball.cell = this;
		
		if (ball != null && ringPending == true) {
			ringPending = false;
			ball.showRing(activity);
		}
	}
	
	/**
	 * Links the ball like attachMark but leaves its position alone, because moveToCell's thread
	 * carries the ball over.
	 */
	public void attachFade(PlayActivity activity, BallSprite ball) {
		this.ball = ball;
		
		this.ball.c(1.0f);
		
		empty = false;
		this.ball.cell = this;
		
		if (ball != null && ringPending == true) {
			ringPending = false;
			ball.showRing(activity);
		}
	}
	
	/**
	 * Placed one unit inside the cell's top-left corner. Calling it again keeps only the newer
	 * sprite for uncover.
	 */
	public void cover(PlayActivity activity, org.andengine.c.d.d sprite) {
		sprite.a(getLeft()+1, getTop()+1);
		sprite.b(1);
		activity.scene.b(sprite);
		this.markSprite = sprite;
	}
	
	/**
	 * Works like cover but calls b(5000) and stores the sprite for removeFade.
	 */
	public void attachFadeSprite(PlayActivity activity, org.andengine.c.d.d sprite) {
		sprite.a(getLeft()+1, getTop()+1);
		sprite.b(5000);
		activity.scene.b(sprite);
		this.fadeSprite = sprite;
	}
	
	public org.andengine.c.d.d getMarkSprite() {
		return this.markSprite;
	}	
	
	/**
	 * The field is cleared at once, so a repeated call does nothing. The Runnable detaches the
	 * copy it captured.
	 */
	public void removeFade(final PlayActivity activity) {
		if (fadeSprite != null) {
			final org.andengine.c.d.d tmp = fadeSprite;
			fadeSprite = null;
			activity.a(new Runnable() {
				@Override
				public void run() {
					if (tmp != null)
						activity.scene.c(tmp);
				}
			});
		}
	}
	
	public void uncover(final PlayActivity activity) {
		if (markSprite != null) {
			final org.andengine.c.d.d tmp = markSprite;
			markSprite = null;
			activity.a(new Runnable() {
				@Override
				public void run() {
					if (tmp != null)
						activity.scene.c(tmp);
				}
			});
		}
	}
	
	/**
	 * Leaves ball.cell pointing here; the next attach call resets it.
	 */
	public void release() {
		ball = null;
		this.empty = true;
		if (listener != null && notifyOnFree == true)
			listener.onResult(this);
	}
	

	
	public float getLeft() {
		return PlayActivity.boardLeft + column * PlayActivity.cellWidth;
	}
	
	public float getTop() {
		return PlayActivity.boardTop + row * PlayActivity.cellHeight;
	}
	
	/**
	 * This is the point that BallSprite.moveToCell steers the ball toward.
	 */
	public float getCenterX() {
		return PlayActivity.boardLeft + column * PlayActivity.cellWidth + PlayActivity.cellWidth / 2;
	}
	
	public float getCenterY() {
		return PlayActivity.boardTop + row * PlayActivity.cellHeight + PlayActivity.cellHeight / 2;
	}
	
	// Counts the surrounding cells (including diagonals) holding a ball of the same color.
	public int countNeighbors(final PlayActivity activity) {
		int neighborsCount = 0;

		if (ball != null) {

			// Each test checks bounds first, so edge and corner cells skip neighbors that are off
			// the grid. A corner can count at most 3. A neighbor counts only if its notifyOnFree
			// is true and its ball has the same colorIndex. The result is 0 when this cell has no
			// ball.
			if (row > 0
					&& activity.cells[row - 1][column].notifyOnFree == true
					&& activity.cells[row - 1][column].ball != null
					&& activity.cells[row - 1][column].ball.colorIndex == ball.colorIndex) {
				neighborsCount++;
			}

			if (row < activity.rowCount - 1
					&& activity.cells[row + 1][column].notifyOnFree == true
					&& activity.cells[row + 1][column].ball != null
					&& activity.cells[row + 1][column].ball.colorIndex == ball.colorIndex) {
				neighborsCount++;
			}

			if (column > 0
					&& activity.cells[row][column - 1].notifyOnFree == true
					&& activity.cells[row][column - 1].ball != null
					&& activity.cells[row][column - 1].ball.colorIndex == ball.colorIndex) {
				neighborsCount++;
			}

			if (column < activity.columnCount - 1
					&& activity.cells[row][column + 1].notifyOnFree == true
					&& activity.cells[row][column + 1].ball != null
					&& activity.cells[row][column + 1].ball.colorIndex == ball.colorIndex) {
				neighborsCount++;
			}
			
		
			if (row > 0 && column > 0
					&& activity.cells[row - 1][column - 1].notifyOnFree == true
					&& activity.cells[row - 1][column - 1].ball != null
					&& activity.cells[row - 1][column - 1].ball.colorIndex == ball.colorIndex) {
				neighborsCount++;
			}

			if (row > 0
					&& column < activity.columnCount - 1
					&& activity.cells[row - 1][column + 1].notifyOnFree == true
					&& activity.cells[row - 1][column + 1].ball != null
					&& activity.cells[row - 1][column + 1].ball.colorIndex == ball.colorIndex) {
				neighborsCount++;
			}

			if (row < activity.rowCount - 1
					&& column < activity.columnCount - 1
					&& activity.cells[row + 1][column + 1].notifyOnFree == true
					&& activity.cells[row + 1][column + 1].ball != null
					&& activity.cells[row + 1][column + 1].ball.colorIndex == ball.colorIndex) {
				neighborsCount++;
			}

			if (row < activity.rowCount - 1
					&& column > 0
					&& activity.cells[row + 1][column - 1].notifyOnFree == true
					&& activity.cells[row + 1][column - 1].ball != null
					&& activity.cells[row + 1][column - 1].ball.colorIndex == ball.colorIndex) {
				neighborsCount++;
			}
					
		}

		return neighborsCount;
	}
	
	

}
