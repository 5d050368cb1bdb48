/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.b.c;

import org.andengine.engine.OptionSet;

/** Engine options. */
public class b {
	public final boolean fullscreen;
	public final e orientation;
	public final org.andengine.engine.ResolutionPolicy policy;
	public final org.andengine.b.a.a_2 camera;
	final OptionSet first = new OptionSet();
	final OptionSet second = new OptionSet();

	public b(boolean fullscreen, e orientation, org.andengine.engine.ResolutionPolicy policy, org.andengine.b.a.a_2 camera) {
		this.fullscreen = fullscreen;
		this.orientation = orientation;
		this.policy = policy;
		this.camera = camera;
	}

	public OptionSet c() {
		return first;
	}

	public OptionSet d() {
		return second;
	}
}
