/*
 * Asks the user whether to fetch a new build, and on yes shows a progress dialog and downloads the
 * package on a separate thread into the app's external files folder. The download thread writes
 * `progress` and posts codes to `mHandler`, which updates the bar, dismisses the dialog, and on
 * success hands the file to the system installer. `showDownloadDialog` must set `mProgress`,
 * `downloadDialog` and `apkFile` before the thread starts, because `downloadApk`, the handler and
 * `installApk` all read them.
 */
package UpdateManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.example.chao800.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager_2 {
	private Context mContext;
	// 新版安装包，与version.txt放在同一目录
	private String apkUrl = "http://www.dealsite.example/mobile/chao800.apk";
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Percentage written by the download thread and read by the handler on `DOWN_UPDATE`, so the
	 * bar shows the value at handling time, not at posting time.
	 */
	private int progress;
	private File apkFile;
	// 用户点击取消时停止下载
	private boolean interceptFlag = false;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	/**
	 * Built with no explicit looper, so it runs on the looper of the thread that constructs this
	 * object; that thread must be the UI thread, since the cases touch dialogs and start an
	 * activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				// Dismissed first so the installer screen opens over no leftover dialog.
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager_2(Context context) {
		this.mContext = context;
	}

	// 提示有新版本
	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage("有最新的软件包，是否现在下载？");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		// A null listener only closes the dialog, so nothing is downloaded.
		builder.setNegativeButton("以后再说", null);
		builder.create().show();
	}

	// 下载进度框
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The download loop checks this only after writing each chunk, then leaves without
				// posting `DOWN_OVER`, so a cancelled download is never installed.
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		apkFile = new File(mContext.getExternalFilesDir(null), "chao800.apk");
		// The network work runs off the UI thread, which must not block on `HttpURLConnection`.
		new Thread() {
			public void run() {
				downloadApk();
			}
		}.start();
	}

	// 在后台线程下载安装包，进度交给mHandler
	private void downloadApk() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// Both limits are 60,000 ms; a connect or read that exceeds them throws `IOException`
			// and ends in `DOWN_FAIL`.
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);
			int count = 0;
			byte[] buf = new byte[1024];
			do {
				int numread = is.read(buf);
				// `read` returns -1 at end of stream, which is the only way this loop reports
				// success.
				if (numread <= 0) {
					// 下载完成，通知安装
					mHandler.sendEmptyMessage(DOWN_OVER);
					break;
				}
				fos.write(buf, 0, numread);
				count += numread;
				// The float cast avoids integer division: 51,200 of 102,400 bytes gives 0.5 × 100
				// = 50, where int division would give 0 until the end.
				progress = (int) (((float) count / length) * 100);
				mHandler.sendEmptyMessage(DOWN_UPDATE);
			} while (!interceptFlag);
			fos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			// `DOWN_FAIL` only closes the progress dialog, so no installer is started.
			mHandler.sendEmptyMessage(DOWN_FAIL);
		}
	}

	// 交给系统安装程序
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
