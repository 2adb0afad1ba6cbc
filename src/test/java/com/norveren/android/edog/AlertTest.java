/*
 * One test drives the launched app past a stub-server camera and checks the clip and the panel.
 * The others feed Location objects straight into a CameraPointProcesser loaded by processer() and
 * check the prompts it returns. Every processer() call first resets the app's singletons, so no
 * test shares cameras or speed history with another.
 */
package com.norveren.android.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.view.View;

import com.norveren.android.edog.CameraPointProcesser.CameraPrompt;
import com.norveren.android.edog.net.model.GetPoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The camera alert on the drive, and the rules of CameraPointProcesser that it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {
	/**
	 * Degrees of latitude per metre, from about 111195 metres per degree of a great circle on the
	 * mean Earth radius.
	 */
	static final double METRE = 1 / 111195.0;

	@Test
	public void drivingPastACameraPromptsAndShowsThePanel() throws Exception {
		Host.startServer();
		MainActivity main = Host.launch();
		View panel = main.findViewById(R.id.layout_main_event);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 36; i++) {
			// Host.fix takes longitude first. The 36 fixes, 20 metres apart, carry the car 700
			// metres north from 39.905 at 72 km/h, with one second of looper time after each.
			Host.fix(116.40, 39.905 + i * 20 * METRE, 72, 0);
			if (panel.getVisibility() == View.VISIBLE) {
				shown.add(Host.text(main, R.id.main_tv_eventname) + Host.text(main, R.id.main_tv_distance));
			}
		}
		// The test expects exactly one clip for the whole drive, and expects the panel to be
		// hidden again after the last fix.
		assertEquals(List.of("v_3_60_300"), Host.voices());
		assertEquals("超速拍照295", shown.get(0));
		assertTrue(main.findViewById(R.id.main_iv_eventicon).getBackground() instanceof BitmapDrawable);
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	@Test
	public void onlyCamerasFacingTheCarWithinThirtyDegreesOfItsHeadingAreShown() {
		// facing the car ahead; facing east; 45 degrees to the right; 5 degrees left of a car heading 5
		assertTrue(drive(processer(new int[] {1, 1, 3991000, 11640000, 1, 60}), 500, 0).contains(299));
		assertEquals(List.of(), shown(drive(processer(new int[] {2, 1, 3991000, 11640000, 2, 60}), 500, 0)));
		assertEquals(List.of(), shown(drive(processer(new int[] {3, 1, 3990700, 11640400, 1, 60}), 500, 0)));
		assertTrue(shown(drive(processer(new int[] {4, 1, 3991000, 11639961, 1, 60}), 500, 5)).size() > 0);
	}

	@Test
	public void aCameraIsShownWithinThreeHundredMetresAfterFiveMatches() {
		List<Integer> far = drive(processer(new int[] {1, 2, 3991000, 11640000, 1, 999}), 500, 0);
		// Starting 500 metres out, the first prompt is expected at the 300-metre fix, reported as
		// 299.
		assertEquals(Integer.valueOf(299), shown(far).get(0));
		List<Integer> near = drive(processer(new int[] {1, 2, 3991000, 11640000, 1, 999}), 280, 0);
		// From 280 metres, the fixes at 280, 260, 240 and 220 return null, and the fifth fix, at
		// 200, returns 199.
		assertEquals(Arrays.asList(null, null, null, null, 199), near.subList(0, 5));
	}

	@Test
	public void aPassedCameraShowsZeroOnceThenIsGone() {
		List<Integer> drive = drive(processer(new int[] {1, 2, 3991000, 11640000, 1, 999}), 500, 0);
		// d reaches 0 exactly at the camera, so one result is 0, and every fix after it must
		// return null.
		int passed = drive.indexOf(0);
		assertTrue(drive.get(passed - 1) > 0);
		for (Integer after : drive.subList(passed + 1, drive.size())) {
			assertNull(after);
		}
	}

	/** Drives north past the camera at 39.91 in 20 m steps at 72 km/h: what the processer returns. */
	static List<Integer> drive(CameraPointProcesser processer, int fromMetres, float bearing) {
		List<Integer> results = new ArrayList<Integer>();
		// d counts down in 20-metre steps to -180, ending 180 metres past the camera; starting
		// from 500 gives 35 fixes.
		for (int d = fromMetres; d > -200; d -= 20) {
			// at() sets the speed as given, so the processer sees 72 here, whereas Host.fix
			// divides by 3.6.
			CameraPrompt prompt = processer.filterCameraPoints(at(39.91 - d * METRE, 116.40, 72, bearing));
			results.add(prompt == null ? null : prompt.lastMatchDistance);
		}
		return results;
	}

	static List<Integer> shown(List<Integer> drive) {
		List<Integer> shown = new ArrayList<Integer>(drive);
		shown.removeAll(Collections.singleton(null));
		return shown;
	}

	@Test
	public void clipNameRoundsTheDistanceUpToFiftyMetreSteps() {
		CameraPointProcesser processer = processer();
		CameraPrompt speed = processer.new CameraPrompt(1, 0, 0, 1, 1, 60);
		CameraPrompt red = processer.new CameraPrompt(2, 0, 0, 2, 1, 999);
		// Each pair is a distance and its expected clip distance. Up to 300 the distance rounds up
		// to the next multiple of 50; 301 stays as it is.
		int[][] cases = {{0, 0}, {50, 50}, {51, 100}, {120, 150}, {300, 300}, {301, 301}};
		for (int[] c : cases) {
			speed.lastMatchDistance = c[0];
			assertEquals("raw/v_3_60_" + c[1], processer.getEventVoiceResId(speed));
		}
		red.lastMatchDistance = 180;
		assertEquals("raw/v_1_0_200", processer.getEventVoiceResId(red));
	}

	@Test
	public void triggerDistanceIsTheVoiceTimeAtTheAverageOfTheLastThirteenSpeeds() {
		CameraPointProcesser processer = processer();
		String twentyChars = "01234567890123456789";
		processer.filterCameraPoints(at(39.9, 116.4, 72, 0));
		// After one fix at 72 the test expects 120. Thirteen fixes at 36 then fill the last
		// thirteen speeds and push the 72 out, which gives 70.
		assertEquals(120, processer.getShortestEventTriggleDistance(twentyChars));
		for (int i = 0; i < 13; i++) {
			processer.filterCameraPoints(at(39.9, 116.4, 36, 0));
		}
		assertEquals(70, processer.getShortestEventTriggleDistance(twentyChars));
	}

	@Test
	public void unknownTypeHasNoEventTypeNoVoice() {
		assertNull(EventPointType.getTypeById(999));
		assertNotNull(EventPointType.getTypeById(84));
		CameraPointProcesser processer = processer();
		assertEquals("", processer.getEventVoiceString(processer.new CameraPrompt(1, 0, 0, 999, 1, 60)));
	}

	static CameraPointProcesser processer(int[]... cameras) {
		try {
			Host.reset();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Host.reset nulls the singleton first, so getInstance builds a new processer with no
		// cameras and no speeds.
		CameraPointProcesser processer = CameraPointProcesser.getInstance(RuntimeEnvironment.getApplication());
		GetPoints points = new GetPoints(0, 0, 0, 0, 0, 0, "");
		points.data = new ArrayList<GetPoints.EventPoint>();
		for (int[] c : cameras) {
			GetPoints.EventPoint point = points.new EventPoint();
			point.pid = c[0];
			point.type = c[1];
			point.lat = c[2];
			point.lng = c[3];
			point.direction = c[4];
			point.speed = c[5];
			points.data.add(point);
		}
		// Each int[] is one camera in the field order above, with positions given as degrees times
		// 100000, so 3991000 is latitude 39.91.
		processer.parseCameraPromptList(points);
		return processer;
	}

	static Location at(double lat, double lng, float kmh, float bearing) {
		Location location = new Location("gps");
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setSpeed(kmh);
		location.setBearing(bearing);
		return location;
	}
}
