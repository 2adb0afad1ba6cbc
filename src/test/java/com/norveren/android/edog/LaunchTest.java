/*
 * Launches the app as Host does for every test and checks the main screen before any GPS fix
 * arrives.
 */
package com.norveren.android.edog;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherActivityOfTheManifestShowsTheMainScreen() throws Exception {
		MainActivity main = Host.launch();
		// With no fix yet, the speed reads 0 and the event panel stays hidden.
		assertEquals("0", Host.text(main, R.id.main_tv_speed));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main_bottom).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.layout_main_event).getVisibility());
	}
}
