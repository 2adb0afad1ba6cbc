/*
 * Robolectric tests of the update check against the stub server, at start through MainActivity and
 * on demand through AboutActivity. setUp starts the server and resets Host before each test, and
 * installedVersion changes the version the package manager reports, which decides whether the
 * server offers its upgrade. Replies arrive asynchronously, so tests wait with Host.waitFor for a
 * dialog, a toast or the stored config version before asserting. An upgrade set on the application
 * beforehand is shown without asking the server.
 */
package com.norveren.android.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.norveren.android.edog.net.model.UpdateConfig;
import com.norveren.android.edog.net.utils.SettingPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check at start and on the About screen, and the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.reset();
	}

	@Test
	public void startOffersTheNewerVersionAndOpensItsUrl() throws Exception {
		MainActivity main = Host.launch();
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The default installed version 1.0.0 is older than the server's, so the upgrade is
		// offered with its title and text.
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		assertEquals("新增区间测速提醒，修正若干问题。", shadowOf(dialog).getMessage().toString());
		// The config version from the same reply is stored too.
		assertEquals(2, SettingPreferences.getValue(main, "config_version", 0));
		Host.tap(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// The positive button starts a view intent for the package URL the server sent.
		assertEquals("http://localhost:18765/edog-1.1.0.apk", browse.getData().toString());
	}

	@Test
	public void startWithNothingNewerShowsNoDialog() throws Exception {
		// With 1.1.0 installed, the server's comparison finds no part larger than the installed
		// one, and an equal version is not newer, so no upgrade is sent.
		installedVersion("1.1.0");
		MainActivity main = Host.launch();
		// The stored config version shows the reply was handled, so the missing dialog is not just
		// a slow one.
		assertTrue(Host.waitFor(() -> SettingPreferences.getValue(main, "config_version", 0) == 2));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutShowsTheVersionsAndBackCloses() {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// With no upgrade known, both the current and the newest version read 1.0.0, and the
		// progress view is hidden.
		assertEquals("当前版本：1.0.0", Host.text(about, R.id.about_tv_current_version));
		assertEquals("1.0.0", Host.text(about, R.id.about_tv_version));
		assertEquals(View.GONE, about.findViewById(R.id.ll_progress).getVisibility());
		about.findViewById(R.id.titlebar_left_btn).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void aboutWithCachedUpgradeShowsTheDialogAtOnce() {
		UpdateConfig.Upgrade upgrade = new UpdateConfig.Upgrade();
		upgrade.ver = "1.2.0";
		upgrade.des = "cached";
		upgrade.url = "https://localhost:18765/edog-1.2.0.apk";
		// The upgrade is set on the application before the screen is built, so About shows 1.2.0
		// without a request.
		EDogApplication.getInstance().setUpgrade(upgrade);
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("1.2.0", Host.text(about, R.id.about_tv_version));
		about.findViewById(R.id.layout_about_check_version).performClick();
		// The dialog appears on the click itself, with no wait, from the cached upgrade.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("cached", shadowOf(dialog).getMessage().toString());
		// Negative only dismisses; nothing is started.
		Host.tap(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(about).getNextStartedActivity());
		about.findViewById(R.id.layout_about_check_version).performClick();
		Host.tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(upgrade.url, shadowOf(about).getNextStartedActivity().getData().toString());
	}

	@Test
	public void aboutCheckAsksTheServerBehindTheProgressView() throws Exception {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.layout_about_check_version).performClick();
		// The progress view shows while the request is out and is hidden once the reply's dialog
		// appears.
		assertEquals(View.VISIBLE, about.findViewById(R.id.ll_progress).getVisibility());
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals(View.GONE, about.findViewById(R.id.ll_progress).getVisibility());
	}

	@Test
	public void aboutCheckWithNothingNewerSaysSo() throws Exception {
		installedVersion("1.1.0");
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.layout_about_check_version).performClick();
		// With nothing newer, the check reports it with a toast and shows no dialog.
		assertTrue(Host.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutCheckWithServerDownSaysConnectionFailed() throws Exception {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Stopping the server makes the click's request fail; the progress view must still be
		// hidden after the failure toast.
		Host.stopServer();
		try {
			about.findViewById(R.id.layout_about_check_version).performClick();
			assertTrue(Host.waitFor(() -> "网路连接失败".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(View.GONE, about.findViewById(R.id.ll_progress).getVisibility());
		} finally {
			// Restarted in finally even when an assertion fails, leaving the server up as setUp
			// left it.
			Host.startServer();
		}
	}

	@Test
	public void userAgreementOpensFromAboutAndBackCloses() {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.about_tv_user_agreement).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());
		Activity agreement = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
		assertEquals("用户协议", Host.text(agreement, R.id.titlebar_title));
		WebView page = agreement.findViewById(R.id.user_agreement_webview);
		// The agreement page is an asset bundled with the app, loaded into the web view.
		assertEquals("file:///android_asset/user_agreement.html", shadowOf(page).getLastLoadedUrl());
		agreement.findViewById(R.id.titlebar_left_btn).performClick();
		assertTrue(agreement.isFinishing());
	}

	private static void installedVersion(String version) {
		// Rewrites versionName in Robolectric's package info for the app, which is the version the
		// app then reports as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.norveren.android.edog").versionName = version;
	}
}
