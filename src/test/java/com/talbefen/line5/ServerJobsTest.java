/*
 * Runs the game's network jobs against GameServer, which is started fresh before each test and
 * stopped after every activity is finished. It checks that levels uploaded to the server are
 * downloaded by the start screen and that the level editor uploads its uncovered cells. It checks
 * that the ranking screen shows the server's users, caches the reply, and falls back to that cache
 * once the server is gone. It also checks that the submit panel saves the player's name and sends
 * it.
 */
package com.talbefen.line5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talbefen.game.BoardCell;
import com.talbefen.game.GameConfig;
import com.talbefen.game.LevelData;
import com.talbefen.host.GameServer;
import com.talbefen.host.Host;
import com.talbefen.linesangel.R;
import com.talbefen.storage.FileStorage;

import java.io.InputStream;
import java.net.URL;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	GameServer server;
	Host host = new Host();

	@Before
	public void startServer() throws Exception {
		server = GameServer.start();
	}

	@After
	public void stop() {
		host.finishAll();
		// The server is null when a test has already stopped it itself.
		if (server != null) server.stop();
	}

	/**
	 * Reads the whole reply so the server has handled the request before the test goes on.
	 */
	static void send(String query) throws Exception {
		try (InputStream in = new URL("http://www.game-server.example:86/ssphoto.ashx?" + query).openStream()) {
			in.readAllBytes();
		}
	}

	/**
	 * Turns cells into sorted "row,column" strings so two sets compare regardless of order or
	 * duplicates.
	 */
	static Set<String> cells(Iterable<BoardCell> cells) {
		Set<String> set = new TreeSet<String>();
		for (BoardCell cell : cells) set.add(cell.row + "," + cell.column);
		return set;
	}

	@Test
	public void startDownloadsTheServersLevelsBeforeTheMenuOpens() throws Exception {
		send("action=UPLINELEVEL&data=74_5_6_7_3_1_100_200_2,3:4,5");
		Screens.toMenu(host);
		// There are 74 levels: the 73 built-in ones that StartActivityTest counts, plus the
		// uploaded one.
		assertEquals(74, MenuActivity.levels.size());
		LevelData level = LevelData.load(RuntimeEnvironment.getApplication(), 74);
		// The stored form puts ';' between fields and '&' between cells, where the upload used '_'
		// and ':'.
		assertEquals("74;5;6;7;3;1;100;200;2,3&4,5", level.toString());
	}

	@Test
	public void editorUploadsItsUncoveredCellsAndALaterStartStoresThem() throws Exception {
		InitLevelDataActivity editor = host.launch(InitLevelDataActivity.class);
		Screens.open(host, InitLevelDataActivity.class);
		BoardCell corner = editor.cells[0][0];
		Screens.tap(host, editor, corner.getCenterX(), corner.getCenterY());
		Set<String> holes = new TreeSet<String>();
		for (BoardCell[] row : editor.cells) for (BoardCell cell : row) if (!cell.covered) holes.add(cell.row + "," + cell.column);
		// Uncovering the corner, which starts covered, adds one hole to the level's own, hence the
		// size plus one.
		assertEquals(cells(editor.levelData.cells).size() + 1, holes.size());
		((ViewGroup) editor.findViewById(R.id.viewDialog).getParent()).getChildAt(1).performClick();
		// After the upload the editor shows level 79, while the server keys the upload as 78.
		assertEquals(79, editor.levelData.level);
		assertTrue(host.runUntil(() -> server.levels.containsKey(78), 5000));
		// The editor is finished and stepped away before the start screen runs again.
		editor.finish();
		host.step();
		Screens.toMenu(host);
		// Level 78, as stored by the new start, has exactly the holes the editor had.
		assertEquals(holes, cells(LevelData.load(RuntimeEnvironment.getApplication(), 78).cells));
	}

	static RankActivity openRanking(Host host, MenuActivity menu) {
		// The fourth menu button opens the ranking.
		MenuActivityTest.button(menu, 3).performClick();
		return Screens.open(host, RankActivity.class);
	}

	/**
	 * The third child of the grid's parent holds the buttons: index 0 submits and index 1 goes
	 * back.
	 */
	static View button(RankActivity rank, int index) {
		return ((ViewGroup) ((ViewGroup) rank.findViewById(R.id.lv_ranking).getParent()).getChildAt(2)).getChildAt(index);
	}

	static String row(GridView list, int position) {
		// Builds the row with no recycled view and joins rank, name and score with spaces.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.item_tv_rank)).getText() + " " + ((TextView) row.findViewById(R.id.item_tv_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.item_tv_score)).getText();
	}

	@Test
	public void rankingShowsTotalScoreAndTheServersUsersThenTheCachedListWhenItIsDown() throws Exception {
		send("action=SSUPSCORE&userid=-1&deviceid=a&score=50&fullname=Bob&gameid=LINEMARIA");
		// Two devices share one game id; the server lists them highest score first.
		send("action=SSUPSCORE&userid=-1&deviceid=b&score=120&fullname=Ann&gameid=LINEMARIA");
		MenuActivity menu = Screens.toMenu(host);
		MenuActivity.levels.get(0).setScore(menu, 40);
		MenuActivity.levels.get(1).setPassed(menu, 1);
		MenuActivity.levels.get(1).setScore(menu, 60);
		MenuActivity.levels.get(2).setScore(menu, 500);
		RankActivity rank = openRanking(host, menu);
		// The best score shown is 100, the 40 and 60 of the first two levels; the third level's
		// 500 is not counted.
		assertEquals("100", ((TextView) rank.findViewById(R.id.txtBestScore)).getText().toString());
		GridView list = (GridView) rank.findViewById(R.id.lv_ranking);
		assertTrue(host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
		assertEquals("1 Ann 120", row(list, 0));
		assertEquals("2 Bob 50", row(list, 1));
		// The server's reply is cached in score.txt.
		assertTrue(FileStorage.readFile(rank, "score.txt").startsWith("{\"status\":0"));
		button(rank, 1).performClick();
		assertTrue(rank.isFinishing());
		host.step();
		server.stop();
		// Nulled so the @After method does not stop the server a second time.
		server = null;
		RankActivity offline = openRanking(host, menu);
		GridView cached = (GridView) offline.findViewById(R.id.lv_ranking);
		// Waits for the loading dialog to close before reading the list, which is built from the
		// cache.
		assertTrue(host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000));
		assertEquals("1 Ann 120", row(cached, 0));
		assertEquals(2, cached.getAdapter().getCount());
	}

	@Test
	public void submitAsksForTheNameAndSendsTheTotalScore() throws Exception {
		MenuActivity menu = Screens.toMenu(host);
		MenuActivity.levels.get(0).setScore(menu, 40);
		RankActivity rank = openRanking(host, menu);
		button(rank, 0).performClick();
		ViewGroup group = (ViewGroup) rank.findViewById(R.id.mViewSubmitScore);
		ViewGroup panel = (ViewGroup) group.getChildAt(1);
		EditText name = (EditText) panel.getChildAt(2);
		// The name field starts as "Your Name", and the score shows the total of 40.
		assertEquals("Your Name", name.getText().toString());
		assertEquals(40, Screens.number((ViewGroup) panel.getChildAt(1)));
		name.setText("");
		// An empty name is not submitted, so the panel stays up.
		panel.getChildAt(3).performClick();
		assertEquals(View.VISIBLE, group.getVisibility());
		// '&' and '%' reach the server as typed
		name.setText("Ann & Jo 100%");
		panel.getChildAt(3).performClick();
		assertEquals(View.GONE, group.getVisibility());
		GameConfig config = new GameConfig();
		config.load(rank);
		assertEquals("Ann & Jo 100%", config.getPlayerName());
		// The name is saved in the game config and reaches the server unchanged.
		assertTrue(host.runUntil(() -> server.scores.size() == 1, 5000));
		assertEquals("Ann & Jo 100%", server.scores.values().iterator().next().get("fullname"));
		// cancel, or a touch outside the panel, hides it; the next click shows it again
		button(rank, 0).performClick();
		assertEquals(View.VISIBLE, group.getVisibility());
		// The fifth child cancels, and a touch on the group's first child, outside the panel, also
		// hides it.
		panel.getChildAt(4).performClick();
		assertEquals(View.GONE, group.getVisibility());
		button(rank, 0).performClick();
		group.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, group.getVisibility());
		button(rank, 0).performClick();
		assertEquals(View.VISIBLE, group.getVisibility());
		button(rank, 1).performClick();
		host.step();
		GridView list = (GridView) openRanking(host, menu).findViewById(R.id.lv_ranking);
		// The reopened ranking lists only the submitted name, with its 40 points.
		assertTrue(host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
		assertEquals("1 Ann & Jo 100% 40", row(list, 0));
	}
}
