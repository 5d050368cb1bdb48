/*
 * Runs one level of the chain game on an AndEngine scene. Resources are loaded in a(), and b()
 * builds the slot, the displays and the helper, then lays out the saved current level through
 * loadLevel. Touches build a chain of same-coloured neighbouring cells in the shared chain list.
 * The touch handler's closing branch hands a chain of two or more cells to makeMove, which sets
 * busy, scores the balls and releases their cells, and the refill callback drops balls into the
 * freed cells. The slot's callbacks lead to endMove, which wins, loses or clears busy; the panels
 * then restart, advance or leave through panelCallback.
 */
package com.talbefen.line5;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.talbefen.dialog2.DataCallback;
import com.talbefen.dialog2.DialogCallback;
import com.talbefen.dialog2.GameOverPanel;
import com.talbefen.dialog2.ItemCallback;
import com.talbefen.dialog2.LevelWinPanel;
import com.talbefen.dialog2.MoveCallback;
import com.talbefen.dialog2.ResultPanel;
import com.talbefen.game.BallSprite;
import com.talbefen.game.BoardCell;
import com.talbefen.game.FlyingSprite;
import com.talbefen.game.LevelData;
import com.talbefen.game.NumberDisplay;
import com.talbefen.game.PathSprite;
import com.talbefen.game.ScoreAnimator;
import com.talbefen.game.SlotSprite;
import com.talbefen.game.TrailSprite;
import com.talbefen.linesangel.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Play screen: an 8 by 8 board of balls. A chain of adjacent balls of one colour makes a move,
 * counting down the level's two goals; the level is won when both reach 0 and lost when the moves
 * run out first.
 */
public class PlayActivity extends BaseEngine implements org.andengine.c.b.b, org.andengine.c.b.c {

	/**
	 * Board origin and cell size in scene units. boardTop is recomputed in b() to centre the rows
	 * vertically, and cellAt, refill and the covers all read these static values.
	 */
	public static float boardLeft = 20;
	public static float boardTop = 200;
	public static float cellWidth = 75;
	public static float cellHeight = 75;
	public static float cardGap = 40;

	/**
	 * These are read once, when cells is created at construction, so changing them later does not
	 * resize the array.
	 */
	public int rowCount = 8;
	public int columnCount = 8;
	public BoardCell[][] cells = new BoardCell[rowCount][columnCount];

	/**
	 * One entry per ball colour, indexed by a ball's colour number; newBall reads ballTextures, so
	 * a colour must be 0 to 5.
	 */
	public org.andengine.opengl.c.c.d[] ballTextures = new org.andengine.opengl.c.c.d[6];
	public org.andengine.opengl.c.c.f[] normalEffectTextures = new org.andengine.opengl.c.c.f[6];
	public org.andengine.opengl.c.c.f[] scoreEffectTextures = new org.andengine.opengl.c.c.f[6];
	public org.andengine.opengl.c.c.f[] highlightTextures = new org.andengine.opengl.c.c.f[6];
	public org.andengine.opengl.c.c.f[] burstTextures = new org.andengine.opengl.c.c.f[6];
	public org.andengine.a.c.a_2 scoreSound;
	public org.andengine.opengl.c.c.d coverTexture;
	org.andengine.opengl.c.c.d slotTexture;
	org.andengine.opengl.c.c.d pathTexture;
	org.andengine.opengl.c.c.d flyTexture;
	org.andengine.opengl.c.c.f helperTexture;

	LevelData levelData;
	SlotSprite slot;
	NumberDisplay movesDisplay;
	NumberDisplay scoreDisplay;
	TrailSprite helper;
	PathSprite path;
	/**
	 * Cells of the chain being drawn, in touch order. The touch handler swaps in a fresh list
	 * before a move, so makeMove works on a list that later touches cannot change.
	 */
	List<BoardCell> chain = new CopyOnWriteArrayList<BoardCell>();
	/**
	 * Total points of the level so far. win compares it with the stored best and derives stars
	 * from it, while scoreDisplay catches up only as the flying sprites arrive.
	 */
	int score = 0;
	// busy: a move is being processed; ended: the level is won or lost until it is laid out again.
	boolean busy = false;
	boolean ended = false;
	/**
	 * Set only by win, and read by onContinue to tell the win panel's button from a resume.
	 */
	boolean won = false;
	Random random = new Random();
	/**
	 * Each panel is created on first use, then shown again with fresh values.
	 */
	GameOverPanel pausePanel;
	LevelWinPanel winPanel;
	ResultPanel resultPanel;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		gameData.load(this);
	}

	@Override
	protected int c() {
		return R.layout.activity_play;
	}

	@Override
	protected int d() {
		return R.id.xmllayoutexample_rendersurfaceview;
	}

	@Override
	protected void a() {
		org.andengine.a.c.b.a("mfx/");
		// A failure to load the sound is only logged, leaving scoreSound null.
		try {
			scoreSound = org.andengine.a.c.b.a(aj.i(), this, "score.mp3");
		} catch (final Exception e) {
			Log.d("results", "score.mp3", e);
		}
		org.andengine.opengl.c.a.a.b.a("gfx/");
		// Each of the six colours gets one ball image and four two-frame strips.
		for (int i = 0; i < 6; i++) {
			ballTextures[i] = region("balls/ball_" + i + ".png");
			normalEffectTextures[i] = tiledRegion("balls/normal_" + i + ".png", 2, 1);
			scoreEffectTextures[i] = tiledRegion("balls/score_" + i + ".png", 2, 1);
			highlightTextures[i] = tiledRegion("balls/highlight_" + i + ".png", 2, 1);
			burstTextures[i] = tiledRegion("balls/burst_" + i + ".png", 2, 1);
		}
		for (int i = 0; i < 10; i++) {
			numberTextures[i] = region("num/" + i + ".png");
		}
		coverTexture = region("play/cover.png");
		slotTexture = region("play/slot.png");
		pathTexture = region("play/path.png");
		flyTexture = region("play/fly.png");
		effectTexture = tiledRegion("ballbust/effect1.png", 5, 5);
		helperTexture = tiledRegion("emu/f1.png", 6, 1);
	}

	/**
	 * Each image gets its own 256 by 256 atlas, loaded at once; tiledRegion does the same at 1024
	 * by 1024 and cuts the image into columns by rows frames.
	 */
	private org.andengine.opengl.c.c.d region(String path) {
		org.andengine.opengl.c.a.a.a_2 atlas = new org.andengine.opengl.c.a.a.a_2(aj.h(), 256, 256, org.andengine.opengl.c.f.f);
		org.andengine.opengl.c.c.d region = org.andengine.opengl.c.a.a.b.a(atlas, this, path, 0, 0);
		aj.h().a(atlas);
		return region;
	}

	private org.andengine.opengl.c.c.f tiledRegion(String path, int columns, int rows) {
		org.andengine.opengl.c.a.a.a_2 atlas = new org.andengine.opengl.c.a.a.a_2(aj.h(), 1024, 1024, org.andengine.opengl.c.f.f);
		org.andengine.opengl.c.c.f region = org.andengine.opengl.c.a.a.b.a(atlas, this, path, 0, 0, columns, rows);
		aj.h().a(atlas);
		return region;
	}

	@Override
	protected org.andengine.c.b.e b() {
		super.b();
		// Centres the eight rows: with a screen height of 1280 and cells of 75, boardTop is 640
		// minus 300, or 340.
		boardTop = screenHeight / 2 - rowCount * cellHeight / 2;
		// Both slot callbacks lead to endMove, whose own guard makes a call outside a move do
		// nothing.
		slot = new SlotSprite(screenWidth / 2, boardTop - 80, 360, 120, slotTexture, e(), new MoveCallback() {
			@Override
			public void onStart(SlotSprite sprite) {
				endMove();
			}

			@Override
			public void onEnd(SlotSprite sprite) {
				endMove();
			}
		});
		slot.b(5);
		scene.b(slot);
		movesDisplay = new NumberDisplay(this, 0, 2, 30, 30);
		scoreDisplay = new NumberDisplay(this, 0, 5, screenWidth - 150, 30);
		helper = new TrailSprite(boardLeft + 60, boardTop + rowCount * cellHeight + 70, 120, 120, helperTexture, e());
		helper.b(1002);
		helper.a(150, true);
		scene.b(helper);
		// The activity listens to the scene through both interfaces; only the scene-level handler
		// acts on touches.
		scene.a((org.andengine.c.b.b) this);
		scene.a((org.andengine.c.b.c) this);
		// The board is laid out only after the slot and displays exist, because loadLevel writes
		// to all of them.
		onLevelChanged(gameData.getLevel());
		return scene;
	}

	public void onLevelChanged(int newLevel) {
		loadLevel(newLevel);
	}

	/**
	 * Lays the level out afresh: cells in the level's cell list are holes; every other cell is
	 * covered and holds a ball of a random colour below maxEmu.
	 */
	public void loadLevel(int id) {
		// The old board's balls and covers leave the scene first; on the first call every entry is
		// still null and is skipped.
		for (BoardCell[] row : cells) {
			for (BoardCell cell : row) {
				if (cell == null) continue;
				if (cell.ball != null) cell.ball.remove(this);
				cell.uncover(this);
			}
		}
		levelData = storedLevel(id);
		// A level found in neither place falls back to a fixed default, so play can go on.
		if (levelData == null) levelData = new LevelData(id, 20, 20, 22, 4, 0, 0, 0);
		score = 0;
		busy = false;
		ended = false;
		won = false;
		// A chain left over from the old board must not carry over to the new one.
		chain = new CopyOnWriteArrayList<BoardCell>();
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < columnCount; c++) {
				// Every cell is rebuilt, holes included, and each one shares the refill callback.
				BoardCell cell = new BoardCell(r, c, refill);
				cells[r][c] = cell;
				if (isHole(r, c)) continue;
				cell.cover(this, new org.andengine.c.d.d(0, 0, cellWidth - 2, cellHeight - 2, coverTexture, e()));
				cell.covered = true;
				// Every covered cell starts with a random colour from 0 to maxEmu minus 1.
				cell.attachMark(this, newBall(random.nextInt(levelData.maxEmu), 0, 0));
			}
		}
		slot.placeCards(this, newBall(levelData.randomFirst(), 0, 0), newBall(levelData.randomSecond(), 0, 0));
		slot.updateCounts(this, levelData.target1, levelData.target2);
		slot.setRemaining(0);
		movesDisplay.setValue(this, levelData.moveMax);
		scoreDisplay.setValue(this, 0);
		scene.m();
	}

	/** The level as the level map holds it, else as stored; null when there is none. */
	LevelData storedLevel(int id) {
		// The map's list is checked before storage, and ids are matched by value, so the first
		// entry with that id is used.
		if (MenuActivity.levels != null) {
			for (LevelData data : MenuActivity.levels) {
				if (data.level == id) return data;
			}
		}
		return LevelData.load(this, id);
	}

	/**
	 * A linear scan of the level's hole list; an empty list means the board has no holes.
	 */
	boolean isHole(int row, int column) {
		for (BoardCell hole : levelData.cells) {
			if (hole.row == row && hole.column == column) return true;
		}
		return false;
	}

	BallSprite newBall(int color, float x, float y) {
		BallSprite ball = new BallSprite(color, x, y, ballTextures[color], e(), null);
		ball.b(10);
		scene.b(ball);
		return ball;
	}

	/** A freed cell takes the nearest ball above it in its column, or a new ball from the top. */
	final ItemCallback refill = new ItemCallback() {
		@Override
		public void onResult(BoardCell cell) {
			// Scans upward from the row just above. For a freed cell in row 5, with rows 4 and 3
			// empty and a ball in row 2, the ball from row 2 moves down into row 5.
			for (int r = cell.row - 1; r >= 0; r--) {
				BallSprite above = cells[r][cell.column].ball;
				if (above != null) {
					above.moveToCell(PlayActivity.this, cell);
					return;
				}
			}
			// With no ball above, a new one starts one cell height above the board over this
			// column and moves into place.
			BallSprite ball = newBall(random.nextInt(levelData.maxEmu), cell.getLeft() + 5, boardTop - cellHeight);
			cell.attachFade(PlayActivity.this, ball);
			ball.moveToCell(PlayActivity.this, cell);
		}
	};

	BoardCell cellAt(float x, float y) {
		// Math.floor keeps touches left of or above the board negative. With boardLeft 20 and
		// width 75, x 10 gives floor(-0.13) = -1 and so null, where a plain cast would give column
		// 0; x 100 gives column 1.
		int column = (int) Math.floor((x - boardLeft) / cellWidth);
		int row = (int) Math.floor((y - boardTop) / cellHeight);
		if (row < 0 || row >= rowCount || column < 0 || column >= columnCount) return null;
		return cells[row][column];
	}

	@Override
	public boolean a(org.andengine.input.a.a_2 pSceneTouchEvent, org.andengine.c.b.d pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		return false;
	}

	@Override
	public boolean a(org.andengine.c.b.e pScene, org.andengine.input.a.a_2 pSceneTouchEvent) {
		// While a move is in progress or the level has ended, touches are not consumed and the
		// chain cannot change.
		if (busy || ended) return false;
		BoardCell cell = cellAt(pSceneTouchEvent.b(), pSceneTouchEvent.c());
		BallSprite ball = cell == null ? null : cell.ball;
		// This branch starts a chain only when none exists. It highlights the first ball and
		// attaches a path sprite that follows the chain list.
		if (pSceneTouchEvent.f() && ball != null && chain.isEmpty()) {
			chain.add(cell);
			ball.showHighlight(this);
			path = new PathSprite(ball.getCenterX(), ball.getCenterY(), pathTexture, e());
			path.b(20);
			scene.b(path);
			path.followPath(chain);
		} else if (pSceneTouchEvent.h() && ball != null && !chain.isEmpty()) {
			BallSprite last = chain.get(chain.size() - 1).ball;
			// Going back onto the second to last cell drops the last one, so a chain can be
			// shortened by retracing it.
			if (chain.size() > 1 && cell == chain.get(chain.size() - 2)) {
				chain.remove(chain.size() - 1);
				last.deselect(this);
			} else if (ball.colorIndex == last.colorIndex && last.isAdjacent(ball) && !chain.contains(cell)) {
				chain.add(cell);
				ball.showHighlight(this);
			}
		} else if (pSceneTouchEvent.g() && !chain.isEmpty()) {
			path.detach(this);
			List<BoardCell> moveCells = chain;
			chain = new CopyOnWriteArrayList<BoardCell>();
			// A single ball makes no move and costs no move; it is only deselected.
			if (moveCells.size() >= 2) {
				makeMove(moveCells);
			} else {
				moveCells.get(0).ball.deselect(this);
			}
		}
		return true;
	}

	/**
	 * Ball k of the chain scores 10 times k; each ball goes to the goals, shows its score effect and
	 * flies into the helper. Cells are freed top row first, so only balls outside the chain fall.
	 */
	void makeMove(List<BoardCell> moveCells) {
		busy = true;
		movesDisplay.decrease(this, 1);
		slot.setRemaining(moveCells.size());
		// k counts from 1, so a chain of three scores 10 + 20 + 30 = 60, and later balls in a
		// chain are worth more.
		for (int k = 1; k <= moveCells.size(); k++) {
			final BallSprite ball = moveCells.get(k - 1).ball;
			final int points = 10 * k;
			score += points;
			slot.onTileSelected(this, ball);
			new ScoreAnimator(this, points, ball.getCenterX(), ball.getCenterY());
			FlyingSprite fly = new FlyingSprite(ball.getCenterX(), ball.getCenterY(), flyTexture, e(), new DataCallback() {
				@Override
				public void onLoaded(BallSprite content) {
				}

				@Override
				public void onUpdated(final Object content) {
					// The score display rises by a ball's points only when that ball's flying
					// sprite calls onUpdated, so it lags behind score until every sprite has
					// arrived.
					handler.post(new Runnable() {
						@Override
						public void run() {
							scoreDisplay.setValue(PlayActivity.this, scoreDisplay.getValue() + points);
							((FlyingSprite) content).detach(PlayActivity.this);
						}
					});
				}

				@Override
				public void onFailed(BallSprite content) {
				}
			});
			fly.b(1003);
			scene.b(fly);
			fly.moveTo(this, scoreDisplay);
			ball.showScoreEffect(this);
			// After 300 ms each ball is deselected and sent to the helper. The ball is captured as
			// final, so the delayed runnable still reaches it after the cells are released below.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ball.deselect(PlayActivity.this);
					ball.moveThenDestroy(PlayActivity.this, helper);
				}
			}, 300);
		}
		// Sorting a copy keeps moveCells in chain order. The sort is stable, so cells in one row
		// are released in chain order.
		List<BoardCell> topFirst = new ArrayList<BoardCell>(moveCells);
		topFirst.sort(Comparator.comparingInt(cell -> cell.row));
		for (BoardCell cell : topFirst) {
			cell.release();
		}
	}

	/** Called when the slot reports the move processed: a win, a loss, or play goes on. */
	void endMove() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A call after the level ended, or outside a move, does nothing, so both slot
				// callbacks may fire without producing a second result.
				if (ended || !busy) return;
				// Goals are checked first: when a move both finishes the goals and uses the last
				// move, the level is won.
				if (slot.getTotalCount() == 0) {
					win();
				} else if (movesDisplay.getValue() == 0) {
					lose();
				} else {
					busy = false;
				}
			}
		});
	}

	void win() {
		ended = true;
		won = true;
		// LevelWinPanel's own thresholds: one star, one more past 2000 and another past 5000.
		int stars = 1 + (score > 2000 ? 1 : 0) + (score > 5000 ? 1 : 0);
		// A score of 3000 gives 1 + 1 + 0 = 2 stars. The stored best score and stars only ever
		// rise.
		if (score > levelData.getScore()) levelData.setScore(this, score);
		if (stars > levelData.getStar()) levelData.setStar(this, stars);
		// When a next level exists it is marked passed and becomes the saved current level; after
		// the last level the saved level stays as it was.
		LevelData next = storedLevel(levelData.level + 1);
		if (next != null) {
			next.setPassed(this, 1);
			gameData.setLevel(next.level);
			gameData.save(this);
		}
		if (winPanel == null) winPanel = new LevelWinPanel(this, dialogView(), score, stars, levelData.level, panelCallback);
		else winPanel.show(score, levelData.level, stars);
	}

	void lose() {
		ended = true;
		// The loss panel gets the number of goals still left.
		if (resultPanel == null) resultPanel = new ResultPanel(this, dialogView(), levelData.level, 0, slot.getTotalCount(), panelCallback);
		else resultPanel.update(levelData.level, slot.getTotalCount(), 0);
	}

	ViewGroup dialogView() {
		return findViewById(R.id.viewDialog);
	}

	public void onClickPauseGame(View view) {
		if (pausePanel == null) pausePanel = new GameOverPanel(this, dialogView(), score, 0, levelData.level, panelCallback);
		else pausePanel.show(score, levelData.level, 0);
	}

	@Override
	public void onBackPressed() {
		// Back closes the first panel found showing, in the order pause, win, result, and leaves
		// the screen only when none is showing.
		if (pausePanel != null && pausePanel.isShowing()) {
			pausePanel.hide();
		} else if (winPanel != null && winPanel.isShowing()) {
			winPanel.hide();
		} else if (resultPanel != null && resultPanel.isShown()) {
			resultPanel.hide();
		} else {
			super.onBackPressed();
		}
	}

	final DialogCallback panelCallback = new DialogCallback() {
		@Override
		public void onDismiss() {
		}

		@Override
		public void onContinue() {
			// After a win this is the next button; while paused, resume needs nothing more.
			if (won) loadLevel(gameData.getLevel());
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onQuit() {
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onPlay() {
			// Play and replay both lay the same level out again.
			loadLevel(levelData.level);
		}

		@Override
		public void onReplay() {
			loadLevel(levelData.level);
		}

		@Override
		public void onMenu() {
			// Going to the menu finishes this screen, unlike ranking, which leaves this screen
			// beneath the new one.
			startActivity(new Intent(PlayActivity.this, LevelActivity.class));
			finish();
		}

		@Override
		public void onRanking() {
			startActivity(new Intent(PlayActivity.this, RankActivity.class));
		}

		@Override
		public void onShare() {
			// Shares a text store link built from the package name.
			startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName()));
		}
	};
}
