/*
 * A harness that drives Robolectric's main looper and shadows. Its shared state is the running
 * stub server, the last launched controller and the media players created since launch. launch
 * calls reset, so each launch starts from fresh singletons. fix and waitFor idle the main looper
 * so that callbacks posted there actually run.
 */
package com.norveren.android.edog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.norveren.android.edog.tools.FileCache;
import com.norveren.android.edog.tools.PlayVoiceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric as a user would: the stub server, the manifest's launcher activity
 * with the manifest's permissions granted, fixes through the host's GPS provider, and the voice
 * clips asked for.
 */
public class Host {
	/**
	 * Filled by the create listener that launch sets, cleared at each launch, and read by voices.
	 */
	private static final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	private static StubServer server;
	/** The launched main screen's lifecycle. */
	public static ActivityController<MainActivity> main;

	public static void startServer() throws Exception {
		StubServer stub = new StubServer(new File("stubs/server"));
		try {
			stub.start();
			// The field is assigned only after a successful start, so after a BindException it
			// keeps the earlier server, and stopServer stops that one.
			server = stub;
		} catch (BindException alreadyRunning) {
		}
	}

	public static void stopServer() {
		server.stop();
	}

	/** Forgets the singletons that an earlier test's app left behind. */
	public static void reset() throws Exception {
		for (Class<?> c : new Class<?>[] {CameraPointProcesser.class, PlayVoiceManager.class, FileCache.class, MainActivity.class}) {
			for (Field f : c.getDeclaredFields()) {
				// Strings and primitives are left as they are, so only object references such as
				// singleton instances are cleared.
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() != String.class && !f.getType().isPrimitive()) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** Launches the manifest's launcher activity with the manifest's permissions granted. */
	@SuppressWarnings("unchecked")
	public static MainActivity launch() throws Exception {
		reset();
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		// Granting everything the manifest requests lets permission checks pass without a dialog.
		shadowOf(app).grantPermissions(permissions);
		shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		players.clear();
		// Every clip is given a 500 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, postCreate and resume, and then makes the activity visible.
		main = Robolectric.buildActivity(launcher, intent).setup();
		return main.get();
	}

	/** The names of the raw clips played so far, oldest first. */
	public static List<String> voices() {
		List<String> names = new ArrayList<String>();
		for (ShadowMediaPlayer player : players) {
			names.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(player.getSourceResId()));
		}
		return names;
	}

	/** One fix of the host's GPS provider; the camera request it makes is answered, then one second passes. */
	public static void fix(double lng, double lat, float kmh, float bearing) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		// Location speed is in metres per second, so 72 km/h becomes 20.
		location.setSpeed(kmh / 3.6f);
		location.setBearing(bearing);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
		CameraPointProcesser processer = CameraPointProcesser.getInstance(app);
		// The result of waitFor is ignored, so if a request is still in flight after about five
		// seconds, the fix goes on anyway.
		waitFor(() -> processer.getDataRequestState() != CameraPointProcesser.DATA_PROC_REQUEST);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** The text of a TextView on the screen. */
	public static String text(android.app.Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a dialog's button. */
	public static void tap(android.app.AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static boolean waitFor(BooleanSupplier condition) throws Exception {
		// At most 500 rounds of a 10 ms sleep, about five seconds, each followed by running
		// whatever the main looper has queued.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more after the loop, so the effect of the last idle
		// counts.
		return condition.getAsBoolean();
	}
}
