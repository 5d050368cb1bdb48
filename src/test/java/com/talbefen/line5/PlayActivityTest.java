/*
 * Drives the play screen under Robolectric through a Host that steps the game. It checks that a
 * dragged chain of adjacent same-coloured balls spends a move, scores and refills, and that short
 * or broken chains do nothing. It checks that meeting or missing the level goals shows the win or
 * fail panel and saves the outcome, that the pause panel resumes, replays and leaves, and that the
 * level editor toggles a cell's cover. Each play test first calls Screens.toMenu, which clears
 * MenuActivity.levels, so any edit to those static levels must come after it and before
 * Screens.play. The static helpers pick a chain, replay it as touches and read the dialog panels.
 */
package com.talbefen.line5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talbefen.game.BallSprite;
import com.talbefen.game.BoardCell;
import com.talbefen.game.GameConfig;
import com.talbefen.game.LevelData;
import com.talbefen.host.Host;
import com.talbefen.linesangel.R;

import java.util.function.IntPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	/** Two adjacent cells whose balls share a colour that the test accepts. */
	static BoardCell[] pair(PlayActivity play, IntPredicate accept) {
		// Scans cells row by row and, for each one, tries the right neighbour and then the one
		// below. It returns the first pair whose shared colour the predicate accepts, so the
		// result is the top-left-most such pair.
		for (int r = 0; r < play.rowCount; r++) {
			for (int c = 0; c < play.columnCount; c++) {
				for (int[] d : new int[][] { { 0, 1 }, { 1, 0 } }) {
					// Skips a neighbour past the last row or column instead of indexing outside
					// the cells array.
					if (r + d[0] >= play.rowCount || c + d[1] >= play.columnCount) continue;
					BallSprite a = play.cells[r][c].ball, b = play.cells[r + d[0]][c + d[1]].ball;
					// Holes hold no ball, so a pair touching a hole is passed over.
					if (a == null || b == null || a.colorIndex != b.colorIndex) continue;
					if (accept.test(a.colorIndex)) return new BoardCell[] { play.cells[r][c], play.cells[r + d[0]][c + d[1]] };
				}
			}
		}
		// Fails the calling test instead of returning null when the board holds no accepted pair.
		throw new AssertionError("no such pair on the board");
	}

	/**
	 * Accepts a colour when "matches either goal card" equals the flag. With cards of colours 2
	 * and 5, true accepts 2 or 5, and false accepts every other colour.
	 */
	static IntPredicate goal(PlayActivity play, boolean goal) {
		return color -> (color == play.slot.leftCard.colorIndex || color == play.slot.rightCard.colorIndex) == goal;
	}

	/**
	 * Replays a finger path: down on the first cell, a move over every cell in order including the
	 * first, then up on the last. A single cell gives down, move and up at one point, and each
	 * touch steps the host once.
	 */
	static void drag(Host host, PlayActivity play, BoardCell... cells) {
		Screens.touch(host, play, MotionEvent.ACTION_DOWN, cells[0].getCenterX(), cells[0].getCenterY());
		for (BoardCell cell : cells) Screens.touch(host, play, MotionEvent.ACTION_MOVE, cell.getCenterX(), cell.getCenterY());
		BoardCell last = cells[cells.length - 1];
		Screens.touch(host, play, MotionEvent.ACTION_UP, last.getCenterX(), last.getCenterY());
	}

	static void assertBoardFull(PlayActivity play) {
		for (int r = 0; r < play.rowCount; r++) {
			for (int c = 0; c < play.columnCount; c++) {
				boolean hole = false;
				// A cell is a hole when any entry in the level's cell list has its row and column.
				// A hole must have neither ball nor cover, and every other cell must have both.
				for (BoardCell h : play.levelData.cells) hole |= h.row == r && h.column == c;
				assertEquals(hole, play.cells[r][c].ball == null);
				assertEquals(!hole, play.cells[r][c].covered);
			}
		}
	}

	/**
	 * Takes the most recently added child of the dialog container and returns that dialog's first
	 * child as the panel.
	 */
	static ViewGroup panel(PlayActivity play) {
		ViewGroup dialogs = (ViewGroup) play.findViewById(R.id.viewDialog);
		return (ViewGroup) ((ViewGroup) dialogs.getChildAt(dialogs.getChildCount() - 1)).getChildAt(0);
	}

	/**
	 * Reads visibility from the panel's parent, the overlay that gets shown and hidden, not from
	 * the panel itself.
	 */
	static boolean showing(ViewGroup panel) {
		return ((View) panel.getParent()).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aGoalChainCountsTheGoalDownSpendsAMoveScoresAndRefills() {
		Host host = new Host();
		PlayActivity play = Screens.play(host, Screens.toMenu(host));
		// The first play after reaching the menu opens level 1.
		assertEquals(1, play.levelData.level);
		assertBoardFull(play);
		int goals = play.slot.getTotalCount();
		BoardCell[] pair = pair(play, goal(play, true));
		BallSprite first = pair[0].ball;
		drag(host, play, pair);
		// The spent move and the 30 points are counted as soon as the touch ends. The goal counter
		// and the score display only catch up over later steps.
		assertEquals(play.levelData.moveMax - 1, play.movesDisplay.getValue());
		assertEquals(30, play.score);
		// The first cell already holds a new ball, while the old one stays in the scene until its
		// removal ends.
		assertNotSame(first, pair[0].ball);
		assertBoardFull(play);
		// The goal count drops by two, one for each chained ball, and the shown score reaches 30.
		assertTrue(host.runUntil(() -> play.slot.getTotalCount() == goals - 2 && play.scoreDisplay.getValue() == 30, 10000));
		assertTrue(host.runUntil(() -> !play.scene.children.contains(first), 10000));
		// the refilled balls settle in their cells
		assertTrue(host.runUntil(() -> {
			for (BoardCell[] row : play.cells) for (BoardCell cell : row) {
				if (cell.ball != null && BallSprite.distance(cell.ball.getCenterX(), cell.ball.getCenterY(), cell.getCenterX(), cell.getCenterY()) > 0.5) return false;
			}
			return true;
		}, 15000));
		host.finishAll();
	}

	/**
	 * Compares identity and fails when both arguments are the same object; it is used here in
	 * place of a JUnit import.
	 */
	static void assertNotSame(Object a, Object b) {
		assertFalse(a == b);
	}

	@Test
	public void shortOrBrokenChainsMakeNoMove() {
		Host host = new Host();
		PlayActivity play = Screens.play(host, Screens.toMenu(host));
		int moves = play.movesDisplay.getValue();
		BoardCell[] pair = pair(play, goal(play, true));
		BallSprite ball = pair[0].ball;
		// A one-cell drag must leave its ball in place and visible.
		drag(host, play, pair[0]);
		assertSame(ball, pair[0].ball);
		assertTrue(ball.visible);
		// onto a ball of another colour
		BoardCell other = null;
		for (BoardCell[] row : play.cells) for (BoardCell cell : row) {
			// Keeps the last adjacent ball of another colour in row order. There may be none,
			// hence the null check before dragging.
			if (cell.ball != null && cell.ball.colorIndex != ball.colorIndex && ball.isAdjacent(cell.ball)) other = cell;
		}
		if (other != null) drag(host, play, pair[0], other);
		// onto a ball of the same colour that is not adjacent
		for (BoardCell[] row : play.cells) for (BoardCell cell : row) {
			if (cell.ball != null && cell != pair[0] && cell.ball.colorIndex == ball.colorIndex && !ball.isAdjacent(cell.ball)) other = cell;
		}
		drag(host, play, pair[0], other);
		// Neither broken drag spent a move, scored or replaced the first ball.
		assertEquals(moves, play.movesDisplay.getValue());
		assertEquals(0, play.score);
		assertSame(ball, pair[0].ball);
		host.finishAll();
	}

	@Test
	public void meetingTheGoalsWinsUnlocksTheNextLevelAndSavesTheResult() {
		Host host = new Host();
		MenuActivity menu = Screens.toMenu(host);
		// Changed after Screens.toMenu, which clears the levels, and before Screens.play opens
		// level 1. With targets 2 and 0, one two-ball chain in the left card's colour is enough to
		// win.
		MenuActivity.levels.get(0).target1 = 2;
		MenuActivity.levels.get(0).target2 = 0;
		PlayActivity play = Screens.play(host, menu);
		drag(host, play, pair(play, color -> color == play.slot.leftCard.colorIndex));
		assertTrue(host.runUntil(() -> play.won, 10000));
		ViewGroup panel = panel(play);
		assertEquals(R.drawable.bg_level_win, Screens.drawable(panel));
		// The win panel sits on an overlay filled with the trans colour.
		assertEquals(play.getColor(R.color.trans), ((ColorDrawable) ((View) panel.getParent()).getBackground()).getColor());
		assertTrue(showing(panel));
		// The second entry of the levels list is level 2, now completed in memory and also in
		// storage below.
		assertTrue(MenuActivity.levels.get(1).isCompleted());
		LevelData stored = LevelData.load(play, 1);
		assertEquals(30, stored.getScore());
		assertEquals(1, stored.getStar());
		assertTrue(LevelData.load(play, 2).isCompleted());
		GameConfig config = new GameConfig();
		config.load(play);
		// The saved current level moves on to 2.
		assertEquals(2, config.getLevel());
		// no chain while the level is won
		int moves = play.movesDisplay.getValue();
		// Once the level is won, even a valid chain leaves the move count unchanged.
		drag(host, play, pair(play, goal(play, false)));
		assertEquals(moves, play.movesDisplay.getValue());
		// next plays level 2; its menu goes back to the map, which shows the result
		panel.getChildAt(1).performClick();
		assertEquals(2, play.levelData.level);
		assertFalse(showing(panel));
		play.onClickPauseGame(null);
		ViewGroup pausePanel = panel(play);
		// The pause panel is complete once it holds eight children, which it only reaches after
		// some steps.
		assertTrue(host.runUntil(() -> pausePanel.getChildCount() == 8, 3000));
		pausePanel.getChildAt(0).performClick();
		LevelActivity map = Screens.open(host, LevelActivity.class);
		// On the map, level 2 uses the first icon texture and is selected, and one star is lit,
		// matching the single star stored for level 1.
		assertSame(map.iconOnTextures[0], LevelActivityTest.item(2).region);
		assertSame(LevelActivityTest.item(2), map.selectedLevel);
		assertEquals(1, LevelActivityTest.starsOn(map));
		host.finishAll();
	}

	@Test
	public void runningOutOfMovesLosesAndUnlocksNothing() {
		Host host = new Host();
		MenuActivity menu = Screens.toMenu(host);
		// One move with targets 60 and 50 makes the single non-goal chain below end the level
		// without a win.
		MenuActivity.levels.get(0).moveMax = 1;
		MenuActivity.levels.get(0).target1 = 60;
		MenuActivity.levels.get(0).target2 = 50;
		PlayActivity play = Screens.play(host, menu);
		drag(host, play, pair(play, goal(play, false)));
		assertTrue(host.runUntil(() -> play.ended, 10000));
		assertFalse(play.won);
		ViewGroup panel = panel(play);
		assertEquals(R.drawable.bg_level_fail, Screens.drawable(panel));
		// The fifth child of the fail panel shows 110, the sum of the targets 60 and 50.
		assertEquals(110, Screens.number((ViewGroup) panel.getChildAt(4)));
		assertTrue(showing(panel));
		// Losing neither completes level 2 nor moves the saved current level past 1.
		assertFalse(MenuActivity.levels.get(1).isCompleted());
		GameConfig config = new GameConfig();
		config.load(play);
		assertEquals(1, config.getLevel());
		// replay lays the level out again
		panel.getChildAt(1).performClick();
		assertFalse(play.ended);
		assertEquals(1, play.movesDisplay.getValue());
		host.finishAll();
	}

	@Test
	public void pauseResumeReplayAndMenu() {
		Host host = new Host();
		PlayActivity play = Screens.play(host, Screens.toMenu(host));
		// The pause button is the second child of the dialog container's parent.
		View pause = ((ViewGroup) play.findViewById(R.id.viewDialog).getParent()).getChildAt(1);
		pause.performClick();
		ViewGroup panel = panel(play);
		assertEquals(R.drawable.bg_game_over, Screens.drawable(panel));
		assertEquals(play.getColor(R.color.trans), ((ColorDrawable) ((View) panel.getParent()).getBackground()).getColor());
		// paused again before its last stars are made
		play.onBackPressed();
		pause.performClick();
		assertTrue(showing(panel));
		assertTrue(host.runUntil(() -> panel.getChildCount() == 8, 3000));
		// Back closes the pause panel without finishing the activity.
		play.onBackPressed();
		assertFalse(showing(panel));
		assertFalse(play.isFinishing());
		pause.performClick();
		assertTrue(showing(panel));
		((ViewGroup) panel.getParent()).getChildAt(1).performClick();
		assertFalse(showing(panel));
		drag(host, play, pair(play, goal(play, false)));
		assertEquals(play.levelData.moveMax - 1, play.movesDisplay.getValue());
		// Waits for the chain's animation to end before pausing again.
		assertTrue(host.runUntil(() -> !play.busy, 10000));
		pause.performClick();
		BallSprite before = play.cells[0][1].ball;
		// The panel's second child replays: moves return to the maximum, the score returns to 0,
		// and the balls are laid out anew, so cell [0][1] holds a different object.
		panel.getChildAt(1).performClick();
		assertEquals(play.levelData.moveMax, play.movesDisplay.getValue());
		assertEquals(0, play.score);
		assertFalse(before == play.cells[0][1].ball);
		pause.performClick();
		// The panel's first child leaves for the level map and finishes the play screen.
		panel.getChildAt(0).performClick();
		Screens.open(host, LevelActivity.class);
		assertTrue(play.isFinishing());
		host.finishAll();
	}

	@Test
	public void editorTogglesACellsCoverWithATap() {
		Host host = new Host();
		// The editor is launched directly, without the start screen, and opens level 73.
		InitLevelDataActivity editor = host.launch(InitLevelDataActivity.class);
		Screens.open(host, InitLevelDataActivity.class);
		assertEquals(73, editor.levelData.level);
		BoardCell cell = editor.cells[0][0];
		// Cell [0][0] starts covered. A tap uncovers it and drops its mark sprite at once, but the
		// old sprite only leaves the scene after some steps.
		assertTrue(cell.covered);
		org.andengine.c.d.d cover = cell.getMarkSprite();
		Screens.tap(host, editor, cell.getCenterX(), cell.getCenterY());
		assertFalse(cell.covered);
		assertNull(cell.getMarkSprite());
		assertTrue(host.runUntil(() -> !editor.scene.children.contains(cover), 2000));
		// A second tap covers the cell again, with a mark sprite that is in the scene.
		Screens.tap(host, editor, cell.getCenterX(), cell.getCenterY());
		assertTrue(cell.covered);
		assertTrue(editor.scene.children.contains(cell.getMarkSprite()));
		host.finishAll();
	}
}
