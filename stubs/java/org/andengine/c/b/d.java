/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.c.b;

/** Something that can be registered as a touch area. */
public interface d {
}
