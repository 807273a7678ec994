package com.example.chao800;

import android.webkit.WebView;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shadows for Robolectric's host: the real TabHost code runs, and a WebView shows an asset page's own title. */
public class FrameworkShadows {
	/** Robolectric's own TabHost shadow adds no indicator views; this one lets the framework code run. */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/** Robolectric renders no page and gives the URL as title; an asset page gives its <title>, as a real WebView does. */
	@Implements(WebView.class)
	public static class WebViewShadow extends ShadowWebView {
		@Implementation
		@Override
		protected String getTitle() {
			String url = super.getTitle();
			String prefix = "file:///android_asset/";
			if (url == null || !url.startsWith(prefix)) {
				return url;
			}
			try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(prefix.length()))) {
				Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				return m.find() ? m.group(1) : url;
			} catch (java.io.IOException e) {
				return url;
			}
		}
	}
}
