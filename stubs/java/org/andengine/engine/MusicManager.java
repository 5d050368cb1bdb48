/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.engine;

/** Music manager: the owner of the music the factory opens. */
public class MusicManager {
}
