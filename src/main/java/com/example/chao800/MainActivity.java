/*
 * Hosts three tabs, each with a WebView that loads its own remote page, and swaps in bundled
 * noweb.html or error.html pages when a load fails or stalls. onCreate starts a worker thread that
 * reads the server's version number and posts message 96 to mHandler, which compares it with the
 * installed versionCode and may start UpdateManager_2's check. Each tab's WebViewClient shows the
 * shared progress dialog while its tab is current and arms that tab's own timer; if nothing has
 * rendered after timeout milliseconds, the timer posts 97, 98 or 99 and the handler loads a
 * fallback page. Taps on an error page, tab changes through setColor, and horizontal swipes
 * through zuoyou trigger reloads and tab switches, while flag and flag2 decide whether links in
 * tabs 3 and 2 open in another activity.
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
import android.content.pm.PackageManager.NameNotFoundException;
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
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
	WebView web1, web2, web3;
	TabHost th;
	TabWidget tabWidget;
	/**
	 * Time of the last Back press that showed the exit prompt. It starts at 0, so the first press
	 * always prompts.
	 */
	private long exitTime = 0;
	/**
	 * One dialog is shared by all three tabs: each onPageStarted dismisses the old one before
	 * showing a new one, and any tab's finish, error or timeout dismisses whichever dialog is
	 * showing.
	 */
	ProgressDialog dialog = null;
	ProgressDialog circledialog = null;
	Toast toast = null;
	// 三个Webview各自访问的URL
	String urlWeb1 = "http://m.dealsite.example/mobile/appindex.php";
	/**
	 * MyWebViewClient1 overwrites urlWeb1 with each link it follows, so reloads return to the last
	 * page. urlWeb2 and urlWeb3 are never reassigned.
	 */
	String urlWeb2 = "http://www.dealsite.example/go.php?1548";
	String urlWeb3 = "http://m.dealsite.example/go.php?657";
	// 访问超时限制
	private long timeout = 6000;
	/**
	 * There is one timer per tab, replaced at every page start. Each is cancelled by its page's
	 * finish or error, by its own task after firing, or by onDestroy.
	 */
	private Timer mTimer1, mTimer2, mTimer3;
	private UpdateManager_2 mUpdateManager;// 自动版本更新
	int versionCode;// 当前客户端的版本号（从Menifest.xml中获取）
	Activity act = this;
	/**
	 * Written on the worker thread by getServerVersion and read on the main thread in the 96 case.
	 * It stays 0 when the fetch fails.
	 */
	int serverVersionCode;
	/**
	 * Set to 1 when a finger lifts on tab 3 (flag) or tab 2 (flag2) without a swipe, and reset to
	 * 0 before an error page is reloaded. While 1, every link in that tab opens aitaobaoActivity
	 * instead of loading in place.
	 */
	int flag = 0, flag2 = 0;

	/**
	 * Reads the whole response with one-minute connect and read timeouts, parses it into
	 * serverVersionCode and returns true. Bad URL, I/O or parse errors are printed and give false
	 * with serverVersionCode unchanged; the connection is disconnected in finally whenever it was
	 * opened.
	 */
	private boolean getServerVersion() {
		HttpURLConnection connection = null;
		try {
			String verText = "";
			String urlStr = "http://www.dealsite.example/mobile/version.txt";
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(1000 * 60);// 设置超时时间
			connection.setReadTimeout(1000 * 60);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			verText = sb.toString();
			// Lines are joined without separators, so the body must be one integer, e.g. " 12"
			// gives 12; any other body is no version and offers nothing.
			serverVersionCode = Integer.parseInt(verText.trim());
			return true;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return false;
	}

	/**
	 * Bound to the thread that constructs the activity, so the worker thread and the timer threads
	 * post here to touch views. Messages whose obj is null are ignored, which is why every sender
	 * sets obj.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				switch (msg.what) {
				case 96:
					// 判断是否有版本更新
					if (versionCode < serverVersionCode) {
						// 开始检查升级
						mUpdateManager = new UpdateManager_2(act);
						// Runs only when the installed version is lower; e.g. installed 3 and
						// server 5 starts the check, while 5 and 5 does nothing.
						mUpdateManager.checkUpdateInfo();
					}
					break;

				case 97:

					// A content height of 0 means nothing rendered within the timeout, so a partly
					// shown page is left alone. With no connected network noweb.html and a toast
					// are shown; otherwise error.html is shown.
					if (web1 != null && web1.getContentHeight() == 0) {

						if (!isNetworkAvailable(MainActivity.this)) {
							web1.loadUrl("file:///android_asset/noweb.html");
							Toast.makeText(getApplicationContext(),
									"貌似网络不太稳定，稍后再试", Toast.LENGTH_SHORT).show();
						} else {
							web1.loadUrl("file:///android_asset/error.html");
						}
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					break;
				case 98:

					if (web2 != null && web2.getContentHeight() == 0) {

						if (!isNetworkAvailable(MainActivity.this)) {
							web2.loadUrl("file:///android_asset/noweb.html");
							Toast.makeText(getApplicationContext(),
									"貌似网络不太稳定，稍后再试", Toast.LENGTH_SHORT).show();
						} else {
							web2.loadUrl("file:///android_asset/error.html");
						}
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					break;
				case 99:

					if (web3 != null && web3.getContentHeight() == 0) {
						if (!isNetworkAvailable(MainActivity.this)) {
							web3.loadUrl("file:///android_asset/noweb.html");
							Toast.makeText(getApplicationContext(),
									"貌似网络不太稳定，稍后再试", Toast.LENGTH_SHORT).show();
						} else {
							// Clears the tab-3 tap flag, so links load in place until the next
							// non-swipe tap.
							flag = 0;
							web3.loadUrl("file:///android_asset/error.html");
						}
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		PackageInfo info = null;
		PackageManager manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// 当前使用的app版本号
		versionCode = info.versionCode;
		// The version check runs only when some network is connected. The worker posts 96 even if
		// the fetch failed, and the handler then compares against whatever serverVersionCode
		// holds.
		if (isNetworkAvailable(this)) {
			new Thread() {
				public void run() {
					// 获取服务器上的版本号
					getServerVersion();
					Message m = new Message();
					m.what = 96;
					// The thread object is attached only to pass the handler's null check on obj.
					m.obj = this;
					mHandler.sendMessage(m);
				}
			}.start();
		}
		th = (TabHost) findViewById(R.id.tabhost);
		// A TabHost found by id must have setup() called before tabs are added.
		th.setup();
		TabSpec specs;
		specs = th.newTabSpec("tag1");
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
		// 顶部Title设定
		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setBackgroundColor(Color.rgb(255, 69, 0));
		// Webview1设定
		web1 = (WebView) findViewById(R.id.webview1);
		setWebStyle(web1);
		web1.setWebViewClient(new MyWebViewClient1());
		web1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A swipe switches tabs and skips the reload. Returning false in every case lets
				// the WebView still receive the touch for scrolling and clicks.
				if (!zuoyou(event)) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// 点击错误页时重新加载
						String title = web1.getTitle();
						if (title != null
								&& (title.equals("noweb") || title
										.equals("error"))) {
							web1.loadUrl(urlWeb1);
						}
					}
				}
				return false;
			}
		});
		// Only web1 loads here. web2 and web3 start loading in setColor the first time their tab
		// is selected, when their title is still null.
		web1.loadUrl(urlWeb1);
		// Webview2设定
		web2 = (WebView) findViewById(R.id.webview2);
		setWebStyle(web2);
		web2.setWebViewClient(new MyWebViewClient2());
		web2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (!zuoyou(event)) {
					int action = event.getAction();
					if(action == MotionEvent.ACTION_UP){
						// Marks a plain tap so that the link it triggers is sent to
						// aitaobaoActivity by MyWebViewClient2. On an error page the flag is
						// cleared first, so navigation caused by the reload stays in this WebView.
						flag2 = 1;
						// 点击错误页时重新加载
						String title = web2.getTitle();
						if (title != null
								&& (title.equals("noweb") || title
										.equals("error"))) {
							flag2 = 0;
							web2.loadUrl(urlWeb2);
						}
					}
				}
				return false;
			}
		});
		// Webview3设定
		web3 = (WebView) findViewById(R.id.webview3);
		setWebStyle(web3);
		web3.setWebViewClient(new MyWebViewClient3());
		web3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (!zuoyou(event)) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_UP) {
						flag = 1;
						// 点击错误页时重新加载
						String title = web3.getTitle();
						if (title != null
								&& (title.equals("noweb") || title
										.equals("error"))) {
							flag = 0;
							web3.loadUrl(urlWeb3);
						}
					}
				}
				return false;
			}
		});
		tabWidget = th.getTabWidget();
		// Colours the initial tab titles, with tab 0 current.
		setColor();
		th.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// 下面的action是我整理title-color,让title里的文字颜色匹配已选defaultTab;
				setColor();
			}
		});
	}

	/**
	 * Gives every tab title size 15, with orange for the current tab and grey for the rest. It
	 * also reloads the current tab's page when its title is null or is "noweb" or "error". It runs
	 * on every tab change and once at startup.
	 */
	public void setColor() {

		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(
					android.R.id.title);
			tv.setTextSize(15);
			// th.getCurrentTab()处得到被选中的tabWidget。
			if (th.getCurrentTab() == i) {// 选中
				tv.setTextColor(Color.rgb(255, 69, 0));
			} else {// 不选中
				tv.setTextColor(Color.rgb(96, 96, 96));
			}

			// 当前页为错误页或尚未加载时重新加载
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
			// 当前页为错误页或尚未加载时重新加载
			if (th.getCurrentTab() == 1) {
				String title = web2.getTitle();
				if (title != null) {
					if (title.equals("noweb") || title.equals("error")) {
						flag2 = 0;
						web2.loadUrl(urlWeb2);
					}
				} else {
					web2.loadUrl(urlWeb2);
				}

			}
			// 当前页为错误页或尚未加载时重新加载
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

	// 设定Webview的style
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebStyle(WebView mWebView) {

		// Enables JavaScript, zoom and DOM storage. Pages that declare no charset are decoded as
		// GBK.
		mWebView.getSettings().setJavaScriptEnabled(true);// 允许使用javascript
		// 设置可以支持缩放
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setDefaultTextEncodingName("gbk");
		mWebView.requestFocus();
		mWebView.getSettings().setDomStorageEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// Handle Back Key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two Back presses within 2000 ms close the activity. E.g. a press at 10000 ms prompts and
		// stores 10000; a press at 11500 (difference 1500) cancels the toast and finishes; a press
		// at 12500 instead (difference 2500) prompts again. toast is non-null in the else branch
		// because a prompt always comes first. Back never navigates WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
		// Returning false for other keys leaves them to default handling.
		return false;
	}

	// 关闭时取消对话框和计时器
	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Cancelling pending timers stops timeout messages reaching the handler after the activity
		// is gone.
		for (Timer t : new Timer[] { mTimer1, mTimer2, mTimer3 }) {
			if (t != null) {
				t.cancel();
			}
		}
		super.onDestroy();
	}

	// 左右滑动跳转下一个页面
	float x, y;

	/**
	 * Records the touch-down x and, on lift, treats a horizontal move of more than 150 and less
	 * than 5000 pixels as a swipe. It returns true for any such swipe, even at an edge tab where
	 * nothing changes, and false for short moves and other actions.
	 */
	public boolean zuoyou(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A positive moveX means a leftward swipe. Example: down at x=400 and up at x=200 gives
			// moveX=200 > 150, so the next tab opens. Tab 2 is last and tab 0 is first, and neither
			// wraps.
			float moveX = x - event.getX();
			int tab;
			if (moveX > 150 && moveX < 5000) {
				tab = th.getCurrentTab();
				if (tab != 2) {
					tab = tab + 1;
					th.setCurrentTab(tab);
				}
			} else if (moveX < -150 && moveX > -5000) {
				tab = th.getCurrentTab();
				if (tab != 0) {
					tab = tab - 1;
					th.setCurrentTab(tab);
				}
			} else
				return false;
			return true;
		}
		return false;
	}

	// WebView1的ViewClient
	class MyWebViewClient1 extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url_) {
				// Links containing "show.php" open ariticleActivity with the URL as the "url"
				// extra. Returning true stops the WebView from loading the link on its own.
				if (url_.contains("show.php")) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, ariticleActivity.class);
					intent.putExtra("url", url_);
					startActivity(intent);

				} else {
					view.loadUrl(url_);
					urlWeb1 = url_;// 记录当前地址，供重新加载使用
				}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Nothing happens offline. The dialog appears only while tab 0 is current and the
			// activity is not finishing, but the timeout is armed in either case, so a background
			// tab still gets its fallback page.
			if (isNetworkAvailable(MainActivity.this)) {
				if (th.getCurrentTab() == 0 && !isFinishing()) {
					if (dialog != null) {
						dialog.dismiss();
					}
					dialog = ProgressDialog
							.show(MainActivity.this, null, "页面加载中，请稍后...");
				}
				// Cancelling the previous timer leaves at most one pending timeout for this tab.
				if (mTimer1 != null) {
					mTimer1.cancel();
				}
				mTimer1 = new Timer();
				TimerTask tt = new TimerTask() {
					public void run() {
						Message m = new Message();
						m.what = 97;
						m.obj = MainActivity.this;
						mHandler.sendMessage(m);
						// The task cancels its own timer after posting; calling cancel from inside
						// a task is allowed and ends the timer's thread.
						mTimer1.cancel();
						mTimer1.purge();
					}
				};
				mTimer1.schedule(tt, timeout);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 取消对话框
			if (dialog != null) {
				dialog.dismiss();
			}
			// 取消task
			if (mTimer1 != null) {
				mTimer1.cancel();
				mTimer1.purge();
			}
		}

		// 加载页面出错的处理
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// The connection state decides the fallback page. The toast shows only if tab 0 is
			// visible, and the timer is cancelled so the timeout case does not run on top of this.
			if (!isNetworkAvailable(MainActivity.this)) {
				// 错误提示页，表示网络造成的错误
				view.loadUrl("file:///android_asset/noweb.html");
				if (th.getCurrentTab() == 0) {
					Toast.makeText(getApplicationContext(), "貌似网络不太稳定，稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// 出错页面，表示网页本身的错误
				view.loadUrl("file:///android_asset/error.html");
			}
			if (mTimer1 != null) {
				mTimer1.cancel();
				mTimer1.purge();
			}
		}
	}

	// WebView2 的ViewClient
	class MyWebViewClient2 extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url_) {
				// Links go to aitaobaoActivity only after a plain tap. Otherwise they load in
				// place, and urlWeb2 keeps its initial value.
				if (flag2 == 1) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							aitaobaoActivity.class);
					intent.putExtra("url", url_);
					startActivity(intent);
				} else {
					view.loadUrl(url_);
				}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (isNetworkAvailable(MainActivity.this)) {
				if (th.getCurrentTab() == 1 && !isFinishing()) {
					if (dialog != null) {
						dialog.dismiss();
					}
					dialog = ProgressDialog
							.show(MainActivity.this, null, "页面加载中，请稍后...");
				}
				if (mTimer2 != null) {
					mTimer2.cancel();
				}
				mTimer2 = new Timer();
				TimerTask tt = new TimerTask() {
					public void run() {
						Message m = new Message();
						m.what = 98;
						m.obj = MainActivity.this;
						mHandler.sendMessage(m);
						mTimer2.cancel();
						mTimer2.purge();
					}
				};
				mTimer2.schedule(tt, timeout);
			}
		}

		// 加载页面出错的处理
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (!isNetworkAvailable(MainActivity.this)) {
				// 错误提示页，表示网络造成的错误
				view.loadUrl("file:///android_asset/noweb.html");
				if (th.getCurrentTab() == 1) {
					Toast.makeText(getApplicationContext(), "貌似网络不太稳定，稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// 出错页面，表示网页本身的错误
				view.loadUrl("file:///android_asset/error.html");
			}
			if (mTimer2 != null) {
				mTimer2.cancel();
				mTimer2.purge();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 取消对话框
			if (dialog != null) {
				dialog.dismiss();
			}
			// 取消task
			if (mTimer2 != null) {
				mTimer2.cancel();
				mTimer2.purge();
			}
		}
	}

	// WebView3 的ViewClient
	class MyWebViewClient3 extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url_) {
				// Same routing as tab 2, using flag.
				if (flag == 1) {

					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							aitaobaoActivity.class);
					intent.putExtra("url", url_);
					startActivity(intent);
				} else {
					view.loadUrl(url_);
				}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (isNetworkAvailable(MainActivity.this)) {
				if (th.getCurrentTab() == 2 && !isFinishing()) {
					if (dialog != null) {
						dialog.dismiss();
					}
					dialog = ProgressDialog
							.show(MainActivity.this, null, "页面加载中，请稍后...");
				}
				if (mTimer3 != null) {
					mTimer3.cancel();
				}
				mTimer3 = new Timer();
				TimerTask tt = new TimerTask() {
					public void run() {
						Message m = new Message();
						m.what = 99;
						m.obj = MainActivity.this;
						mHandler.sendMessage(m);
						mTimer3.cancel();
						mTimer3.purge();
					}
				};
				mTimer3.schedule(tt, timeout);
			}
		}

		// 加载页面出错的处理
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Same handling as tab 1, except that the dialog is dismissed after the fallback page
			// and the timer are dealt with.
			if (!isNetworkAvailable(MainActivity.this)) {
				// 错误提示页，表示网络造成的错误
				view.loadUrl("file:///android_asset/noweb.html");
				if (th.getCurrentTab() == 2) {
					Toast.makeText(getApplicationContext(), "貌似网络不太稳定，稍后再试",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				// 出错页面，表示网页本身的错误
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
			// 取消对话框
			if (dialog != null) {
				dialog.dismiss();
			}
			// 取消task
			if (mTimer3 != null) {
				mTimer3.cancel();
				mTimer3.purge();
			}
		}
	}

	/**
	 * Returns true if any network reported by getAllNetworkInfo is CONNECTED. It returns false
	 * when the service or the list is missing or none is connected; the activity is used only for
	 * its application context.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
