/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.b.c;

/** Screen orientation. */
public enum e {
	/**
	 * Only this value exists here; AndEngine also has landscape and sensor orientations.
	 */
	PORTRAIT_FIXED
}
