/*
 * Checks BallSprite's neighbour rule and its single step toward a target point.
 */
package com.talbefen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BallSpriteTest {

	/**
	 * A ball with a tiny region, placed on a cell at the given row and column.
	 */
	static BallSprite ball(int row, int column) {
		BallSprite ball = new BallSprite(0, 0, 0, new org.andengine.opengl.c.c.d(10, 10), null, null);
		ball.cell = new BoardCell(row, column);
		return ball;
	}

	@Test
	public void adjacentMeansOneOfTheEightSurroundingCells() {
		BallSprite centre = ball(3, 3);
		int adjacent = 0;
		// The 5 by 5 square centred on row 3, column 3 holds the eight neighbours plus the centre
		// itself, and the centre is not adjacent.
		for (int r = 1; r <= 5; r++) {
			for (int c = 1; c <= 5; c++) {
				if (centre.isAdjacent(ball(r, c))) adjacent++;
			}
		}
		assertEquals(8, adjacent);
		assertEquals(false, centre.isAdjacent(ball(3, 3)));
	}

	@Test
	public void stepTowardMovesOneStepAlongTheLineAndStopsAtTheEnd() {
		PointF step = BallSprite.stepToward(new PointF(0, 0), new PointF(0, -10), 2);
		assertEquals(0, step.x, 0.001);
		assertEquals(-2, step.y, 0.001);
		// Toward (10, 5) the expected step is (2, 1): x moves the full step of 2 and y moves half
		// as much.
		step = BallSprite.stepToward(new PointF(0, 0), new PointF(10, 5), 2);
		assertEquals(2, step.x, 0.001);
		assertEquals(1, step.y, 0.001);
		// A target closer than the step is returned as the same object.
		PointF end = new PointF(1, 1);
		assertSame(end, BallSprite.stepToward(new PointF(0, 0), end, 2));
	}
}
