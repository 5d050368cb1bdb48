/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.a.c;

import android.content.Context;

import java.io.IOException;

/** Music factory: opens tracks from the assets under the base path. */
public class b {
	static String basePath = "";

	public static void a(String path) {
		basePath = path;
	}

	public static a_2 a(org.andengine.engine.MusicManager manager, Context context, String path) throws IOException {
		// Opens the asset only to check that it exists; no player is made here, unlike AndEngine's
		// factory.
		context.getAssets().open(basePath + path).close();
		return new a_2(basePath + path);
	}
}
