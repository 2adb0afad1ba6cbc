/*
 * Robolectric tests that open SettingActivity, click its rows and toggles, and read the results
 * back from SettingPreferences, from a fresh SettingActivity or from the log. The UMeng stubs only
 * write to the log, so the logs helper collects their messages by tag from ShadowLog to check
 * analytics and feedback calls. The camera test ties each switch to alerts by running AlertTest's
 * helpers after every switch change.
 */
package com.norveren.android.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.norveren.android.edog.net.utils.SettingPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The settings screen, its switches as the camera filter reads them, feedback and analytics. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void switchFlippedByItsRowIsKeptWhenSettingsOpenAgain() throws Exception {
		MainActivity main = Host.launch();
		main.findViewById(R.id.main_bottom_iv_setting).performClick();
		// The settings icon only starts an intent; Robolectric does not launch started activities,
		// so the screen is built from that intent here.
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		assertEquals("设置", Host.text(settings, R.id.titlebar_title));
		assertTrue(toggle(settings, R.id.setting_redlight_radio).isChecked());
		// Clicking the row, not the toggle, flips the red-light switch off.
		settings.findViewById(R.id.layout_setting_redlight_camera).performClick();
		settings.findViewById(R.id.titlebar_left_btn).performClick();
		assertTrue(settings.isFinishing());
		// A new activity reads the stored values; pause() is called so that its onPause reaches
		// the analytics log.
		Activity again = Robolectric.buildActivity(SettingActivity.class).setup().pause().get();
		assertFalse(toggle(again, R.id.setting_redlight_radio).isChecked());
		// Only the clicked switch changed, and the speed camera switch keeps its default.
		assertTrue(toggle(again, R.id.setting_speed_camera).isChecked());
		// Analytics calls from both screens are in the log by now, since the stub writes each one
		// there.
		List<String> analytics = logs("MobclickAgent");
		assertTrue(analytics.contains("onEvent edogmain 访问次数"));
		assertTrue(analytics.contains("onEvent edogmain 点击设置"));
		assertTrue(analytics.contains("onEvent edogmain_rb_set 关闭闯红灯提醒"));
		assertTrue(analytics.contains("onResume SettingActivity"));
		assertTrue(analytics.contains("onPause SettingActivity"));
	}

	@Test
	public void tapOnTheButtonFlipsAndStoresToo() {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		toggle(settings, R.id.setting_runback_radio).performClick();
		// Each read passes the opposite of the expected value as its default, so only a stored
		// value can satisfy the assertion.
		assertFalse(SettingPreferences.getSettingValue(settings, "run_backgroud", true));
		// The row click flips the same setting back.
		settings.findViewById(R.id.layout_setting_runback).performClick();
		assertTrue(SettingPreferences.getSettingValue(settings, "run_backgroud", false));
	}

	@Test
	public void cameraTypeRowFoldsTheGroupAndPlaybackStaysHidden() {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View group = settings.findViewById(R.id.layout_setting_cameras);
		ImageView arrow = settings.findViewById(R.id.setting_type_icon);
		// The playback row is hidden from the start.
		assertEquals(View.GONE, settings.findViewById(R.id.layout_setting_track_playback).getVisibility());
		// Each click on the type row toggles the camera group and the arrow: the first folds it
		// with the up arrow, the second unfolds it with the down arrow.
		settings.findViewById(R.id.layout_setting_select_type).performClick();
		assertEquals(View.GONE, group.getVisibility());
		assertEquals(R.drawable.icon_arrow_up, shadowOf(arrow.getBackground()).getCreatedFromResId());
		settings.findViewById(R.id.layout_setting_select_type).performClick();
		assertEquals(View.VISIBLE, group.getVisibility());
		assertEquals(R.drawable.icon_arrow_down, shadowOf(arrow.getBackground()).getCreatedFromResId());
	}

	@Test
	public void feedbackAndAboutRowsOpenTheirScreens() {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.layout_setting_feedback).performClick();
		// The feedback row makes exactly these four agent calls, in this order.
		assertEquals(List.of("startFeedbackActivity", "sync", "openAudioFeedback", "openFeedbackPush"), logs("FeedbackAgent"));
		settings.findViewById(R.id.layout_setting_about_us).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachCameraSwitchSilencesItsOwnCategory() {
		// rows and types are parallel, so row i silences types[i]: when t equals off the alert
		// must be missing, and for every other type it must be shown.
		int[] rows = {R.id.layout_setting_speed_camera, R.id.layout_setting_redlight_camera, R.id.layout_setting_takephote_camera};
		int[] types = {1, 2, 3};
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		for (int off = 0; off < rows.length; off++) {
			settings.findViewById(rows[off]).performClick();
			for (int t = 0; t < types.length; t++) {
				CameraPointProcesser processer = AlertTest.processer(new int[] {1, types[t], 3991000, 11640000, 1, 60});
				assertEquals(t != off, AlertTest.shown(AlertTest.drive(processer, 500, 0)).size() > 0);
			}
			// Clicking the row again turns the switch back on, so each round starts with all
			// switches on and only one category off.
			settings.findViewById(rows[off]).performClick();
		}
	}

	private static ToggleButton toggle(Activity activity, int id) {
		return (ToggleButton) activity.findViewById(id);
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// Messages come in the order they were logged, only those with the given tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
