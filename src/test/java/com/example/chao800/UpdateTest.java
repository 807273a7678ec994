/*
 * Tests the app's self-update against a local HTTP server from `DealSiteStub` that serves files
 * from a folder. Each test serves a folder, or none, and sets `http.proxyPort` so the app's fixed
 * URLs reach that server. `launch` starts `MainActivity` from the launcher intent, waits for its
 * version-check thread and then runs the main looper. `answerYes` and `waitWhileShowing` then
 * drive the offer and download dialogs. Results are read from the latest alert dialog,
 * `serverVersionCode` and the next started intent.
 */
package com.example.chao800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import dealsite.DealSiteStub;

/** The self-update against the deal site's stand-in in stubs/; the start test launches the app as its launcher does. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * The server for the current test; `tearDown` stops it.
	 */
	DealSiteStub site;

	void serve(Path root) throws Exception {
		site = new DealSiteStub(root);
		// Plain HTTP requests go through the proxy on this port, so the app's URLs reach the local
		// server unchanged.
		System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
	}

	/** A site that serves only version.txt. */
	static Path siteWithVersion(String version) throws Exception {
		// Serves only `version.txt`; a request for the package gets a 404.
		Path root = Files.createTempDirectory("site");
		Files.createDirectories(root.resolve("mobile"));
		Files.write(root.resolve("mobile/version.txt"), version.getBytes());
		return root;
	}

	@After
	public void tearDown() {
		if (site != null) {
			site.stop();
		}
		// Resets the port so no later test reaches a server from this one.
		System.setProperty("http.proxyPort", "9");
	}

	/** Launches the app, waits for its version-check thread, then handles the message 96 it posted. */
	static MainActivity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the launcher intent targets `MainActivity`.
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		MainActivity a = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// The version check runs in a `Thread` subclass nested in `MainActivity`; each such thread
		// gets up to 10 s.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getEnclosingClass() == MainActivity.class) {
				t.join(10000);
			}
		}
		// Idling delivers the message the thread posted, which shows the offer dialog when the
		// server is ahead.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static AlertDialog answerYes() {
		// Clicking yes and idling runs `showDownloadDialog`, so the latest dialog is now the
		// progress dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void waitWhileShowing(AlertDialog d) throws Exception {
		// Polls for up to 500 × 20 ms = 10 s, idling so the download's messages get handled.
		for (int i = 0; i < 500 && d.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startOffersUpdateAndInstallsTheDownload() throws Exception {
		serve(Paths.get("stubs/dealsite"));
		MainActivity a = launch();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog download = answerYes();
		assertTrue(download.findViewById(R.id.progress) != null);
		waitWhileShowing(download);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file must match the served package byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/dealsite/mobile/chao800.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void noUpdateWhenServerIsNotAhead() throws Exception {
		serve(siteWithVersion("1"));
		MainActivity a = launch();
		// A server version of 1 is recorded but is not ahead, so no dialog appears.
		assertEquals(1, a.serverVersionCode);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void versionFileThatIsNoBareNumber() throws Exception {
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] crash = new Throwable[1];
		// Catches anything thrown on the version thread, since a crash there would not fail the
		// test otherwise.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			serve(siteWithVersion("<html>busy</html>"));
			launch();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertNull(crash[0]);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		site.stop();
		// Surrounding spaces and a newline are tolerated, and 2 is ahead, so the offer appears.
		serve(siteWithVersion(" 2 \n"));
		launch();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void noUpdateWhenServerIsUnreachable() throws Exception {
		// Binding port 0 and closing the socket yields a port with no listener, so the connection
		// is refused and `serverVersionCode` stays 0.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		MainActivity a = launch();
		assertEquals(0, a.serverVersionCode);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void failedDownloadClosesTheDialogAndInstallsNothing() throws Exception {
		// Version 2 triggers the offer, but the package is missing; the 404 makes `getInputStream`
		// throw, `DOWN_FAIL` closes the dialog, and nothing is installed.
		serve(siteWithVersion("2"));
		MainActivity a = launch();
		AlertDialog download = answerYes();
		waitWhileShowing(download);
		assertFalse(download.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
