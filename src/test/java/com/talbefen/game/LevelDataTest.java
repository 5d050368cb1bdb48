/*
 * Checks LevelData's text and key forms, its saving and reloading with progress through the app's
 * database under Robolectric, and how its two goal colours are chosen.
 */
package com.talbefen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDebug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {

	@Test
	public void parsesAndWritesItsTextForms() {
		// The text form has nine fields separated by semicolons, the last a list of row,column
		// cells joined by &; the key form uses underscores and colons instead.
		LevelData level = new LevelData("3;22;21;20;4;1;130;854;0,0&1,7");
		assertEquals("3;22;21;20;4;1;130;854;0,0&1,7", level.toString());
		assertEquals("3_22_21_20_4_1_130_854_0,0:1,7", level.toKey());
		assertEquals(7, level.cells.get(1).column);
		assertFalse(level.isCompleted());
		// A string with too few fields yields level -1 and no cells instead of throwing.
		LevelData broken = new LevelData("3;22;21");
		assertEquals(-1, broken.level);
		assertTrue(broken.cells.isEmpty());
		assertTrue(new LevelData("1;20;20;20;4;0;245;985;0,0").isCompleted());
		// Built from eight numbers with no cells, the text ends in an empty ninth field and
		// survives a parse round trip.
		assertEquals("4;1;2;3;4;0;5;6;", new LevelData(new LevelData(4, 1, 2, 3, 4, 0, 5, 6).toString()).toString());
	}

	@Test
	public void savesReplacesAndReloadsLevelsWithTheirProgress() {
		Context context = RuntimeEnvironment.getApplication();
		// An empty store gives null, not an empty list.
		assertNull(LevelData.loadAll(context));
		assertNull(LevelData.load(context, 2));
		new LevelData("2;20;20;22;4;0;127;960;0,0&0,1").save(context);
		new LevelData("1;20;20;20;4;0;245;985;7,7").save(context);
		// Saving level 2 again replaces its first row, so loadAll still returns two levels.
		new LevelData("2;9;8;7;5;2;1;2;3,4").save(context);
		LevelData two = LevelData.load(context, 2);
		assertEquals("2;9;8;7;5;2;1;2;3,4", two.toString());
		two.setPassed(context, 1);
		two.setScore(context, 120);
		two.setStar(context, 2);
		// Progress set on a loaded copy is written through and is seen in a fresh load.
		LevelData again = LevelData.loadAll(context).get(1);
		assertEquals(2, LevelData.loadAll(context).size());
		assertTrue(again.isCompleted());
		assertEquals(120, again.getScore());
		assertEquals(2, again.getStar());
		assertEquals("7,7", LevelData.loadAll(context).get(0).toString().split(";")[8]);
		// every database handle opened on the way is closed again
		assertTrue(SQLiteDebug.getDatabaseInfo().dbStats.isEmpty());
	}

	@Test
	public void goalColoursDifferStayFixedAndAreSetForLevelOne() {
		// With only two colours the two goals still differ, and each stays the same on later
		// calls.
		LevelData level = new LevelData(5, 20, 20, 22, 2, 0, 0, 0);
		int first = level.randomFirst();
		int second = level.randomSecond();
		assertNotEquals(first, second);
		assertEquals(first, level.randomFirst());
		assertEquals(second, level.randomSecond());
		// Level one's goal colours are fixed at 2 and 1.
		LevelData one = new LevelData(1, 20, 20, 22, 4, 0, 0, 0);
		assertEquals(2, one.randomFirst());
		assertEquals(1, one.randomSecond());
	}
}
