/*
 * Runs the start screen with no server started. It checks the scene's five children, that the
 * screen finishes into the menu, and that 73 built-in levels end up in MenuActivity.levels and in
 * storage.
 */
package com.talbefen.line5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.talbefen.game.LevelData;
import com.talbefen.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void splashStoresBuiltInLevelsAndOpensMenuWhenServerIsDown() {
		// Cleared so that the start screen loads the levels again.
		MenuActivity.levels = null;
		Host host = new Host();
		StartActivity start = host.launch(StartActivity.class);
		// background, helper, progress background, bar and loading text
		assertEquals(5, start.scene.children.size());
		assertTrue(host.runUntil(() -> host.top() instanceof MenuActivity, 30000));
		assertTrue(start.progressBar.v() >= start.progressWidth);
		assertTrue(start.isFinishing());
		assertEquals(73, MenuActivity.levels.size());
		assertEquals(73, LevelData.loadAll(RuntimeEnvironment.getApplication()).size());
		host.finishAll();
	}
}
