/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.engine;

/** A group of two engine switches, as given by the engine options' c() and d(). */
public class OptionSet {
	public boolean first;
	public boolean second;

	public OptionSet a(boolean value) {
		first = value;
		return this;
	}

	public OptionSet b(boolean value) {
		second = value;
		return this;
	}
}
