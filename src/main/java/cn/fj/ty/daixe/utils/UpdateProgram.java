/*
 * Downloads an APK from a URL on a background thread into the external storage root, shows
 * progress in a dialog, and then opens the system package installer on it. UpdateFromUrl builds
 * the dialog and starts the download thread. Each chunk read posts a percentage to ProcessHandler.
 * After the loop, down posts to handle, which closes the dialog and calls installApk unless the
 * user cancelled. Both Handlers are created together with the object, so they run on the looper of
 * the thread that constructs UpdateProgram.
 */
package cn.fj.ty.daixe.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import cn.fj.ty.daixe.widget.ConfirmDialog;
import cn.fj.ty.daixe.widget.ProcessBarDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateProgram {
	ProcessBarDialog dialog;
	/**
	 * File name under the external storage root; the download and installApk must both use it so
	 * the installer opens the file just written.
	 */
	String UPDATE_SERVER_APK = "xdy_v2.apk";

	/**
	 * Set once the user confirms cancelling; the download loop checks it after each chunk and
	 * handle checks it before installing.
	 */
	private boolean isStop = false;
	/**
	 * Stops a second confirm dialog opening while one is already up; it is reset only when the
	 * user declines to cancel.
	 */
	private boolean isBack = false;
	Context ctx;

	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {
		// Runs once after the download ends, whether it finished or was stopped, and installs only
		// if it was not stopped.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dialog.cancel();
			if (!isStop) {
				installApk();
			}
		};
	};
	Handler ProcessHandler = new Handler() {
		// The percentage arrives as msg.what, so progress reaches the dialog through this
		// Handler's looper instead of the download thread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dialog.SetProcess(msg.what);
		};
	};

	public void UpdateFromUrl(final Context ctx, final String DownUrl) {
		// Kept for installApk, which runs later from handle.
		this.ctx = ctx;
		dialog = new ProcessBarDialog(ctx);
		// Matches the 0 to 100 scale of Percent computed in the download loop.
		dialog.SetMax(100);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (!isBack) {
						isBack = true;
						new ConfirmDialog(ctx, new ConfirmDialog.ConfirmCallBack() {

							@Override
							public void OnDismiss(boolean IsOk) {
								if (IsOk) {
									isStop = true;
								} else {
									isBack = false;
								}
							}
						}).SetConfirmText("是否要取消下载更新？").SetConfirmTitle("提示")
								.show();
					}
				}
				// The listener never consumes the key, so the dialog's own back-key handling still
				// runs.
				return false;
			}
		});

		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(DownUrl);
				HttpResponse response;

				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					// Progress counts reads rather than bytes, each read being treated as one KB;
					// with length 2,048,000, kbs is 2000 and after 500 reads Percent is 25.
					long kbs = (length / 1024);
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								UPDATE_SERVER_APK);
						FileOutputStream fileOutputStream = new FileOutputStream(
								file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int ikb = 0;
						int Percent = 0;
						while (true) {
							ch = is.read(buf);
							if (ch == -1)
								break;
							fileOutputStream.write(buf, 0, ch);
							ikb = ikb + 1;
							double Pros = (double) ikb / (double) kbs;
							Percent = (int) (Pros * 100);
							ProcessHandler.sendEmptyMessage(Percent);
							// Checked after the write, so a stopped download still flushes, closes
							// and reaches down(), and handle then skips the install.
							if (isStop) {
								break;
							}
						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						down();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure the dialog is dismissed and down() is never called, so
					// nothing is installed.
					dialog.dismiss();
				}

			}
		}.start();
		dialog.show();
	}

	public void down() {
		new Thread() {
			@Override
			public void run() {
				Message message = handle.obtainMessage();
				handle.sendMessage(message);
			}
		}.start();
	}

	public void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(Environment.getExternalStorageDirectory(),
				UPDATE_SERVER_APK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		ctx.startActivity(intent);

	}
}
