/*
 * Robolectric tests that drive the main activity through Host and its controller Host.main, and
 * check views, system settings and dialogs. The helpers fake the platform: rotate changes resource
 * qualifiers and delivers the new configuration, network sets the active network and broadcasts
 * the change, and importance sets how the system ranks the app's process. Brightness is read back
 * from Settings.System, and one test swaps in a security manager to catch the process exit. The
 * exit test needs the server running through Host.startServer so that the start-up dialog appears
 * first.
 */
package com.norveren.android.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.norveren.android.edog.net.utils.SettingPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

/** HUD mode, the exit dialog, the network banner and running in the background. */
@RunWith(RobolectricTestRunner.class)
public class MainControlsTest {

	@Test
	public void hudFromPortraitTurnsTheDisplayAndBrightensUntilExit() throws Exception {
		// Brightness 120 and automatic mode are set before launch so the test can check that both
		// come back after the HUD ends.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		MainActivity main = Host.launch();
		main.findViewById(R.id.main_btn_hud).performClick();
		// In portrait the HUD first asks for landscape; the rotation itself has to be delivered by
		// rotate.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		rotate("+land");
		// The 300 ms let the HUD animation start before it is inspected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View hud = main.findViewById(R.id.layout_main_hud);
		assertTrue(hud.getAnimation() instanceof Rotate3dAnimation);
		// Fill-after keeps the HUD layout in the rotated end state once the animation is over.
		assertTrue(hud.getAnimation().getFillAfter());
		assertEquals(View.GONE, main.findViewById(R.id.layout_main_bottom).getVisibility());
		assertEquals(R.drawable.icon_exit_hud, background(main, R.id.main_btn_hud));
		assertEquals(204, setting(Settings.System.SCREEN_BRIGHTNESS));
		// Auto brightness is switched to manual while the HUD shows, so the raised value written
		// to the settings is the one in force.
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
		main.findViewById(R.id.main_btn_exit_hud).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main_bottom).getVisibility());
		assertEquals(R.drawable.icon_hud, background(main, R.id.main_btn_hud));
		// Leaving the HUD restores the saved brightness and mode, and the orientation goes back to
		// the sensor.
		assertEquals(120, setting(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.getRequestedOrientation());
	}

	@Test
	public void hudInLandscapeStartsAtOnceAndBackLeavesIt() throws Exception {
		// Starting in landscape, the HUD opens at once with no orientation request and no rotate
		// step.
		RuntimeEnvironment.setQualifiers("land");
		MainActivity main = Host.launch();
		main.findViewById(R.id.main_btn_hud).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.layout_main_bottom).getVisibility());
		// Back inside the HUD only leaves the HUD; the activity keeps running.
		main.onBackPressed();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main_bottom).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.getRequestedOrientation());
		assertFalse(main.isFinishing());
	}

	@Test
	public void backAsksBeforeExitingAndEndsTheProcessLater() throws Exception {
		Host.startServer();
		MainActivity main = Host.launch();
		// Waiting for the start-up update dialog first ensures that the latest dialog after Back
		// is the exit question, not a late update offer.
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		main.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出安驾电子狗？", shadowOf(ask).getMessage().toString());
		// The negative button keeps the app open, and Back asks again the next time.
		Host.tap(ask, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		Host.tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		// the process's end is caught here
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The exit runs on the main looper some time after the positive button; 500 ms of
			// looper time must reach it, otherwise fail() is hit.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(490));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			fail();
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The manager is removed in every case so later tests and the runner can exit
			// normally.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void networkBannerFollowsConnectivityAndSurvivesRotation() throws Exception {
		MainActivity main = Host.launch();
		assertEquals(View.GONE, main.findViewById(R.id.main_tv_neterr).getVisibility());
		// null means no active network, which shows the banner.
		network(null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tv_neterr).getVisibility());
		// The banner stays visible across a configuration change.
		rotate("+land");
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tv_neterr).getVisibility());
		// A connected Wi-Fi network hides it again.
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		assertEquals(View.GONE, main.findViewById(R.id.main_tv_neterr).getVisibility());
	}

	@Test
	public void inTheBackgroundLocationStopsUnlessBackgroundRunningIsOn() throws Exception {
		MainActivity main = Host.launch();
		SettingPreferences.setSettingValue(main, "run_backgroud", false);
		// With run_backgroud off, the process is ranked as cached before the activity stops.
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		Host.main.pause().stop();
		Host.fix(116.40, 39.90, 50, 0);
		// A fix while stopped leaves the speed at 0, so location updates were stopped.
		assertEquals("0", speed(main));
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		Host.main.restart().resume();
		Host.fix(116.40, 39.90, 50, 0);
		// Back in the foreground, fixes reach the screen again, and so far no voice clip was asked
		// for.
		assertEquals("53", speed(main));
		assertEquals(List.of(), Host.voices());

		SettingPreferences.setSettingValue(main, "run_backgroud", true);
		// The keyguard reports restricted input mode, as on a locked screen.
		shadowOf((KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		Host.main.pause().stop();
		// With background running on, stopping asks for the background voice clip.
		assertEquals(List.of("background"), Host.voices());
		Host.fix(116.40, 39.90, 20, 0);
		// Fixes keep reaching the screen while stopped: 20 is shown as 21.
		assertEquals("21", speed(main));
	}

	private static void rotate(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		// +land adds the land qualifier to the current ones, and a copy of the resulting
		// configuration is handed to the activity controller as a configuration change.
		Host.main.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
	}

	private static void network(NetworkInfo info) {
		Context app = RuntimeEnvironment.getApplication();
		// Setting the active network notifies no one by itself, so the connectivity broadcast
		// follows, and idle() runs its receivers on the main looper.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void importance(int importance) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		// Naming the entry after the app's package makes it the app's own process; setProcesses
		// replaces the whole list.
		process.processName = "com.norveren.android.edog";
		process.importance = importance;
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
	}

	private static int setting(String name) throws Exception {
		return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), name);
	}

	private static int background(MainActivity main, int id) {
		// Identifies a view's background by the drawable resource it came from.
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static String speed(MainActivity main) {
		return Host.text(main, R.id.main_tv_speed);
	}
}
