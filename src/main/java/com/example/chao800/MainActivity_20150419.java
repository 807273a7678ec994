/*
 * Hosts three tabbed WebViews that each show a remote mobile page, with swipe navigation between
 * tabs, a background version check and a load timeout per tab. onCreate reads the installed
 * versionCode, fetches the server's version on a worker thread and posts message 0x60 to mHandler,
 * then builds the tabs and gives each WebView its own client class. Each client shows the shared
 * progress dialog when its tab is current and arms its own Timer on page start; if that timer
 * fires before finish or error cancels it, it posts 0x61–0x63 so mHandler swaps a still-empty page
 * for a local noweb or error asset. Touch listeners reload the saved URL when a fallback page is
 * showing, and flag decides whether tab three's links open in place or in a separate activity.
 */
package com.example.chao800;

import UpdateManager.UpdateManager_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity_20150419 extends Activity {

	private UpdateManager_2 mUpdateManager;
	/**
	 * versionCode is the installed app's code and serverVersionCode the parsed remote one; they
	 * are compared only in mHandler, after the worker thread posts 0x60.
	 */
	int versionCode, serverVersionCode;

	// 上次按返回键的时间
	private long exitTime = 0;

	TabHost th;
	WebView web1, web2, web3;
	ProgressDialog dialog = null;
	ProgressDialog circledialog = null;
	Timer mTimer1, mTimer2, mTimer3;
	TabWidget tabWidget;
	Toast toast = null;
	/**
	 * Touch-down coordinates saved by zuoyou on ACTION_DOWN and compared on the following
	 * ACTION_UP.
	 */
	float x, y;
	/**
	 * Each urlWebN is the page its tab loads and retries; the matching client's
	 * shouldOverrideUrlLoading overwrites it with the last link followed in place, so retries and
	 * tab switches return to that page rather than the start page.
	 */
	String urlWeb1 = "http://m.shop.example/mobile/appindex.php";
	String urlWeb2 = "http://www.shop.example/mobile/appjiukuaiyou.php";
	String urlWeb3 = "http://m.shop.example/go.php?657";

	// 设置超时时间6秒
	private long timeout = 6000;

	Activity act = this;

	int flag = 0; //点击链接踢转到新页的判断开关，1为开，0为关
	
		///当前在线版本联网比较判断/////
		
	private boolean getServerVersion() {
		// 远程软件版本
		String urlStr = "http://www.shop.example/mobile/version.txt";
		// Runs on the worker thread started in onCreate. Every response line is appended without
		// separators and the trimmed text is parsed as an int, so a body of "12\n" gives 12. A bad
		// URL, an I/O failure or a non-numeric body leaves serverVersionCode unchanged and returns
		// false, and the finally block disconnects in each case.
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			InputStream inStream = conn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(inStream));

			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}

			serverVersionCode = Integer.parseInt(sb.toString().trim());

			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so messages from the
	 * worker thread and from Timer threads are handled where WebView and dialog calls are allowed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.obj == null) {
				return;
			}

			switch (msg.what) {
			
			
			case 0x60:
				// If the fetch failed, serverVersionCode keeps its default of 0, so any installed
				// versionCode of 0 or more skips the update check.
				if (versionCode < serverVersionCode) {
					// 检测更新
					mUpdateManager = new UpdateManager_2(act);
					mUpdateManager.checkUpdateInfo();
				}

				break;
		
			
			case 0x61:// web1超时判断，并将错误页或网络错误页导入

				if (web1 != null) {
					// A content height of 0 after the timeout means nothing has rendered yet; a
					// page that shows content is left alone even if it is still loading. With no
					// connected network the noweb asset is loaded, otherwise the error asset.
					if (web1.getContentHeight() == 0) {

						if (!isNetworkAvailable(MainActivity_20150419.this)) {
							web1.loadUrl("file:///android_asset/noweb.html");
							Toast.makeText(getApplicationContext(), "貌似网络不太稳定，稍后再试", Toast.LENGTH_SHORT).show();
						} else {
							web1.loadUrl("file:///android_asset/error.html");

						}
					}
				}

				if (dialog != null) {
					dialog.dismiss();
				}

				break;

			case 0x62: // web2超时判断，并将错误页或网络错误页导入
				if (web2 != null) {
					if (web2.getContentHeight() == 0) {

						if (!isNetworkAvailable(MainActivity_20150419.this)) {
							web2.loadUrl("file:///android_asset/noweb.html");
							Toast.makeText(getApplicationContext(), "貌似网络不太稳定，稍后再试", Toast.LENGTH_SHORT).show();
						} else {
							web2.loadUrl("file:///android_asset/error.html");

						}
					}
				}

				if (dialog != null) {
					dialog.dismiss();
				}
				break;

			case 0x63: // web3超时判断，并将错误页或网络错误页导入
				if (web3 != null) {
					if (web3.getContentHeight() == 0) {

						if (!isNetworkAvailable(MainActivity_20150419.this)) {
							web3.loadUrl("file:///android_asset/noweb.html");
							Toast.makeText(getApplicationContext(), "貌似网络不太稳定，稍后再试", Toast.LENGTH_SHORT).show();
						} else {
							flag = 0;
							web3.loadUrl("file:///android_asset/error.html");
						}
					}
				}

				if (dialog != null) {
					dialog.dismiss();
				}

				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		///当前在线版联网比较判断/////
		//获取当前程序版本
				PackageInfo info = null;
				PackageManager manager = this.getPackageManager();
				try {
					info = manager.getPackageInfo(this.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				versionCode = info.versionCode;

				// The check is skipped offline; when online, the thread posts 0x60 whether or not
				// the fetch succeeded, and the handler does the comparison.
				if (isNetworkAvailable(this) == true) {
					new Thread() {
						public void run() {
							getServerVersion();
							Message m = new Message();
							m.what = 0x60;
							m.obj = this;
							mHandler.sendMessage(m);
						}
					}.start();
				}

		
		//////界面底部tab栏处理/////
		th = (TabHost) findViewById(R.id.tabhost);
		// setup() must run before addTab on a TabHost found by id.
		th.setup();
		TabHost.TabSpec specs = th.newTabSpec("tag1");
		specs.setContent(R.id.tab1);
		specs.setIndicator("搭配");
		th.addTab(specs);
		
		specs = th.newTabSpec("tag2");
		specs.setContent(R.id.tab2);
		specs.setIndicator("9.9包邮");
		th.addTab(specs);
		specs = th.newTabSpec("tag3");
		specs.setContent(R.id.tab3);
		specs.setIndicator("爱淘宝");
		th.addTab(specs);
		th.setBackgroundColor(Color.WHITE);
		
		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setBackgroundColor(Color.rgb(255, 69, 0));

		// 爱搭配
		web1 = (WebView) findViewById(R.id.webview1);
		setWebStyle(web1);
		web1.setWebViewClient(new MyWebViewClient1());
		web1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// zuoyou returns true when the gesture was a swipe, so only a non-swipe ACTION_UP
				// counts as a tap. A tap on a page titled "noweb" or "error" retries urlWeb1.
				// Returning false leaves the event to the WebView for normal scrolling and clicks.
				if (zuoyou(event) == false) {
					// 此处为点击操作
					if (event.getAction() == MotionEvent.ACTION_UP) {
						String title = web1.getTitle();
						if (title != null) {
							if (title.equals("noweb") || title.equals("error")) {
								web1.loadUrl(urlWeb1);
							}
						}
					}
				}
				return false;
			}
		});
		// Only web1 is loaded here; web2 and web3 have a null title until setColor loads them when
		// their tab becomes current.
		web1.loadUrl(urlWeb1);

		// 9.9包邮
		web2 = (WebView) findViewById(R.id.webview2);
		setWebStyle(web2);
		web2.setWebViewClient(new MyWebViewClient2());
		web2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (zuoyou(event) == false) {
					// 此处为点击操作
					if (event.getAction() == MotionEvent.ACTION_UP) {
						String title = web2.getTitle();

						if (title != null) {
							if (title.equals("noweb") || title.equals("error")) {
								web2.loadUrl(urlWeb2);
							}
						}

					}
				}
				return false;
			}
		});

		// 爱淘宝
		web3 = (WebView) findViewById(R.id.webview3);
		setWebStyle(web3);
		web3.setWebViewClient(new MyWebViewClient3());
		web3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (zuoyou(event) == false) {
					// 此处为点击操作
					int action = event.getAction();
					if (action == MotionEvent.ACTION_UP) {
						
				        // Every tap sets flag to 1, so the next link navigation in web3 opens
				        // aitaobaoActivity instead of loading in place; a tap that retries a
				        // fallback page clears it first.
				        flag = 1;
						
						String title = web3.getTitle();

						if (title != null) {
							if (title.equals("noweb") || title.equals("error")) {
								flag = 0;
								web3.loadUrl(urlWeb3);
							}
						}
					}
				}
				return false;
			}
		});
		
		////处理tab栏色彩切换效果必备//////////////////////////////////////////
		
		
		tabWidget = th.getTabWidget();
		// Besides colouring the tabs, this call loads the current tab (tab 0) if it has no title
		// yet or shows a fallback page.
		setColor();

		th.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				// Only one dialog field is shared by all tabs, so the previous tab's loading
				// dialog is closed before switching.
				if (dialog != null) {
					dialog.dismiss();
				}
				setColor();

			}
		});

	}

	public void setColor() {

		// Each indicator's title is orange-red for the current tab and grey otherwise. The load
		// checks below test the current tab on every pass of this loop, loading its WebView when
		// the title is null or when a fallback page is showing.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View v_bg = tabWidget.getChildAt(i);
			TextView tv = (TextView) v_bg.findViewById(android.R.id.title);
			tv.setTextSize(15);
			if (th.getCurrentTab() == i) {
				tv.setTextColor(Color.rgb(255, 69, 0));
			} else {
				tv.setTextColor(Color.rgb(96, 96, 96));
			}

			if (th.getCurrentTab() == 0) {
				String title = web1.getTitle();
				if (title != null) {
					if (title.equals("noweb") || title.equals("error")) {
						web1.loadUrl(urlWeb1);
					}
				} else {
					web1.loadUrl(urlWeb1);
				}
			}
			if (th.getCurrentTab() == 1) {
				String title = web2.getTitle();
				if (title != null) {
					if (title.equals("noweb") || title.equals("error")) {
						web2.loadUrl(urlWeb2);
					}
				} else {
					web2.loadUrl(urlWeb2);
				}
			}
			if (th.getCurrentTab() == 2) {
				String title = web3.getTitle();
				if (title != null) {
					if (title.equals("noweb") || title.equals("error")) {
						flag = 0;
						web3.loadUrl(urlWeb3);
					}
				} else {
					web3.loadUrl(urlWeb3);
				}
			}

		}
	}

	// 设置WebView
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebStyle(WebView mWebView) {

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// GBK is used to decode pages that declare no charset.
		mWebView.getSettings().setDefaultTextEncodingName("gbk");
		mWebView.requestFocus();
		mWebView.getSettings().setDomStorageEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 再次点击退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// A first press shows the toast and records the time, and a second press within 2000
			// ms exits. Example: presses at 10000 and 11500 ms differ by 1500, so the app
			// finishes; a second press at 12500 ms would show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				toast = Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT);
				toast.show();
				exitTime = System.currentTimeMillis();
			} else {
				toast.cancel();
				finish();
			}
			return true;
		}
		return false;
	}

	// 关闭时取消对话框和计时器
	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Cancelling all three timers keeps any pending timeout from posting a message to a
		// destroyed activity.
		for (Timer t : new Timer[] { mTimer1, mTimer2, mTimer3 }) {
			if (t != null) {
				t.cancel();
			}
		}
		super.onDestroy();
	}
	
	
	

	// 监测滑动方向
	public boolean zuoyou(MotionEvent event) {
		// X becomes 1 only when an ACTION_UP ends a horizontal swipe. moveX is down x minus up x,
		// so a positive value (finger moved left) selects the next tab and a negative one the
		// previous, with no move past tab 2 or tab 0. Example: down at 500, up at 300 gives moveX
		// 200, more than 150, so tab 0 becomes tab 1. Movement within ±150 counts as a tap.
		float X = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			float moveX = x - event.getX();

			if ((moveX > 150) && (moveX < 5000)) {
				int i = th.getCurrentTab();
				if (i != 2) {
					i += 1;
					th.setCurrentTab(i);
				}
				X = 1;

			} else if ((moveX < -150) && (moveX > -5000)) {
				int i = th.getCurrentTab();
				if (i != 0) {
					i -= 1;
					th.setCurrentTab(i);
				}
				X = 1;
			}

			break;
		}
		if (X == 1) {
			return true;
		} else {
			return false;
		}
	}

	class MyWebViewClient1 extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url_) {

			// Links containing show.php open ariticleActivity with the URL as the "url" extra;
			// other links load in place and become urlWeb1. Returning true stops the WebView from
			// also loading the URL itself.
			if (url_.contains("show.php")) {

				Intent intent = new Intent();
				intent.setClass(MainActivity_20150419.this, ariticleActivity.class);

				intent.putExtra("url", url_);
				startActivity(intent);
			} else {
				view.loadUrl(url_);
				urlWeb1 = url_;
			}

			return true;

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			if (isNetworkAvailable(MainActivity_20150419.this) == true) {

				// The dialog is shown only when this tab is current, so background tabs load
				// without one. Any earlier dialog is dismissed first because the field holds just
				// one.
				if (th.getCurrentTab() == 0 && !isFinishing()) {

					if (dialog != null) {
						dialog.dismiss();
					}

					dialog = ProgressDialog.show(MainActivity_20150419.this,
							null, "页面加载中，请稍后...");

				}

				// Each page start replaces this tab's timer, so only the latest load's deadline of
				// timeout (6000 ms) remains.
				if (mTimer1 != null) {
					mTimer1.cancel();
				}
				mTimer1 = new Timer();
				TimerTask mTimerTask1 = new TimerTask() {
					@Override
					public void run() {
						Message m = new Message();
						m.what = 0x61;
						m.obj = MainActivity_20150419.this;

						mHandler.sendMessage(m);

						mTimer1.cancel();
						mTimer1.purge();
					}
				};

				mTimer1.schedule(mTimerTask1, timeout);

			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {

			if (dialog != null) {
				dialog.dismiss();
			}

			// A finished page cancels the pending timeout, so the 0x61 message is never sent.
			if (mTimer1 != null) {
				mTimer1.cancel();
				mTimer1.purge();
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			if (dialog != null) {
				dialog.dismiss();
			}

			// The fallback page depends on connectivity, and the toast appears only when tab 0 is
			// the visible tab.
			if (!isNetworkAvailable(MainActivity_20150419.this)) {
				view.loadUrl("file:///android_asset/noweb.html");
				if (th.getCurrentTab() == 0) {
					Toast.makeText(getApplicationContext(), "貌似网络不太稳定，稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				view.loadUrl("file:///android_asset/error.html");

			}

			if (mTimer1 != null) {
				mTimer1.cancel();
				mTimer1.purge();
			}

		}
	}

	class MyWebViewClient2 extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url_) {

			// Links that contain go.php, or lack the site's domain string, open goodsActivity with
			// the "url" extra; links on the site load in place and become urlWeb2.
			if (url_.contains("go.php") || !url_.contains("shop.example")) {

				Intent intent = new Intent();
				intent.setClass(MainActivity_20150419.this, goodsActivity.class);

				intent.putExtra("url", url_);
				startActivity(intent);

			} else {

				view.loadUrl(url_);
				urlWeb2 = url_;
			}

			return true;

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			if (isNetworkAvailable(MainActivity_20150419.this) == true) {
				
				
				
				if (th.getCurrentTab() == 1 && !isFinishing()) {

					if (dialog != null) {
						dialog.dismiss();
					}

					dialog = ProgressDialog.show(MainActivity_20150419.this,
							null, "页面加载中，请稍后...");

				}

				
				
				
				// As with tab 1's timer, starting a new page discards the previous load's
				// deadline; firing posts 0x62.
				if (mTimer2 != null) {
					mTimer2.cancel();
				}
				mTimer2 = new Timer();
				TimerTask mTimerTask2 = new TimerTask() {
					@Override
					public void run() {
						Message m = new Message();
						m.what = 0x62;
						m.obj = MainActivity_20150419.this;

						mHandler.sendMessage(m);

						mTimer2.cancel();
						mTimer2.purge();
					}
				};

				mTimer2.schedule(mTimerTask2, timeout);

			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			if (dialog != null) {
				dialog.dismiss();
			}

			if (!isNetworkAvailable(MainActivity_20150419.this)) {
				view.loadUrl("file:///android_asset/noweb.html");
				if (th.getCurrentTab() == 1) {
					Toast.makeText(getApplicationContext(), "貌似网络不太稳定，稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				view.loadUrl("file:///android_asset/error.html");

			}

			// Cancelling here stops the timeout from later replacing the fallback page just
			// loaded.
			if (mTimer2 != null) {
				mTimer2.cancel();
				mTimer2.purge();
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {

			if (dialog != null) {
				dialog.dismiss();
			}

			if (mTimer2 != null) {
				mTimer2.cancel();
				mTimer2.purge();
			}

		}
	}

	class MyWebViewClient3 extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url_) {

		    // flag stays 1 after a tap until a fallback retry or a timeout clears it. While it is
		    // 0, links load in place and become urlWeb3.
		    if(flag==1){
		    	
				Intent intent = new Intent();
				intent.setClass(MainActivity_20150419.this, aitaobaoActivity.class);

				intent.putExtra("url", url_);
				startActivity(intent);
		    	
		    }else{
		      view.loadUrl(url_);	
		      urlWeb3 = url_;
		    }
			


			return true;

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			if (isNetworkAvailable(MainActivity_20150419.this) == true) {

				if (th.getCurrentTab() == 2 && !isFinishing()) {

					if (dialog != null) {
						dialog.dismiss();
					}

					dialog = ProgressDialog.show(MainActivity_20150419.this,
							null, "页面加载中，请稍后...");

				}

				// Same per-load timer as the other tabs; firing after 6000 ms posts 0x63, and that
				// handler clears flag before loading the error asset.
				if (mTimer3 != null) {
					mTimer3.cancel();
				}
				mTimer3 = new Timer();
				TimerTask mTimerTask3 = new TimerTask() {
					@Override
					public void run() {
						Message m = new Message();
						m.what = 0x63;
						m.obj = MainActivity_20150419.this;

						mHandler.sendMessage(m);

						mTimer3.cancel();
						mTimer3.purge();
					}
				};

				mTimer3.schedule(mTimerTask3, timeout);

			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			if (!isNetworkAvailable(MainActivity_20150419.this)) {
				view.loadUrl("file:///android_asset/noweb.html");
				if (th.getCurrentTab() == 2) {
					Toast.makeText(getApplicationContext(), "貌似网络不太稳定，稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				view.loadUrl("file:///android_asset/error.html");

			}

			if (mTimer3 != null) {
				mTimer3.cancel();
				mTimer3.purge();
			}

			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			if (dialog != null) {
				dialog.dismiss();
			}

			// Cancels tab three's pending timeout once its page has finished.
			if (mTimer3 != null) {
				mTimer3.cancel();
				mTimer3.purge();
			}

		}

	}

	/**
	 * Returns true as soon as any network that getAllNetworkInfo reports is CONNECTED. It returns
	 * false when the connectivity service is missing or the list is null or empty.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
