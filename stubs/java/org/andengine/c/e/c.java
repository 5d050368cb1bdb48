/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.c.e;

import android.util.Log;

/** Frame-rate logger: logs the frames per second every five seconds. */
public class c implements org.andengine.b.b.c {
	int frames;
	float seconds;

	@Override
	public void a(float elapsed) {
		frames++;
		seconds += elapsed;
		if (seconds >= 5) {
			Log.d("FPS", String.valueOf(frames / seconds));
			frames = 0;
			seconds = 0;
		}
	}
}
