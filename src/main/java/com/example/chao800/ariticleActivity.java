/*
 * Shows an article in a WebView and sends every link the page follows to goodsActivity instead of
 * navigating here. Each page start with a network connected opens a ProgressDialog and arms a
 * one-shot 6-second Timer. Page finish, a load error or onDestroy dismisses the dialog and cancels
 * the timer. If the timer fires first, it posts message 97 to mHandler on the main thread, and the
 * handler loads a bundled fallback page when nothing has rendered. A tap on a page titled noweb or
 * error reloads the start URL.
 */
package com.example.chao800;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ariticleActivity extends Activity {
    WebView articleWebView;
    String url;
    private Timer mTimer = null;
    ProgressDialog dialog = null;
    /**
     * Milliseconds from page start until the timeout message is sent.
     */
    private long timeout = 6000;
    /**
     * Created with no Looper argument while the activity is built on the main thread, so messages
     * are handled there, where the WebView and dialog may be touched. The timer thread only posts
     * to it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Page load timed out
                case 97:
                    // A content height of 0 is taken to mean nothing rendered in time. A page that
                    // has drawn something is kept, and only the dialog is dismissed.
                    if (ariticleActivity.this.articleWebView != null && ariticleActivity.this.articleWebView.getContentHeight() == 0) {
                        if (!ariticleActivity.this.isNetworkAvailable(ariticleActivity.this)) {
                            ariticleActivity.this.articleWebView.loadUrl("file:///android_asset/noweb.html");
                            Toast.makeText(ariticleActivity.this.getApplicationContext(), "貌似网络不太稳定，稍后再试", Toast.LENGTH_SHORT).show();
                        } else {
                            ariticleActivity.this.articleWebView.loadUrl("file:///android_asset/error.html");
                        }
                    }
                    // The dialog goes in both cases, so the timeout never leaves the spinner on
                    // screen.
                    if (ariticleActivity.this.dialog != null) {
                        ariticleActivity.this.dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.article);
        Intent intent = getIntent();
        // url is never reassigned later, so each retry goes back to the start URL.
        this.url = intent.getExtras().getString("url");
        TextView tv = (TextView) findViewById(R.id.articleTextView);
        tv.setBackgroundColor(Color.rgb(255, 69, 0));
        tv.setText("正文");
        TextView back = (TextView) findViewById(R.id.articleTextViewGoback);
        back.setBackgroundColor(Color.rgb(255, 69, 0));
        back.setText("＜");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ariticleActivity.this.finish();
            }
        });
        this.articleWebView = (WebView) findViewById(R.id.articleWebView);
        setWebStyle(this.articleWebView);
        this.articleWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    String title = ariticleActivity.this.articleWebView.getTitle();
                    // Putting the literal first keeps a null title, before any page has one, from
                    // throwing.
                    if ("noweb".equals(title) || "error".equals(title)) {
                        ariticleActivity.this.articleWebView.loadUrl(ariticleActivity.this.url);
                    }
                }
                return false;
            }
        });
        this.articleWebView.loadUrl(this.url);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity window. Cancelling the
        // timer stops a pending timeout task from running.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.mTimer != null) {
            this.mTimer.cancel();
        }
        super.onDestroy();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void setWebStyle(WebView mWebView) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setDefaultTextEncodingName("gbk");
        mWebView.requestFocus();
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return false;
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent();
            intent.setClass(ariticleActivity.this, goodsActivity.class);
            intent.putExtra("url", url);
            ariticleActivity.this.startActivity(intent);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // With no connected network, no dialog or timer is started for this page.
            if (ariticleActivity.this.isNetworkAvailable(ariticleActivity.this)) {
                // Any dialog and timer from an earlier start are cleared first, so at most one of
                // each is live.
                if (ariticleActivity.this.dialog != null) {
                    ariticleActivity.this.dialog.dismiss();
                }
                if (ariticleActivity.this.mTimer != null) {
                    ariticleActivity.this.mTimer.cancel();
                }
                ariticleActivity.this.dialog = ProgressDialog.show(ariticleActivity.this, null, "页面加载中，请稍后...");
                ariticleActivity.this.mTimer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        Message m = new Message();
                        m.what = 97;
                        ariticleActivity.this.mHandler.sendMessage(m);
                        // Cancelling right after sending makes the task one-shot and ends the
                        // timer's thread.
                        ariticleActivity.this.mTimer.cancel();
                        ariticleActivity.this.mTimer.purge();
                    }
                };
                ariticleActivity.this.mTimer.schedule(tt, ariticleActivity.this.timeout);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (ariticleActivity.this.dialog != null) {
                ariticleActivity.this.dialog.dismiss();
            }
            if (ariticleActivity.this.mTimer != null) {
                ariticleActivity.this.mTimer.cancel();
                ariticleActivity.this.mTimer.purge();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The dialog is closed before the fallback page loads. The timer is cancelled so no
            // timeout message follows this error.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (ariticleActivity.this.dialog != null) {
                ariticleActivity.this.dialog.dismiss();
            }
            if (!ariticleActivity.this.isNetworkAvailable(ariticleActivity.this)) {
                view.loadUrl("file:///android_asset/noweb.html");
                Toast.makeText(ariticleActivity.this.getApplicationContext(), "貌似网络不太稳定，稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                view.loadUrl("file:///android_asset/error.html");
            }
            if (ariticleActivity.this.mTimer != null) {
                ariticleActivity.this.mTimer.cancel();
                ariticleActivity.this.mTimer.purge();
            }
        }
    }
}
