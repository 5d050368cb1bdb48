package com.talbefen.line5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talbefen.host.Host;
import com.talbefen.linesangel.R;

/** Test helpers: reach a screen from the game's start, touch the render view, read views. */
public class Screens {

	public static MenuActivity toMenu(Host host) {
		// levels is static and outlives a test. Clearing it makes the start screen load the levels
		// again.
		MenuActivity.levels = null;
		host.launch(StartActivity.class);
		assertTrue(host.runUntil(() -> host.top() instanceof MenuActivity, 30000));
		MenuActivity menu = (MenuActivity) host.top();
		ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.menuView);
		// The menu adds its 6 buttons over time.
		assertTrue(host.runUntil(() -> buttons.getChildCount() == 6, 5000));
		return menu;
	}

	/** From the menu through the level map and its panel into the current level's play screen. */
	public static PlayActivity play(Host host, MenuActivity menu) {
		LevelActivity map = LevelActivityTest.map(host, menu);
		tap(host, map, map.playButton.a_() + map.playButton.v() / 2, map.playButton.j() + map.playButton.w() / 2);
		ViewGroup dialogs = (ViewGroup) map.findViewById(R.id.viewDialog);
		// Waits for the level panel dialog before clicking its button.
		assertTrue(host.runUntil(() -> dialogs.getChildCount() == 1, 3000));
		((ViewGroup) ((ViewGroup) dialogs.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
		return open(host, PlayActivity.class);
	}

	public static <T extends Activity> T open(Host host, Class<T> screen) {
		// Also waits for layout, since touch() scales by view size. A zero width would send every
		// touch to 0.
		assertTrue(host.runUntil(() -> screen.isInstance(host.top()) && host.top().getWindow().getDecorView().getWidth() > 0, 10000));
		return screen.cast(host.top());
	}

	/** Touches the render view at a point given in camera units. */
	public static void touch(Host host, BaseEngine screen, int action, float x, float y) {
		View view = screen.findViewById(R.id.xmllayoutexample_rendersurfaceview);
		// Camera units to pixels. With a 480 px view and a camera 960 wide, x = 100 becomes 50 px.
		float px = x * view.getWidth() / screen.camera.width;
		float py = y * view.getHeight() / screen.camera.height;
		MotionEvent event = MotionEvent.obtain(0, 0, action, px, py, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool and must not be used again.
		event.recycle();
		host.step();
	}

	public static void tap(Host host, BaseEngine screen, float x, float y) {
		touch(host, screen, MotionEvent.ACTION_DOWN, x, y);
		touch(host, screen, MotionEvent.ACTION_UP, x, y);
	}

	public static int drawable(View view) {
		// The resource id the background was created from, as Robolectric records it.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The number a NumberView shows in its container, read from its digit images. */
	public static int number(ViewGroup container) {
		int value = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			// Relies on n0 to n9 having consecutive ids. Images n4 then n0 read as 40.
			value = value * 10 + drawable(container.getChildAt(i)) - R.drawable.n0;
		}
		return value;
	}
}
