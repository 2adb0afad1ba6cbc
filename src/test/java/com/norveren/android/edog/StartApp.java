/*
 * A runner rather than a check: it starts the stub server and the main activity, plays a track
 * file through Host.fix at a one-second pace and prints what the screen and the voice list show.
 * Each line is split on commas, and the bearing field is cut at its first space, so any text after
 * the bearing is ignored. Voice clips are printed once each, by counting how many entries of
 * Host.voices() have already been printed.
 */
package com.norveren.android.edog;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Starts the app in its host with the stub server and drives the track file given as -Dtrack
 * (lines of gps.log: lng,lat,speed in km/h,bearing) one second apart, printing the main screen
 * after each fix and each voice clip asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void drive() throws Exception {
		Host.startServer();
		MainActivity main = Host.launch();
		// Without -Dtrack it reads stubs/track.log, relative to the working directory.
		List<String> track = Files.readAllLines(Paths.get(System.getProperty("track", "stubs/track.log")));
		int played = 0;
		for (String line : track) {
			long start = System.currentTimeMillis();
			String[] f = line.split(",");
			Host.fix(Double.parseDouble(f[0]), Double.parseDouble(f[1]), Float.parseFloat(f[2]), Float.parseFloat(f[3].split(" ")[0]));
			String screen = "speed " + Host.text(main, R.id.main_tv_speed) + "  " + Host.text(main, R.id.main_tv_direction)
					+ "  " + Host.text(main, R.id.main_bottom_tv_direction) + "  lat " + Host.text(main, R.id.main_bottom_tv_lat)
					+ "  lng " + Host.text(main, R.id.main_bottom_tv_lng);
			// The event name and distance are added only while the event layout is shown.
			if (main.findViewById(R.id.layout_main_event).isShown()) {
				screen += "  | " + Host.text(main, R.id.main_tv_eventname) + " " + Host.text(main, R.id.main_tv_distance) + "米";
			}
			System.out.println(screen);
			List<String> voices = Host.voices();
			for (; played < voices.size(); played++) {
				System.out.println("  voice: raw/" + voices.get(played));
			}
			// Sleeps for what is left of the second; a line that took longer goes on at once.
			Thread.sleep(Math.max(0, 1000 - (System.currentTimeMillis() - start)));
		}
	}
}
