/*
 * Opens a fixed start page in a full-screen WebView and handles slow or failed loads with a
 * progress dialog, a timeout timer and local fallback pages. With a network available,
 * onPageStarted shows the dialog and schedules a task that posts message 97 to mHandler after
 * timeout ms. onPageFinished and onReceivedError cancel that timer and dismiss the dialog. If
 * message 97 arrives while the page has zero content height, a no-network or error asset page is
 * shown. A tap on a page titled "noweb" or "error" then reloads urlweb. Links containing
 * "shownoad.php" open a separate article activity, and exiting takes two back presses within two
 * seconds.
 */
package com.example.chao800;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class noadActivity extends Activity {
	WebView web;
	private long exitTime = 0;
	ProgressDialog dialog = null;
	Toast toast = null;
	WebView web2, web3;
	/**
	 * Last URL loaded in place; the fallback pages reload it when tapped.
	 */
	String urlweb = "http://m.deals.example/mobile/appindexnoad.php";
	private Timer mTimer;
	/**
	 * Milliseconds a page may load before the timeout message is sent.
	 */
	private long timeout = 10000;   
	/**
	 * Created with the main thread's Looper during activity construction, so the timer thread's
	 * message is handled on the UI thread, where the WebView and dialog may be touched.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with a non-null obj are handled; the timer task always sets obj to
			// this activity.
			if (msg.obj != null) {
				switch (msg.what) {
				// page load timed out
				case 97:
					// A content height of 0 means nothing rendered before the timeout. If the page
					// did render, only the dialog is dismissed.
					if (web != null && web.getContentHeight() == 0) {
						if (!isNetworkAvailable(noadActivity.this)) {
			                web.loadUrl("file:///android_asset/noweb.html");
						    Toast.makeText(getApplicationContext(), "\u8c8c\u4f3c\u7f51\u7edc\u4e0d\u592a\u7a33\u5b9a\uff0c\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
						} else {
							web.loadUrl("file:///android_asset/error.html");   
					    }
					}
					if (dialog != null)
						dialog.dismiss();
				}
			}
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.noad);
        TextView tv = (TextView) findViewById(R.id.noadTextView);
        tv.setBackgroundColor(Color.rgb(0xFF, 0x45, 0));
        web = (WebView) findViewById(R.id.noadWebView);
        setWebStyle(web);
        web.setWebViewClient(new MyWebViewClient());
        web.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) {
        		if (event.getAction() == MotionEvent.ACTION_UP) {
        			String title = web.getTitle();
					// On finger release over a page titled "noweb" or "error", the last main page
					// is loaded again. Returning false lets the WebView still handle the touch
					// normally.
					if (title != null && (title.equals("noweb") || title.equals("error"))) {
					    web.loadUrl(urlweb);
					}					
				}
        		return false;
        	}
		});
        web.loadUrl(urlweb);
	}
    @SuppressLint("SetJavaScriptEnabled")
	private void setWebStyle(WebView mWebView) {
    	mWebView.getSettings().setJavaScriptEnabled(true);
    	mWebView.getSettings().setSupportZoom(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setDefaultTextEncodingName("gbk");
        mWebView.requestFocus();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {     
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 // Example: a first press at t=0 shows the toast and sets exitTime; a second press at
    	 // t=1500 ms finishes, while one at t=2500 ms shows the toast again. Because exitTime
    	 // starts at 0, the first press always shows the toast.
    	 if(keyCode == KeyEvent.KEYCODE_BACK) {   
             if((System.currentTimeMillis() - exitTime) > 2000) {
                 toast = Toast.makeText(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT);
                 toast.show();
                 exitTime = System.currentTimeMillis();
             } else {
                 // toast is non-null here because it was created by the earlier press that set
                 // exitTime.
                 toast.cancel();
                 finish();
             }
             return true;
         }
         // Other keys return false so the default key handling continues.
         return false;
	}
    @Override
    protected void onDestroy() {
    	// The dialog is released and any scheduled timeout is cancelled before the activity is
    	// destroyed.
    	if (dialog != null) {
    		dialog.dismiss();
    	}
    	if (mTimer != null) {
    		mTimer.cancel();
    	}
    	super.onDestroy();
    }
    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. It returns false
     * when the ConnectivityManager or the array is null, or the array is empty.
     */
    public boolean isNetworkAvailable(Activity act) {
        boolean isSuccess = false;
        ConnectivityManager cm = (ConnectivityManager) act.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (cm == null) {  
            return isSuccess;
        } else {  
            NetworkInfo[] net_info = cm.getAllNetworkInfo();
            if (net_info != null) {
                for (int i = 0; i < net_info.length; i++) {
                    if (net_info[i].getState() == NetworkInfo.State.CONNECTED) {
                        isSuccess = true;
                        break;
                    }  
                }
            }  
            return isSuccess;
        }  
    }
    
    class MyWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) { 				
			// Article links start ariticleActivity with the URL as the "url" extra and leave this
			// page unchanged. Every other URL loads here and becomes urlweb.
			if (url.contains("shownoad.php")) {
				Intent intent = new Intent();
	            intent.setClass(noadActivity.this, ariticleActivity.class);
	            intent.putExtra("url", url);
	            startActivity(intent);			
			} else {
				view.loadUrl(url); 	
				urlweb = url;
			}
        return true;
        }
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	// Without a network, no dialog or timer is started for this load.
	    	if (isNetworkAvailable(noadActivity.this)) {
                // The previous dialog and timer are cleared first, so consecutive page starts
                // neither stack dialogs nor leave an older timeout pending.
                if (dialog != null) {
                	dialog.dismiss();
                }
                if (mTimer != null) {
                	mTimer.cancel();
                }
                dialog = ProgressDialog.show(noadActivity.this, null, "\u9875\u9762\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e..");
                // A new Timer is needed on each start because a cancelled java.util.Timer cannot
                // schedule tasks again.
                mTimer = new Timer();
		        TimerTask tt = new TimerTask() {
	    		    public void run() {
	    		    	Message m = new Message();
	    		    	m.what = 97;
	    		    	m.obj = noadActivity.this;
                        mHandler.sendMessage(m);
                        // The task cancels its own timer after posting, so each Timer fires at
                        // most once.
                        mTimer.cancel();
                        mTimer.purge();
	    	    	}
		        };
		        mTimer.schedule(tt , timeout);
	    	}
        }
        /**
         * Finishing the load cancels the timer, so message 97 is only sent when a page has not
         * finished within timeout ms.
         */
        public void onPageFinished(WebView view, String url) {
        	if (dialog != null) {
        		dialog.dismiss(); 
        	}
        	if (mTimer != null) {
        		 mTimer.cancel();
                 mTimer.purge();
        	}        	
        }
        /**
         * Clears the dialog and timer the same way as onPageFinished, then picks the fallback page
         * by connectivity, as the timeout handler does.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	Log.v("00000", "000000000000000000");
        	if (dialog != null) {
        		dialog.dismiss(); 
        	}
        	if (mTimer != null) {
        		 mTimer.cancel();
                 mTimer.purge();
        	}
        	if (!isNetworkAvailable(noadActivity.this)) {
		        view.loadUrl("file:///android_asset/noweb.html");
		        Toast.makeText(getApplicationContext(), "\u8c8c\u4f3c\u7f51\u7edc\u4e0d\u592a\u7a33\u5b9a\uff0c\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            } else {		        
		        view.loadUrl("file:///android_asset/error.html");   
		    }    	
        }
	}
}
