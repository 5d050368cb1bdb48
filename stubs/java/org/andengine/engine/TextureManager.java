/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.engine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Texture manager: keeps the atlases loaded into it. */
public class TextureManager {
	public final List<org.andengine.opengl.c.a.a.a_2> loaded = new CopyOnWriteArrayList<org.andengine.opengl.c.a.a.a_2>();

	public void a(org.andengine.opengl.c.a.a.a_2 atlas) {
		loaded.add(atlas);
	}
}
