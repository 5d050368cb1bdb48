/* Stand-in for the Android host: the game's start command (see README), run under Robolectric. */
package com.talbefen.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game server stand-in, launches the manifest's launcher screen and runs the game until the screen named by
 * -Duntil=NAME opens, or -Dseconds=N have passed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		String until = System.getProperty("until", "");
		long ms = Long.parseLong(System.getProperty("seconds", "30")) * 1000;
		GameServer server = GameServer.start();
		Host host = new Host();
		host.launchFromManifest();
		boolean reached = host.runUntil(() -> {
			Activity top = host.top();
			return top != null && top.getClass().getSimpleName().equals(until);
		}, ms);
		System.out.println(reached ? "opened: " + until : "time up");
		host.finishAll();
		server.stop();
	}
}
