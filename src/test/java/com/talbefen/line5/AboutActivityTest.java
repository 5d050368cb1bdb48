/*
 * Launches the about screen through Host and checks its scene, its ad area, and a LoadingSprite
 * run to its end.
 */
package com.talbefen.line5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.talbefen.game.LoadingSprite;
import com.talbefen.host.Host;
import com.talbefen.linesangel.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsBackgroundHelperAndAdArea() {
		Host host = new Host();
		AboutActivity about = host.launch(AboutActivity.class);
		// The scene holds exactly two sprites: the background at index 0, whose v() is 640, and
		// the helper button after it.
		assertEquals(2, about.scene.children.size());
		assertEquals(about.helperButton, about.scene.children.get(1));
		assertEquals(640, about.scene.children.get(0).v(), 0);
		// The ad area's first child is an AdView.
		ViewGroup ads = (ViewGroup) about.findViewById(R.id.adViewArea);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		host.finishAll();
	}

	@Test
	public void loadingSpritePlaysItsFramesOnceAndLeavesTheScene() {
		Host host = new Host();
		AboutActivity about = host.launch(AboutActivity.class);
		// The 5 by 5 effect sheet gives 25 frames.
		org.andengine.opengl.c.a.a.a_2 atlas = new org.andengine.opengl.c.a.a.a_2(about.aj.h(), 1024, 1024, org.andengine.opengl.c.f.f);
		org.andengine.opengl.c.c.f frames = org.andengine.opengl.c.a.a.b.a(atlas, about, "ballbust/effect1.png", 0, 0, 5, 5);
		final LoadingSprite loading = new LoadingSprite(about, about.scene, 0, 0, 100, 100, frames, about.e());
		final List<Integer> shown = new ArrayList<Integer>();
		// Each call of the registered callback records the value of G() at that moment.
		loading.a(seconds -> shown.add(loading.G()));
		about.scene.b(loading);
		// Waits up to 5000 ms for the sprite to remove itself from the scene.
		assertTrue(host.runUntil(() -> !about.scene.children.contains(loading), 5000));
		List<Integer> expected = new ArrayList<Integer>();
		for (int i = 0; i < 25; i++) expected.add(i);
		// Frames 0 to 24 were each recorded once, in order, and G() is back at 0.
		assertEquals(expected, shown);
		assertEquals(0, loading.G());
		// Another 200 ms does not bring the sprite back.
		host.run(200);
		assertFalse(about.scene.children.contains(loading));
		host.finishAll();
	}
}
