/*
 * Shows one web page passed in through the launching Intent, inside a WebView under an orange-red
 * header bar. It keeps its own list of visited URLs so that the on-screen back label steps back
 * through them. MyWebViewClient loads every link in the same view. It adds the URL to
 * loadHistoryUrls unless the URL matches an excluded fragment or repeats the item segment of the
 * previous item page. The back label removes the newest entry and reloads the one before it. It
 * finishes the activity once one entry or none is left.
 */
package com.example.chao800;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.ArrayList;

public class goodsActivity_bak extends Activity {
	WebView goodsWebView;
	/**
	 * Stack of visited URLs with the newest last; MyWebViewClient pushes onto it and the back
	 * label pops it.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.goods);
        Intent intent = getIntent();
	    // The launching Intent must carry a "url" string extra; it is the first page loaded.
	    String url = intent.getExtras().getString("url");
        TextView tv = (TextView) findViewById(R.id.goodsTextView);
        // Header and back label share the same orange-red background.
        tv.setBackgroundColor(Color.rgb(0xFF, 0x45, 0));
        tv.setText("\u5546\u54c1\u8be6\u60c5");
        goodsWebView = (WebView) findViewById(R.id.goodsWebView);
        setWebStyle(goodsWebView);
        goodsWebView.loadUrl(url);
        TextView back = (TextView) findViewById(R.id.goodsTextViewGoback);
        back.setBackgroundColor(Color.rgb(0xFF, 0x45, 0));
        back.setText("\uff1c");
        back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Writes every history entry to the log with its index as the tag; this does not
				// change the list.
				for (int i = 0; i < loadHistoryUrls.size(); i++) {
				    Log.v("" + i, loadHistoryUrls.get(i));
			    }
				// Example: with history [A, B, C], a tap removes C and loads B, leaving [A, B];
				// with [A] or an empty list the activity finishes instead.
				if (loadHistoryUrls.size() != 1 && loadHistoryUrls.size() != 0) {			    
					loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
					String url = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
					goodsWebView.loadUrl(url);                                                                
                } else {
		            finish();
                }				
			}
		});
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	private void setWebStyle(WebView mWebView) {
    	mWebView.getSettings().setJavaScriptEnabled(true);
    	mWebView.getSettings().setSupportZoom(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Pages that declare no charset are decoded as GBK.
        mWebView.getSettings().setDefaultTextEncodingName("gbk");
        mWebView.requestFocus();
        // Routes every navigation in this view through the history logic below.
        mWebView.setWebViewClient(new MyWebViewClient());
    }
    class MyWebViewClient extends WebViewClient { 
        /**
         * Returning true tells the WebView the app handled the navigation; loading the URL into
         * the same view keeps links inside this activity.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) { 
        	view.loadUrl(url); 
			// A URL containing any of these fragments is still loaded but never recorded, so going
			// back skips over it.
			if (url.contains("a.m.tmall") || url.contains("redirect")   
			|| url.contains("ai.taobao") || url.contains("ai.m.taobao") || url.contains("s.click")
			|| url.contains("a.m.detail") || url.contains("alipay")
			|| url.contains("d.m.taobao") || url.contains("dock.m.taobao") || url.contains("tm.m.taobao")
			|| url.contains("login.") || url.contains("jump.") || url.contains("pass.")
		    || url.contains("pos=1") || url.contains("crowdtest.m.taobao.com") || url.contains("h5.m.taobao")) {
			} else {
				// Consecutive item pages are compared on characters 38 to 48 (11 chars) and
				// recorded once per distinct value; a shorter URL is always recorded.
				if (loadHistoryUrls.size() > 0 && loadHistoryUrls.get(loadHistoryUrls.size() - 1).contains("item.htm?id=") && url.contains("item.htm?id=")
						&& loadHistoryUrls.get(loadHistoryUrls.size() - 1).length() >= 49 && url.length() >= 49) {
					Log.v("00000", loadHistoryUrls.get(loadHistoryUrls.size() - 1).substring(38, 49));               
					Log.v("11111", url.substring(38, 49));
					// only record a new item page when the item id part differs from the last one
					if (!(loadHistoryUrls.get(loadHistoryUrls.size() - 1).substring(38, 49)).equals(url.substring(38, 49))) {
						loadHistoryUrls.add(url);
						Log.v("88888888888888888888888888888888", url);
					}				    
				} else {
					// Any other page is always appended: a non-item page, an item page following a
					// non-item page, or an item URL under 49 characters. This includes an exact
					// repeat of the last URL.
					loadHistoryUrls.add(url);
					Log.v("888888", url);
				}			    
			}						
        return true;        
        } 
	}
}
