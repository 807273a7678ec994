/*
 * Robolectric tests of the screens the home screens open. Each screen is started with `URL` in its
 * `url` extra and must load it first. The tests drive the `WebViewClient` and `WebChromeClient`
 * callbacks by hand and check four things: which links start another screen and which load in
 * place, which fallback page replaces a failed load, how the progress bar and header react, and
 * how back navigation ends the screen. They reuse `MainActivityTest`'s helpers for taps, messages,
 * network state and timers.
 */
package com.example.chao800;

import static com.example.chao800.MainActivityTest.loadTwiceThenDestroy;
import static com.example.chao800.MainActivityTest.loaded;
import static com.example.chao800.MainActivityTest.networkDown;
import static com.example.chao800.MainActivityTest.send;
import static com.example.chao800.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screens that MainActivity and noadActivity open: article, goods and aitaobao, and the ad-free home. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Every screen here receives this as its `url` extra.
	 */
	static final String URL = "http://m.dealsite.example/show.php?id=7";

	static <T extends Activity> T open(Class<T> c) {
		// `setup()` runs create, start and resume, so the first load has already happened when the
		// activity is returned.
		return Robolectric.buildActivity(c, new Intent().putExtra("url", URL)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started intent and checks its target class; if nothing was started, the
	 * intent is null and `getComponent` throws.
	 */
	static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void articleOpensLinksAsGoods() {
		ariticleActivity a = open(ariticleActivity.class);
		assertEquals("正文", text(a, R.id.articleTextView));
		assertEquals(URL, loaded(a.articleWebView));
		// A link in an article opens `goodsActivity`, while the article view keeps `URL`.
		shadowOf(a.articleWebView).getWebViewClient().shouldOverrideUrlLoading(a.articleWebView, "http://item.example/1");
		assertEquals("http://item.example/1", started(a, goodsActivity.class).getStringExtra("url"));
		assertEquals(URL, loaded(a.articleWebView));
		// The back label finishes the screen.
		a.findViewById(R.id.articleTextViewGoback).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void articleWatchdogAndErrorShowFallbacks() {
		ariticleActivity a = open(ariticleActivity.class);
		// The article handler acts on 97 even without an obj, showing `error.html`.
		send(a.mHandler, 97, null);
		assertEquals("file:///android_asset/error.html", loaded(a.articleWebView));
		tap(a.articleWebView);
		assertEquals(URL, loaded(a.articleWebView));
		networkDown(a);
		// The article is on screen, so the no-network fallback also shows the toast.
		shadowOf(a.articleWebView).getWebViewClient().onReceivedError(a.articleWebView, -2, "", URL);
		assertEquals("file:///android_asset/noweb.html", loaded(a.articleWebView));
		assertEquals("貌似网络不太稳定，稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restartedOrDestroyedLoadsLeaveNoDialogOrTimer() throws InterruptedException {
		ActivityController<ariticleActivity> article = Robolectric.buildActivity(ariticleActivity.class, new Intent().putExtra("url", URL)).setup();
		// The article screen and the ad-free home must each clear timers and dialogs on a
		// restarted or destroyed load.
		loadTwiceThenDestroy(article, article.get().articleWebView, URL);
		ActivityController<noadActivity> noad = Robolectric.buildActivity(noadActivity.class).setup();
		loadTwiceThenDestroy(noad, noad.get().web, URL);
	}

	@Test
	public void goodsKeepsLinksAndHidesTheBarWhenLoaded() {
		goodsActivity a = open(goodsActivity.class);
		assertEquals("商品详情", text(a, R.id.goodsTextView));
		assertEquals(URL, loaded(a.goodsWebView));
		// On the goods screen links stay in the same view and start nothing.
		shadowOf(a.goodsWebView).getWebViewClient().shouldOverrideUrlLoading(a.goodsWebView, "http://item.example/2");
		assertEquals("http://item.example/2", loaded(a.goodsWebView));
		assertNull(shadowOf(a).getNextStartedActivity());
		// The header starts with a positive height, which is recorded to check that it is
		// restored.
		int height = a.findViewById(R.id.goodslayout).getLayoutParams().height;
		assertTrue(height > 0);
		WebChromeClient chrome = shadowOf(a.goodsWebView).getWebChromeClient();
		// At 100 the header collapses to height 0 and the bar hides.
		chrome.onProgressChanged(a.goodsWebView, 100);
		assertEquals(0, a.findViewById(R.id.goodslayout).getLayoutParams().height);
		assertEquals(View.INVISIBLE, a.bar.getVisibility());
		// Any lower value restores the recorded height and shows the bar with that value, here 30.
		chrome.onProgressChanged(a.goodsWebView, 30);
		assertEquals(height, a.findViewById(R.id.goodslayout).getLayoutParams().height);
		assertEquals(View.VISIBLE, a.bar.getVisibility());
		assertEquals(30, a.bar.getProgress());
		a.findViewById(R.id.goodsTextViewGoback).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void goodsFallbackRetriesTheLastLink() {
		goodsActivity a = open(goodsActivity.class);
		WebViewClient c = shadowOf(a.goodsWebView).getWebViewClient();
		c.shouldOverrideUrlLoading(a.goodsWebView, "http://item.example/2");
		// A failed load after following a link shows `error.html`.
		c.onReceivedError(a.goodsWebView, -2, "", "http://item.example/2");
		assertEquals("file:///android_asset/error.html", loaded(a.goodsWebView));
		// The retry tap reloads the last followed link, not `URL`.
		tap(a.goodsWebView);
		assertEquals("http://item.example/2", loaded(a.goodsWebView));
	}

	@Test
	public void aitaobaoGoesBackThroughTappedPages() {
		aitaobaoActivity a = open(aitaobaoActivity.class);
		WebView v = a.aitaobaoWebView;
		assertEquals(URL, loaded(v));
		// The tap makes the next link a recorded step, so the back label returns to `URL` instead
		// of finishing.
		tap(v);
		shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "http://item.example/3");
		assertEquals("http://item.example/3", loaded(v));
		a.findViewById(R.id.aitaobaoTextViewGoback).performClick();
		assertEquals(URL, loaded(v));
		assertFalse(a.isFinishing());
		// With no recorded step left, the back key finishes.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aitaobaoRecordsNoHistoryWithoutATap() {
		aitaobaoActivity a = open(aitaobaoActivity.class);
		WebView v = a.aitaobaoWebView;
		// This untapped link loads but records nothing, so `URL` can't be reached by going back.
		shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "http://redirect.example/4");
		tap(v);
		// The tapped link records `redirect.example/4`, the page it leaves.
		shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "http://item.example/5");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("http://redirect.example/4", loaded(v));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aitaobaoTitleIsCutAndFallbackNamed() {
		aitaobaoActivity a = open(aitaobaoActivity.class);
		WebChromeClient chrome = shadowOf(a.aitaobaoWebView).getWebChromeClient();
		chrome.onProgressChanged(a.aitaobaoWebView, 100);
		assertEquals(URL.substring(0, 8) + "...", text(a, R.id.aitaobaoTextView));
		a.aitaobaoWebView.loadUrl("file:///android_asset/noweb.html");
		chrome.onProgressChanged(a.aitaobaoWebView, 100);
		// A fallback page's title shows as 网络不给力, and the bar hides at 100.
		assertEquals("网络不给力", text(a, R.id.aitaobaoTextView));
		assertEquals(View.INVISIBLE, a.bar.getVisibility());
	}

	@Test
	public void noadOpensArticlesAndFallsBack() {
		noadActivity a = Robolectric.setupActivity(noadActivity.class);
		assertEquals(a.urlweb, loaded(a.web));
		WebViewClient c = shadowOf(a.web).getWebViewClient();
		// `shownoad.php` links open the article screen.
		c.shouldOverrideUrlLoading(a.web, "http://m.deals.example/shownoad.php?id=8");
		assertEquals("http://m.deals.example/shownoad.php?id=8", started(a, ariticleActivity.class).getStringExtra("url"));
		// Other links load in place and become `urlweb`.
		c.shouldOverrideUrlLoading(a.web, "http://m.deals.example/list.php");
		assertEquals("http://m.deals.example/list.php", a.urlweb);
		c.onPageStarted(a.web, a.urlweb, null);
		// After a started load, message 97 with the activity shows `error.html`, and a tap then
		// reloads the new `urlweb`.
		send(a.mHandler, 97, a);
		assertEquals("file:///android_asset/error.html", loaded(a.web));
		tap(a.web);
		assertEquals("http://m.deals.example/list.php", loaded(a.web));
	}
}
