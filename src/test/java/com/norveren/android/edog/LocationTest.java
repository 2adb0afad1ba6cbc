/*
 * Robolectric tests that feed fixes through the Host helper and check what reaches the main
 * activity's views and the application's location listener. Host.fix takes longitude, latitude,
 * speed and bearing in that order, and each test starts the activity or resets state through Host
 * before it reads anything. Time is driven two ways: the GPS-lost check sleeps in real time, while
 * the log replay and the clock advance the paused main looper with idleFor. gpsIcon tells the GPS
 * icon's states apart by the drawable resource each was made from.
 */
package com.norveren.android.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveren.android.edog.net.utils.Utils;
import com.norveren.android.edog.tools.Gps;
import com.norveren.android.edog.tools.PositionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Fixes, the main screen's position display, GPS lost, system GPS, the GPS log and the clock. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Test
	public void fixReachesTheMainScreen() throws Exception {
		MainActivity main = Host.launch();
		// Arguments are longitude, latitude, speed and bearing; an input speed of 50 is shown as
		// 53 by both speed views, so the display is not the raw input.
		Host.fix(116.391234, 39.907654, 50, 100);
		assertEquals("53", Host.text(main, R.id.main_tv_speed));
		assertEquals("东", Host.text(main, R.id.main_tv_direction));
		assertEquals("100° 东", Host.text(main, R.id.main_bottom_tv_direction));
		assertEquals("53km/h", Host.text(main, R.id.main_bottom_tv_speed));
		// Seconds are cut, not rounded: 0.907654° is 54.459′, and 0.459′ is 27.55″, shown as 27;
		// the longitude works the same way, 0.391234° being 23′ 28.4″.
		assertEquals("39° 54′ 27″", Host.text(main, R.id.main_bottom_tv_lat));
		assertEquals("116° 23′ 28″", Host.text(main, R.id.main_bottom_tv_lng));
		// After a fix the icon is the has-GPS drawable and the no-GPS text stays invisible.
		assertEquals(R.drawable.icon_map_has_gps_s, gpsIcon(main));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.main_gps_text).getVisibility());
	}

	@Test
	public void noFixForTenSecondsIsGpsLost() throws Exception {
		MainActivity main = Host.launch();
		Host.fix(116.40, 39.90, 50, 0);
		assertEquals(R.drawable.icon_map_has_gps_s, gpsIcon(main));
		// the watcher reads the wall clock
		Thread.sleep(10000);
		// The result of waitFor is asserted, so the test fails if the icon never turns to the
		// no-GPS animation.
		assertTrue(Host.waitFor(() -> gpsIcon(main) == R.drawable.anim_no_gps_small));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_gps_text).getVisibility());
		// Losing the GPS also puts the speed back to 0.
		assertEquals("0", Host.text(main, R.id.main_tv_speed));
	}

	@Test
	public void systemGpsFixesAreConvertedUntilDisabled() throws Exception {
		Host.launch();
		EDogApplication app = EDogApplication.getInstance();
		List<Location> got = new ArrayList<Location>();
		app.setOnLocationChangeListener((location, type) -> got.add(location));
		// The Baidu client stub also listens to the GPS provider, so location is turned off first
		// to leave the system GPS path as the one source of the counted fix.
		app.disableLocation();
		app.enableGPSLocation();
		Host.fix(116.3975, 39.9087, 36, 0);
		assertEquals(1, got.size());
		// The listener gets shifted coordinates, about +0.0014° in latitude and +0.0062° in
		// longitude at this point, within 0.0002°.
		assertEquals(39.91010, got.get(0).getLatitude(), 0.0002);
		assertEquals(116.40374, got.get(0).getLongitude(), 0.0002);
		// Speed passes through unchanged at 36.
		assertEquals(36, got.get(0).getSpeed(), 0.01);
		app.disableGPSLocation();
		Host.fix(116.3975, 39.9087, 36, 0);
		// After disableGPSLocation the same fix adds nothing and the list stays at one entry.
		assertEquals(1, got.size());
	}

	@Test
	public void positionOutsideChinaIsUnchanged() {
		// Latitude comes first; outside China the point comes back exactly, so both deltas are 0.
		Gps paris = PositionUtil.gps84_To_Gcj02(48.8584, 2.2945);
		assertEquals(48.8584, paris.getWgLat(), 0);
		assertEquals(2.2945, paris.getWgLon(), 0);
	}

	@Test
	public void savedGpsLogIsReplayedFromItsFirstLine() throws Exception {
		Host.reset();
		for (int i = 0; i < 3; i++) {
			Location location = new Location("gps");
			// i / 1000.0 is a double division giving 116.400, 116.401 and 116.402; i / 1000 would
			// give 116.4 three times.
			location.setLongitude(116.4 + i / 1000.0);
			location.setLatitude(39.9);
			location.setSpeed(40);
			location.setBearing(90);
			Utils.saveGpsLog(location);
		}
		EDogApplication app = EDogApplication.getInstance();
		List<Location> got = new ArrayList<Location>();
		app.setOnLocationChangeListener((location, type) -> got.add(location));
		app.startGPSLog();
		// idle() runs only what is due now, so without advancing the clock exactly the first line
		// is delivered.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertEquals(116.4, got.get(0).getLongitude(), 1e-9);
		assertEquals(40, got.get(0).getSpeed(), 0);
		assertEquals(90, got.get(0).getBearing(), 0);
		// The next line is due 1500 ms after the first: at 1499 ms nothing more has come, and one
		// more millisecond brings the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
		assertEquals(1, got.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(2, got.size());
		app.stopGPSLog();
		// Five seconds after stopGPSLog nothing arrives, though the third line would have been due
		// within them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, got.size());
	}

	@Test
	public void clockUpdatesWhileResumed() throws Exception {
		Host.reset();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		TextView time = controller.get().findViewById(R.id.main_tv_time);
		// The marker shows whether the clock rewrote the view during the 2 s idle.
		time.setText("--");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), time.getText().toString());
		controller.pause();
		// This idle after pause lets anything already queued run before the marker is set again,
		// so the last check sees only what happens after pausing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		time.setText("--");
		// Six seconds with no change show that the updates stopped while paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("--", time.getText().toString());
	}

	private static int gpsIcon(MainActivity main) {
		// getCreatedFromResId gives the resource the drawable was loaded from, which identifies
		// the icon or animation without comparing images.
		return shadowOf(((ImageView) main.findViewById(R.id.main_gps_icon)).getDrawable()).getCreatedFromResId();
	}
}
