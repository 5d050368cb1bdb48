/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.ui.activity;

import android.os.Bundle;

/** Game activity whose layout c() holds the render view d(). */
public abstract class SimpleLayoutGameActivity extends BaseGameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(c());
	}

	protected abstract int c();

	/**
	 * Unused here; AndEngine finds its render view by this id.
	 */
	protected abstract int d();
}
