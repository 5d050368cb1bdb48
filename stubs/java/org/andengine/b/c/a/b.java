/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.b.c.a;

/** Resolution policy that fills the render view. */
public class b implements org.andengine.engine.ResolutionPolicy {
}
