/* Stand-in for the Android host: runs the game's screens under Robolectric as a device would. */
package com.talbefen.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Keeps a back stack of screens: creates each activity a screen starts, pauses the one below it,
 * destroys finished ones and resumes the one that comes back on top. The main looper is idled in
 * step with real time, since the game's own threads sleep in real time.
 */
public class Host {
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	public final List<Intent> unresolved = new ArrayList<Intent>();

	public Host() {
		// Frames come at 60 per second as the clock passes, as on a device, rather than at once.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
	}

	public <T extends Activity> T launch(Class<T> screen) {
		return screen.cast(open(new Intent(RuntimeEnvironment.getApplication(), screen)));
	}

	public Activity launchFromManifest() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		return open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
	}

	Activity open(Intent intent) {
		Activity below = top();
		if (below != null) {
			ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
			// Android creates the new screen before stopping this one; here this one is paused and
			// stopped first.
			controller.pause().stop();
		}
		Class<? extends Activity> screen;
		try {
			screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("screen: " + screen.getSimpleName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		stack.add(controller);
		return controller.get();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** One frame: idles the main looper 16 ms, lets real time pass, then opens and closes screens. */
	public void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				System.out.println("no screen for: " + next);
				unresolved.add(next);
			} else {
				open(next);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				if (wasTop) controller.pause();
				// Android resumes the screen below before destroying the finished one; here the
				// finished one goes first.
				controller.stop().destroy();
				stack.remove(i);
				if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
			}
		}
	}

	/** Steps until the condition holds or the time runs out; tells which. */
	public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			step();
		}
		return true;
	}

	public void run(long ms) {
		runUntil(() -> false, ms);
	}

	public void finishAll() {
		for (ActivityController<? extends Activity> controller : stack) controller.get().finish();
		step();
	}
}
