/*
 * Drives the level map from the menu through Host and Screens. It covers the page's icons and
 * stars, drag scrolling of the stacked map sprites, selecting levels by touch, the level panel
 * opened by the play button and that panel's play action, and opening on a late level. Stored
 * progress is set through GameConfig or the shared MenuActivity.levels list before the map opens.
 */
package com.talbefen.line5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talbefen.game.ChaseSprite;
import com.talbefen.game.GameConfig;
import com.talbefen.game.LevelData;
import com.talbefen.game.LevelItem;
import com.talbefen.host.Host;
import com.talbefen.linesangel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

	/** From the start to the menu, with the given stored progress, then the map by the play button. */
	static LevelActivity openMap(Host host, int currentLevel) {
		MenuActivity menu = Screens.toMenu(host);
		// The stored level is written before the map is opened.
		GameConfig config = new GameConfig();
		config.load(menu);
		config.setLevel(currentLevel);
		config.save(menu);
		return map(host, menu);
	}

	/** The level map, opened by the menu's play button. */
	static LevelActivity map(Host host, MenuActivity menu) {
		MenuActivityTest.button(menu, 0).performClick();
		return Screens.open(host, LevelActivity.class);
	}

	static int starsOn(LevelActivity map) {
		int starsOn = 0;
		// Counts the scene sprites drawn with the star-on region.
		for (org.andengine.c.d.d sprite : map.scene.children) if (sprite.region == map.starOnTexture) starsOn++;
		return starsOn;
	}

	static ChaseSprite item(int level) {
		// Levels are numbered from 1, so level n is entry n - 1.
		return MenuActivity.levels.get(level - 1).sprite.icon;
	}

	static void tapItem(Host host, LevelActivity map, ChaseSprite item) {
		Screens.tap(host, map, item.a_() + item.v() / 2, item.j() + item.w() / 2);
	}

	@Test
	public void showsTheCurrentPageWithIconsStarsAndPlaces() {
		Host host = new Host();
		MenuActivity menu = Screens.toMenu(host);
		// Two stars on level 1 show as two star-on sprites.
		MenuActivity.levels.get(0).setStar(menu, 2);
		LevelActivity map = map(host, menu);
		assertEquals(2, starsOn(map));
		for (LevelData data : MenuActivity.levels) {
			ChaseSprite icon = data.sprite.icon;
			// Only level 1 gets an on icon, chosen by its targetMap; each icon's centre is its
			// map's position plus the level's target offsets.
			assertSame((data.level == 1 ? map.iconOnTextures : map.iconOffTextures)[data.targetMap], icon.region);
			assertEquals(map.mapSprites[data.targetMap].a_() + data.xTargetMap, icon.a_() + icon.v() / 2, 0.01);
			assertEquals(map.mapSprites[data.targetMap].j() + data.yTargetMap, icon.j() + icon.w() / 2, 0.01);
		}
		// Selection starts on level 1.
		assertSame(item(1), map.selectedLevel);
		// a level whose icon image is missing still gets its stars and number
		map.iconOnTextures[0] = null;
		LevelItem bare = new LevelItem(map, MenuActivity.levels.get(0), 100, 200);
		bare.updatePosition(map, 120, 220);
		assertNull(bare.icon);
		host.finishAll();
	}

	@Test
	public void draggingScrollsTheMapsWithinThem() {
		Host host = new Host();
		LevelActivity map = openMap(host, 1);
		// The first map starts with its bottom on the screen's bottom.
		float bottom = map.screenHeight - map.mapSprites[0].w();
		assertEquals(bottom, map.mapSprites[0].j(), 0.01);
		Screens.touch(host, map, MotionEvent.ACTION_DOWN, 630, 100);
		Screens.touch(host, map, MotionEvent.ACTION_MOVE, 630, 600);
		// A 500 unit drag down moves the first map by 500, and the second map stays directly above
		// it.
		assertEquals(bottom + 500, map.mapSprites[0].j(), 0.01);
		assertEquals(bottom + 500 - map.mapSprites[1].w(), map.mapSprites[1].j(), 0.01);
		// Each round lifts, presses again and drags, so every round is a fresh drag.
		for (int i = 0; i < 8; i++) {
			Screens.touch(host, map, MotionEvent.ACTION_UP, 630, 100);
			Screens.touch(host, map, MotionEvent.ACTION_DOWN, 630, 100);
			Screens.touch(host, map, MotionEvent.ACTION_MOVE, 630, 900);
		}
		// the top of the last map reaches the top of the screen and goes no further
		assertEquals(0, map.mapSprites[2].j(), 0.01);
		for (int i = 0; i < 8; i++) {
			Screens.touch(host, map, MotionEvent.ACTION_UP, 630, 100);
			Screens.touch(host, map, MotionEvent.ACTION_DOWN, 630, 900);
			Screens.touch(host, map, MotionEvent.ACTION_MOVE, 630, 100);
		}
		// Dragging the other way brings the first map back to its bottom position and no lower.
		assertEquals(bottom, map.mapSprites[0].j(), 0.01);
		host.finishAll();
	}

	@Test
	public void touchingACompletedLevelSelectsItAndALockedOneDoesNothing() {
		Host host = new Host();
		MenuActivity menu = Screens.toMenu(host);
		// Only level 2 is passed, so level 3 stays locked.
		MenuActivity.levels.get(1).setPassed(menu, 1);
		LevelActivity map = map(host, menu);
		// Tapping locked level 3 leaves the selection on level 1.
		tapItem(host, map, item(3));
		assertSame(item(1), map.selectedLevel);
		tapItem(host, map, item(2));
		assertSame(item(2), map.selectedLevel);
		ChaseSprite two = item(2);
		// The play button then moves until it is within one unit of the target that the condition
		// computes from level 2's icon.
		assertTrue(host.runUntil(() -> Math.abs(map.playButton.j() - (two.j() - map.playButton.w())) < 1, 5000));
		host.finishAll();
	}

	@Test
	public void playButtonOpensThePanelWhosePlaySavesTheLevelAndOpensPlay() {
		Host host = new Host();
		MenuActivity menu = Screens.toMenu(host);
		MenuActivity.levels.get(1).setPassed(menu, 1);
		MenuActivity.levels.get(1).setStar(menu, 2);
		LevelActivity map = map(host, menu);
		tapItem(host, map, item(2));
		Screens.tap(host, map, map.playButton.a_() + map.playButton.v() / 2, map.playButton.j() + map.playButton.w() / 2);
		// A single overlay is added to the dialog area, with the trans colour as its background
		// and the panel as its child.
		ViewGroup dialogs = (ViewGroup) map.findViewById(R.id.viewDialog);
		assertTrue(host.runUntil(() -> dialogs.getChildCount() == 1, 3000));
		ViewGroup overlay = (ViewGroup) dialogs.getChildAt(0);
		ViewGroup panel = (ViewGroup) overlay.getChildAt(0);
		assertEquals(map.getColor(R.color.trans), ((ColorDrawable) overlay.getBackground()).getColor());
		// closed and opened again before its last stars are made, with a move limit of three digits
		LevelData two = MenuActivity.levels.get(1);
		two.moveMax = 100;
		panel.getChildAt(0).performClick();
		Screens.tap(host, map, map.playButton.a_() + map.playButton.v() / 2, map.playButton.j() + map.playButton.w() / 2);
		assertTrue(host.runUntil(() -> overlay.getVisibility() == View.VISIBLE, 3000));
		// The panel is filled when shown: close and play buttons, then a star icon, the star
		// count, two goal colours, two targets, the move limit and two star images.
		assertTrue(host.runUntil(() -> panel.getChildCount() == 11, 3000));
		assertEquals(R.drawable.icon_star, Screens.drawable(panel.getChildAt(2)));
		assertEquals(2, Screens.number((ViewGroup) panel.getChildAt(3)));
		// Goal colour drawables are consecutive resources starting at b0, offset by the colour
		// number.
		assertEquals(R.drawable.b0 + two.randomFirst(), Screens.drawable(panel.getChildAt(4)));
		assertEquals(R.drawable.b0 + two.randomSecond(), Screens.drawable(panel.getChildAt(5)));
		assertEquals(two.target1, Screens.number((ViewGroup) panel.getChildAt(6)));
		assertEquals(two.target2, Screens.number((ViewGroup) panel.getChildAt(7)));
		// A move limit of 100 shows all three digits.
		assertEquals(two.moveMax, Screens.number((ViewGroup) panel.getChildAt(8)));
		assertEquals(R.drawable.icon_star, Screens.drawable(panel.getChildAt(9)));
		// For the two-star level, child 9 shows a star on and child 10 a star off.
		assertEquals(R.drawable.icon_star_off, Screens.drawable(panel.getChildAt(10)));
		// close hides it; back hides it too, then leaves the map
		panel.getChildAt(0).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		Screens.tap(host, map, map.playButton.a_() + map.playButton.v() / 2, map.playButton.j() + map.playButton.w() / 2);
		assertTrue(host.runUntil(() -> overlay.getVisibility() == View.VISIBLE, 3000));
		// Back with the panel open hides it and leaves the map in place.
		map.onBackPressed();
		assertEquals(View.GONE, overlay.getVisibility());
		Screens.tap(host, map, map.playButton.a_() + map.playButton.v() / 2, map.playButton.j() + map.playButton.w() / 2);
		assertTrue(host.runUntil(() -> overlay.getVisibility() == View.VISIBLE, 3000));
		// Play at index 1 saves level 2 as the current level and opens the play screen on it.
		panel.getChildAt(1).performClick();
		PlayActivity play = Screens.open(host, PlayActivity.class);
		GameConfig config = new GameConfig();
		config.load(play);
		assertEquals(2, config.getLevel());
		assertEquals(2, play.levelData.level);
		host.finishAll();
	}

	@Test
	public void mapOpensOnThePageOfTheLastBuiltInLevel() {
		Host host = new Host();
		// With current level 73 its item is selected, and level 1's item is still built.
		LevelActivity map = openMap(host, 73);
		assertNotNull(map.scene);
		assertSame(item(73), map.selectedLevel);
		assertNotNull(item(1));
		// Back with no panel open finishes the map.
		map.onBackPressed();
		assertTrue(map.isFinishing());
		host.finishAll();
	}
}
