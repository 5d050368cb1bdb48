/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.opengl.d;

/** Vertex buffer object manager. */
public class e {
}
