/*
 * Shows a web page in a WebView with a progress strip and a header that takes the page title, and
 * keeps its own back stack instead of the WebView history. Every URL it loads is appended to
 * loadTmpUrls. A user tap sets flag, and the next link the client intercepts then pushes the top
 * of loadTmpUrls onto loadHistoryUrls. The on-screen back button and the Back key both pop
 * loadHistoryUrls and load that URL, and finish the activity once it is empty. A load error swaps
 * in a bundled asset page, and a tap on a page titled noweb or error reloads url.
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
import android.view.KeyEvent;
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

import java.util.ArrayList;

public class aitaobaoActivity extends Activity {
    WebView aitaobaoWebView;
    ProgressBar bar;
    int iHeight;
    LinearLayout layout;
    ViewGroup.LayoutParams lp;
    String removeUrl;
    TextView tv;
    String url;
    int count = 0;
    /**
     * 1 from a user tap until the next intercepted navigation uses it up, 0 otherwise.
     */
    int flag = 0;
    /**
     * Back stack of pages to return to, newest last; entries are pushed only while flag is 1.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    /**
     * Every URL loaded here: the start URL, each intercepted link and each back target. Its last
     * entry is treated as the page now shown.
     */
    private ArrayList<String> loadTmpUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aitaobao);
        Intent intent = getIntent();
        // The starting Intent must carry a "url" extra; with no extras at all getExtras() returns
        // null and this line throws.
        this.url = intent.getExtras().getString("url");
        this.tv = (TextView) findViewById(R.id.aitaobaoTextView);
        this.tv.setBackgroundColor(Color.rgb(255, 69, 0));
        this.tv.setText("页面加载中");
        TextView back = (TextView) findViewById(R.id.aitaobaoTextViewGoback);
        back.setBackgroundColor(Color.rgb(255, 69, 0));
        back.setText("＜");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the newest entry and also appends it to loadTmpUrls, so a link tapped from
                // this page pushes this URL back onto the history.
                if (aitaobaoActivity.this.loadHistoryUrls.size() > 0) {
                    String tmpUrl = aitaobaoActivity.this.loadHistoryUrls.get(aitaobaoActivity.this.loadHistoryUrls.size() - 1);
                    aitaobaoActivity.this.loadHistoryUrls.remove(aitaobaoActivity.this.loadHistoryUrls.size() - 1);
                    aitaobaoActivity.this.loadTmpUrls.add(tmpUrl);
                    aitaobaoActivity.this.aitaobaoWebView.loadUrl(tmpUrl);
                    return;
                }
                // An empty history means there is nowhere to go back to, so the button leaves the
                // activity.
                aitaobaoActivity.this.finish();
            }
        });
        this.aitaobaoWebView = (WebView) findViewById(R.id.aitaobaoWebView);
        setWebStyle(this.aitaobaoWebView);
        this.aitaobaoWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    int action = event.getAction();
                    // If the title is still null, equals throws and the
                    // catch clears flag again, so a tap before a title is known records no
                    // history.
                    if (action == MotionEvent.ACTION_UP) {
                        // A user tap marks the next navigation as one to record in the history
                        aitaobaoActivity.this.flag = 1;
                        String title = aitaobaoActivity.this.aitaobaoWebView.getTitle();
                        if (title.equals("noweb") || title.equals("error")) {
                            aitaobaoActivity.this.flag = 0;
                            // flag is cleared first so that this retry, if the client intercepts
                            // it, is not recorded as a history step.
                            aitaobaoActivity.this.aitaobaoWebView.loadUrl(aitaobaoActivity.this.url);
                        }
                    }
                    // Returning false leaves the touch unconsumed, so the WebView still scrolls
                    // and follows links.
                    return false;
                } catch (Exception e) {
                    aitaobaoActivity.this.flag = 0;
                    e.printStackTrace();
                    return false;
                }
            }
        });
        this.bar = (ProgressBar) findViewById(R.id.aitaobaoBar);
        this.layout = (LinearLayout) findViewById(R.id.aitaobaolayout);
        this.lp = this.layout.getLayoutParams();
        // Keeps the strip's layout height so onProgressChanged can restore it after collapsing the
        // strip to 0.
        this.iHeight = this.lp.height;
        this.aitaobaoWebView.loadUrl(this.url);
        // Seeds loadTmpUrls with the start URL, so the first recorded tap pushes it onto the
        // history.
        this.loadTmpUrls.add(this.url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same back-stack rule as the on-screen back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.loadHistoryUrls.size() > 0) {
                String tmpUrl = this.loadHistoryUrls.get(this.loadHistoryUrls.size() - 1);
                this.loadHistoryUrls.remove(this.loadHistoryUrls.size() - 1);
                this.loadTmpUrls.add(tmpUrl);
                this.aitaobaoWebView.loadUrl(tmpUrl);
            } else {
                finish();
            }
        }
        return false;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void setWebStyle(WebView mWebView) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Pages that declare no charset are decoded as GBK.
        mWebView.getSettings().setDefaultTextEncodingName("gbk");
        mWebView.requestFocus();
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100% the strip collapses to zero height and hides, and the header switches to
                // the page title.
                if (newProgress == 100) {
                    aitaobaoActivity.this.lp.height = 0;
                    aitaobaoActivity.this.layout.setLayoutParams(aitaobaoActivity.this.lp);
                    aitaobaoActivity.this.layout.requestLayout();
                    aitaobaoActivity.this.bar.setVisibility(View.INVISIBLE);
                    String title = aitaobaoActivity.this.aitaobaoWebView.getTitle();
                    // getTitle can be null before a title is known, and the loading text stands in
                    // for it.
                    if (title == null) {
                        title = "页面加载中";
                    }
                    if (title.equals("error") || title.equals("noweb")) {
                        title = "网络不给力";
                    }
                    // Titles longer than 8 characters are cut to 8 and get "..." appended, so a
                    // 12-character title shows as 11 characters. A title of exactly 8 characters
                    // is kept whole.
                    if (title.length() > 8) {
                        title = title.substring(0, 8);
                        title = title + "...";
                    }
                    aitaobaoActivity.this.tv.setText(title);
                } else {
                    // The bar is re-expanded once at
                    // the start of each load, and after that only its progress changes.
                    if (View.INVISIBLE == aitaobaoActivity.this.bar.getVisibility()) {
                        aitaobaoActivity.this.lp.height = aitaobaoActivity.this.iHeight;
                        aitaobaoActivity.this.layout.setLayoutParams(aitaobaoActivity.this.lp);
                        aitaobaoActivity.this.layout.requestLayout();
                        aitaobaoActivity.this.bar.setVisibility(View.VISIBLE);
                    }
                    aitaobaoActivity.this.bar.setProgress(newProgress);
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
            aitaobaoActivity.this.url = url;
            if (aitaobaoActivity.this.flag == 1) {
                // Example: starting at A gives tmp [A]. A tap and a link to B give history [A] and
                // tmp [A,B]. A tap and a link to C give history [A,B]. Back pops B and loads it,
                // leaving history [A]; Back again loads A; a third Back finishes. A navigation
                // with no tap before it is loaded but not pushed.
                aitaobaoActivity.this.loadHistoryUrls.add(aitaobaoActivity.this.loadTmpUrls.get(aitaobaoActivity.this.loadTmpUrls.size() - 1));
                aitaobaoActivity.this.flag = 0;
            }
            aitaobaoActivity.this.loadTmpUrls.add(url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The fallback page depends on connectivity: with no connected network it is
            // noweb.html plus a toast, otherwise error.html.
            if (!aitaobaoActivity.this.isNetworkAvailable(aitaobaoActivity.this)) {
                view.loadUrl("file:///android_asset/noweb.html");
                Toast.makeText(aitaobaoActivity.this.getApplicationContext(), "貌似网络不太稳定，稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                view.loadUrl("file:///android_asset/error.html");
            }
        }
    }
}
