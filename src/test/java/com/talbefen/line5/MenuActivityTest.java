/*
 * Drives the menu's button row, found by index under menuView, and its back dialog. It covers the
 * screens opened by play, info and ranking, the stored sound switch, the share and store intents,
 * and quitting.
 */
package com.talbefen.line5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.talbefen.game.GameConfig;
import com.talbefen.host.Host;
import com.talbefen.linesangel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/**
	 * Buttons by position, as the tests below use them: 0 play, 1 store, 2 info, 3 ranking, 4
	 * sound, 5 share.
	 */
	static View button(MenuActivity menu, int index) {
		return ((ViewGroup) menu.findViewById(R.id.menuView)).getChildAt(index);
	}

	@Test
	public void playInfoAndRankingOpenTheirScreens() {
		Host host = new Host();
		MenuActivity menu = Screens.toMenu(host);
		// Each button opens its screen, and back from that screen returns to the same menu
		// instance.
		Class<?>[] screens = { LevelActivity.class, AboutActivity.class, RankActivity.class };
		int[] buttons = { 0, 2, 3 };
		for (int i = 0; i < 3; i++) {
			button(menu, buttons[i]).performClick();
			Screens.open(host, screens[i].asSubclass(android.app.Activity.class));
			host.top().onBackPressed();
			assertTrue(host.runUntil(() -> host.top() == menu, 5000));
		}
		host.finishAll();
	}

	@Test
	public void soundButtonFlipsTheStoredSettingAndItsIcon() {
		Host host = new Host();
		MenuActivity menu = Screens.toMenu(host);
		assertEquals(R.drawable.icon_sound_on, Screens.drawable(button(menu, 4)));
		// One click turns sound off, changes the icon and saves the setting; a new menu launched
		// later reads it back.
		button(menu, 4).performClick();
		assertEquals(R.drawable.icon_sound_off, Screens.drawable(button(menu, 4)));
		GameConfig stored = new GameConfig();
		stored.load(menu);
		assertFalse(stored.isSound());
		MenuActivity again = host.launch(MenuActivity.class);
		host.run(500);
		assertEquals(R.drawable.icon_sound_off, Screens.drawable(button(again, 4)));
		host.finishAll();
	}

	@Test
	public void shareSendsTheStoreLinkAndMoreAsksForTheStore() {
		Host host = new Host();
		MenuActivity menu = Screens.toMenu(host);
		button(menu, 5).performClick();
		host.step();
		button(menu, 1).performClick();
		host.step();
		// Host keeps the intents that no activity handled: share comes first, then the market one.
		Intent share = host.unresolved.get(0);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.talbefen.linesangel", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("market", host.unresolved.get(1).getData().getScheme());
		// a device with no store: starting the market intent fails and the menu ignores it
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The failure is caught: nothing is started and the menu stays open.
		button(menu, 1).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(menu.isFinishing());
		host.finishAll();
	}

	@Test
	public void backShowsTheQuitDialogWhoseCancelHidesAndOkFinishes() {
		Host host = new Host();
		MenuActivity menu = Screens.toMenu(host);
		menu.onBackPressed();
		// The quit dialog's overlay holds cancel at child 1 and ok at child 2.
		ViewGroup overlay = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.viewDialog)).getChildAt(0);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		overlay.getChildAt(1).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		// Back toggles the dialog, opening it when hidden and hiding it when shown.
		menu.onBackPressed();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		menu.onBackPressed();
		assertEquals(View.GONE, overlay.getVisibility());
		menu.onBackPressed();
		// Ok finishes the menu.
		overlay.getChildAt(2).performClick();
		assertTrue(menu.isFinishing());
		host.finishAll();
	}
}
