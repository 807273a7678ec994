/*
 * Shows a product page in a WebView under a fixed header, with a progress strip, and follows links
 * inside the same view. url starts as the Intent's "url" extra and is replaced by each link the
 * client intercepts, so a tap on a page titled noweb or error retries the latest link.
 * onReceivedError picks a bundled fallback page by connectivity, and the back button just finishes
 * the activity.
 */
package com.example.chao800;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class goodsActivity extends Activity {
    ProgressBar bar;
    WebView goodsWebView;
    int iHeight;
    LinearLayout layout;
    ViewGroup.LayoutParams lp;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's TextView serves as the header.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.goods);
        Intent intent = getIntent();
        // The starting Intent must carry a "url" extra; with no extras at all getExtras() returns
        // null and this line throws.
        this.url = intent.getExtras().getString("url");
        TextView tv = (TextView) findViewById(R.id.goodsTextView);
        tv.setBackgroundColor(Color.rgb(255, 69, 0));
        tv.setText("商品详情");
        this.goodsWebView = (WebView) findViewById(R.id.goodsWebView);
        setWebStyle(this.goodsWebView);
        this.goodsWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // getTitle can be null before a page has a title. equals then throws, and
                        // the catch only logs it, so that tap triggers no retry.
                        String title = goodsActivity.this.goodsWebView.getTitle();
                        if (title.equals("noweb") || title.equals("error")) {
                            goodsActivity.this.goodsWebView.loadUrl(goodsActivity.this.url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false in every path leaves the touch to the WebView for scrolling and
                // links.
                return false;
            }
        });
        this.bar = (ProgressBar) findViewById(R.id.goodsBar);
        this.layout = (LinearLayout) findViewById(R.id.goodslayout);
        this.lp = this.layout.getLayoutParams();
        // Keeps the strip's layout height so onProgressChanged can restore it after collapsing the
        // strip to 0.
        this.iHeight = this.lp.height;
        this.goodsWebView.loadUrl(this.url);
        TextView back = (TextView) findViewById(R.id.goodsTextViewGoback);
        back.setBackgroundColor(Color.rgb(255, 69, 0));
        back.setText("＜");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsActivity.this.finish();
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void setWebStyle(WebView mWebView) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setDefaultTextEncodingName("gbk");
        mWebView.requestFocus();
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100% the strip collapses to zero height and the bar hides. The header keeps
                // its fixed text.
                if (newProgress == 100) {
                    goodsActivity.this.lp.height = 0;
                    goodsActivity.this.layout.setLayoutParams(goodsActivity.this.lp);
                    goodsActivity.this.layout.requestLayout();
                    goodsActivity.this.bar.setVisibility(View.INVISIBLE);
                } else {
                    // The bar is re-expanded once at
                    // the start of each load, and after that only its progress changes.
                    if (View.INVISIBLE == goodsActivity.this.bar.getVisibility()) {
                        goodsActivity.this.lp.height = goodsActivity.this.iHeight;
                        goodsActivity.this.layout.setLayoutParams(goodsActivity.this.lp);
                        goodsActivity.this.layout.requestLayout();
                        goodsActivity.this.bar.setVisibility(View.VISIBLE);
                    }
                    goodsActivity.this.bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A null manager, a null or empty
     * array, or no connected entry all give false.
     */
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
            goodsActivity.this.url = url;
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // With no connected network the fallback is noweb.html plus a toast, otherwise
            // error.html.
            if (!goodsActivity.this.isNetworkAvailable(goodsActivity.this)) {
                view.loadUrl("file:///android_asset/noweb.html");
                Toast.makeText(goodsActivity.this.getApplicationContext(), "貌似网络不太稳定，稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                view.loadUrl("file:///android_asset/error.html");
            }
        }
    }
}
