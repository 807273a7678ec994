/*
 * Robolectric tests of `MainActivity`'s three-tab web home and of the back-key exit on both home
 * screens. The static helpers feed touches, swipes, handler messages and `WebViewClient` callbacks
 * straight into the activity, and read results back as the shadow `WebView`'s last loaded URL;
 * `ScreensTest` reuses them. Threads are compared before and after a load to check that every new
 * `Timer` thread ends and that no dialog stays open.
 */
package com.example.chao800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * `ORANGE` is the header background and the selected tab's title colour; `GREY` is an
	 * unselected title.
	 */
	static final int ORANGE = Color.rgb(255, 69, 0), GREY = Color.rgb(96, 96, 96);

	MainActivity start() {
		return Robolectric.setupActivity(MainActivity.class);
	}

	/**
	 * Only x varies, since every gesture here is horizontal; y is fixed at 100 and both times at
	 * 0.
	 */
	static void touch(View v, int action, float x) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
	}

	/**
	 * Sends `DOWN` then `UP` with no `MOVE`, so the activity judges only the horizontal distance:
	 * 400 to 200 moves on one tab, and 400 to 300 does not.
	 */
	static void swipe(View v, float from, float to) {
		touch(v, MotionEvent.ACTION_DOWN, from);
		touch(v, MotionEvent.ACTION_UP, to);
	}

	/**
	 * Down and up at the same x give a distance of 0, which counts as a tap, not a swipe.
	 */
	static void tap(View v) {
		swipe(v, 300, 300);
	}

	/**
	 * Marks the default network inactive, so the activity's connectivity check picks `noweb.html`
	 * rather than `error.html`.
	 */
	static void networkDown(Activity a) {
		shadowOf((ConnectivityManager) a.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
	}

	static void send(android.os.Handler h, int what, Object obj) {
		h.sendMessage(h.obtainMessage(what, obj));
		// Idling the main looper runs the handler before the caller's assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String loaded(WebView v) {
		// Null until something has been passed to `loadUrl` on that view.
		return shadowOf(v).getLastLoadedUrl();
	}

	/** Runs the loads, then checks that each Timer thread they started has ended. */
	static void assertTimersEnd(Runnable loads) throws InterruptedException {
		// Only threads absent from this snapshot are checked, so timers from earlier tests don't
		// count.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		loads.run();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// `java.util.Timer` names its threads `Timer-N` by default; each one gets 2 s to end.
			if (!before.contains(t) && t.getName().startsWith("Timer")) {
				t.join(2000);
				assertFalse(t.isAlive());
			}
		}
	}

	/** A load started again before it finished, then one cut short by destroy, leave no timer or dialog behind. */
	static void loadTwiceThenDestroy(ActivityController<?> c, WebView v, String url) throws InterruptedException {
		WebViewClient client = shadowOf(v).getWebViewClient();
		assertTimersEnd(() -> {
			// A second `onPageStarted` before the finish must not leave the first load's timer
			// running.
			client.onPageStarted(v, url, null);
			client.onPageStarted(v, url, null);
			client.onPageFinished(v, url);
		});
		assertTimersEnd(() -> {
			client.onPageStarted(v, url, null);
			// Destroying mid-load must stop the pending timer and close the loading dialog.
			c.pause().stop().destroy();
		});
		// Every dialog shown during the test, including each loading dialog, must be closed by
		// now.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	static TextView tabTitle(MainActivity a, int i) {
		return (TextView) a.tabWidget.getChildTabViewAt(i).findViewById(android.R.id.title);
	}

	@Test
	public void mainScreenShowsThreeTabsAndLoadsTheSelectedOne() {
		MainActivity a = start();
		assertEquals(ORANGE, ((ColorDrawable) a.findViewById(R.id.textView1).getBackground()).getColor());
		assertEquals("搭配", tabTitle(a, 0).getText().toString());
		assertEquals("9.9包邮", tabTitle(a, 1).getText().toString());
		assertEquals("爱淘宝", tabTitle(a, 2).getText().toString());
		// Only the selected tab loads at start; `web2` loads nothing until its tab is chosen.
		assertEquals(a.urlWeb1, loaded(a.web1));
		assertNull(loaded(a.web2));
		a.th.setCurrentTab(1);
		assertEquals(GREY, tabTitle(a, 0).getCurrentTextColor());
		assertEquals(ORANGE, tabTitle(a, 1).getCurrentTextColor());
		assertEquals(a.urlWeb2, loaded(a.web2));
	}

	@Test
	public void reselectedTabReloadsOnlyAFallbackPage() {
		MainActivity a = start();
		a.th.setCurrentTab(2);
		a.web3.loadUrl("file:///android_asset/error.html");
		a.web1.loadUrl("http://m.dealsite.example/mobile/other.php");
		a.th.setCurrentTab(0);
		assertEquals("http://m.dealsite.example/mobile/other.php", loaded(a.web1));
		a.th.setCurrentTab(2);
		assertEquals(a.urlWeb3, loaded(a.web3));
	}

	@Test
	public void swipeMovesOneTab() {
		MainActivity a = start();
		swipe(a.web1, 400, 200);
		assertEquals(1, a.th.getCurrentTab());
	}

	@Test
	public void swipeDoesNotWrapAndATapIsNoSwipe() {
		MainActivity a = start();
		swipe(a.web1, 200, 400);
		assertEquals(0, a.th.getCurrentTab());
		a.th.setCurrentTab(2);
		swipe(a.web3, 400, 200);
		assertEquals(2, a.th.getCurrentTab());
		touch(a.web3, MotionEvent.ACTION_DOWN, 400);
		// A 100 px move from 400 to 300 returns false and leaves the tab unchanged.
		assertFalse(a.zuoyou(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0)));
		assertEquals(2, a.th.getCurrentTab());
		// Swiping right from the last tab goes back one, and from the first it does nothing.
		swipe(a.web3, 200, 400);
		assertEquals(1, a.th.getCurrentTab());
	}

	@Test
	public void backTwiceExits() {
		// Both home screens share the rule: the first back press shows a toast, and the second
		// finishes.
		for (Activity a : new Activity[] { start(), Robolectric.setupActivity(noadActivity.class) }) {
			assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
			a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void backAfterTwoSecondsAsksAgain() throws InterruptedException {
		MainActivity a = start();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// 2.1 s exceeds the two-second window, so the second press counts as a first press again.
		Thread.sleep(2100);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(a.isFinishing());
		// Keys other than back return false, leaving them to the framework.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_MENU, null));
	}

	@Test
	public void watchdogShowsFallbackAndATapRetries() throws InterruptedException {
		MainActivity a = start();
		// Starting a page shows the loading dialog.
		shadowOf(a.web1).getWebViewClient().onPageStarted(a.web1, a.urlWeb1, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// the 6 s timer posts message 97 when nothing has rendered
		for (int i = 0; i < 100 && !"file:///android_asset/error.html".equals(loaded(a.web1)); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After up to 100 polls of 100 ms, the timer has swapped in `error.html` and closed the
		// dialog.
		assertEquals("file:///android_asset/error.html", loaded(a.web1));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A tap on a fallback page reloads the tab's URL.
		tap(a.web1);
		assertEquals(a.urlWeb1, loaded(a.web1));
		networkDown(a);
		// With the network down, message 97 carrying the activity loads `noweb.html` and toasts,
		// since tab 0 is on screen.
		send(a.mHandler, 97, a);
		assertEquals("file:///android_asset/noweb.html", loaded(a.web1));
		assertEquals("貌似网络不太稳定，稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restartedOrDestroyedLoadLeavesNoTimer() throws InterruptedException {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		loadTwiceThenDestroy(c, c.get().web1, c.get().urlWeb1);
	}

	@Test
	public void watchdogLeavesAMessageWithoutObjAlone() {
		MainActivity a = start();
		// Message 98 without an obj loads nothing into `web2`.
		send(a.mHandler, 98, null);
		assertNull(loaded(a.web2));
	}

	@Test
	public void loadErrorChoosesFallbackByNetwork() {
		MainActivity a = start();
		WebViewClient c = shadowOf(a.web2).getWebViewClient();
		// Error code -2 with the network up gives `error.html`; down gives `noweb.html`.
		c.onReceivedError(a.web2, -2, "", a.urlWeb2);
		assertEquals("file:///android_asset/error.html", loaded(a.web2));
		networkDown(a);
		c.onReceivedError(a.web2, -2, "", a.urlWeb2);
		assertEquals("file:///android_asset/noweb.html", loaded(a.web2));
		// the toast is only for the tab on screen
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabOneOpensArticlesAndKeepsOtherLinks() {
		MainActivity a = start();
		WebViewClient c = shadowOf(a.web1).getWebViewClient();
		// `show.php` links return true and open `ariticleActivity` with the link in the `url`
		// extra.
		assertTrue(c.shouldOverrideUrlLoading(a.web1, "http://m.dealsite.example/show.php?id=7"));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ariticleActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://m.dealsite.example/show.php?id=7", i.getStringExtra("url"));
		c.shouldOverrideUrlLoading(a.web1, "http://m.dealsite.example/list.php?p=2");
		assertEquals("http://m.dealsite.example/list.php?p=2", loaded(a.web1));
		// Other links load in place and replace `urlWeb1`, so later retries and reselection use
		// the new page.
		assertEquals("http://m.dealsite.example/list.php?p=2", a.urlWeb1);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void tabsTwoAndThreeOpenAitaobaoOnlyAfterATap() {
		MainActivity a = start();
		for (WebView v : new WebView[] { a.web2, a.web3 }) {
			WebViewClient c = shadowOf(v).getWebViewClient();
			// Before any tap, a link loads in the same view and starts nothing.
			c.shouldOverrideUrlLoading(v, "http://redirect.example/a");
			assertEquals("http://redirect.example/a", loaded(v));
			assertNull(shadowOf(a).getNextStartedActivity());
			// After a tap, the next link opens `aitaobaoActivity` instead.
			tap(v);
			c.shouldOverrideUrlLoading(v, "http://item.example/b");
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(aitaobaoActivity.class.getName(), i.getComponent().getClassName());
			assertEquals("http://item.example/b", i.getStringExtra("url"));
		}
	}

	@Test
	public void fallbackPagesClearTheTapFlags() {
		MainActivity a = start();
		a.web2.loadUrl("file:///android_asset/noweb.html");
		// Tapping a fallback page reloads `urlWeb2` and clears `flag2` to 0.
		tap(a.web2);
		assertEquals(a.urlWeb2, loaded(a.web2));
		assertEquals(0, a.flag2);
		a.flag = 1;
		// Message 99 with the activity loads `error.html` into `web3` and resets `flag`.
		send(a.mHandler, 99, a);
		assertEquals("file:///android_asset/error.html", loaded(a.web3));
		assertEquals(0, a.flag);
		// reselecting a tab that shows a fallback page reloads it with the flag cleared too
		a.flag = 1;
		a.th.setCurrentTab(2);
		assertEquals(0, a.flag);
		a.flag2 = 1;
		a.web2.loadUrl("file:///android_asset/error.html");
		a.th.setCurrentTab(1);
		assertEquals(0, a.flag2);
	}

	@Test
	public void optionsMenuHoldsSettings() {
		for (Activity a : new Activity[] { start(), Robolectric.setupActivity(noadActivity.class) }) {
			// The `PopupMenu` only supplies an empty `Menu` to pass to `onCreateOptionsMenu`.
			Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
			assertTrue(a.onCreateOptionsMenu(menu));
			assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
		}
	}
}
