/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.engine;

/** How the camera fills the render view. */
public interface ResolutionPolicy {
}
