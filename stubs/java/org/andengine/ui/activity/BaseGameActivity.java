/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.engine.Engine;

/** Game activity: makes the engine from f(), runs a() and b() once when first resumed, ticks while resumed. */
public abstract class BaseGameActivity extends Activity {
	public Engine aj;
	boolean created;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aj = new Engine(f());
	}

	public abstract org.andengine.b.c.b f();

	protected abstract void a();

	protected abstract org.andengine.c.b.e b();

	@Override
	protected void onResume() {
		super.onResume();
		if (!created) {
			created = true;
			// AndEngine calls these once its GL surface is ready, not in onResume.
			a();
			aj.scene = b();
		}
		aj.start();
	}

	@Override
	protected void onPause() {
		aj.stop();
		super.onPause();
	}

	public void a(Runnable runnable) {
		aj.post(runnable);
	}

	public org.andengine.opengl.d.e e() {
		return aj.g();
	}
}
