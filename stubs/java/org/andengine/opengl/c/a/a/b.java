/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.opengl.c.a.a;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Region factory: regions take their size from the asset image under the base path. */
public class b {
	static String basePath = "";

	public static void a(String path) {
		basePath = path;
	}

	/**
	 * Ignores the atlas, x and y; AndEngine copies the image into the atlas at that point.
	 */
	public static org.andengine.opengl.c.c.d a(a_2 atlas, Context context, String path, int x, int y) {
		BitmapFactory.Options size = measure(context, path);
		return new org.andengine.opengl.c.c.d(size.outWidth, size.outHeight);
	}

	public static org.andengine.opengl.c.c.f a(a_2 atlas, Context context, String path, int x, int y, int columns, int rows) {
		BitmapFactory.Options size = measure(context, path);
		return new org.andengine.opengl.c.c.f(size.outWidth / columns, size.outHeight / rows, columns * rows);
	}

	static BitmapFactory.Options measure(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = context.getAssets().open(basePath + path)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed loading asset " + basePath + path, e);
		}
		return options;
	}
}
