/*
 * Checks whether a newer app release exists and lets the user open its download link. onCreate
 * reads the installed versionName, then requests the settings. onEvent compares the latest Android
 * version in the reply with the installed one through isNewer. On a newer version it stores the
 * download URL and shows the update button. onClick passes that URL to ACTION_VIEW so another app
 * opens it. Reply code 529 instead offers a dialog that downloads the package on a background
 * thread.
 */
package com.drasatra.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasatra.R;
import com.drasatra.bean.Result;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.HttpDownloadUtil;
import com.drasatra.util.LogUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.util.NotificationUtil;
import com.drasatra.util.Parser;
import com.drasatra.v2.response.BaseResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;

import org.json.JSONObject;

public class UpdataActivity extends AbsActivity implements View.OnClickListener {

	private TextView updataInfoTv;
	private Button updataBtn;
	private String mUpdateUrl;
	private String mVersionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updata);

		updataInfoTv = (TextView) findViewById(R.id.set_updata_info_tv);
		updataBtn = (Button) findViewById(R.id.set_updata_b);
		updataBtn.setOnClickListener(this);

		PackageManager pm = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.showLog(this, "", Log.ERROR, e.toString());
		}
		mVersionName = packInfo.versionName;

		sendRequest();

	}

	private void sendRequest() {
		httpGetRequest(API.getUrl(API.GET_SETTINGS), Constants.GET_SETTINGS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_updata_b:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The button is made visible only in the branch that also sets mUpdateUrl from the
			// settings reply.
			Uri uri = Uri.parse(mUpdateUrl);
			intent.setData(uri);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onEvent(MsgEvent event) {
		switch (event.getWhat()) {
		case Constants.GET_SETTINGS:
			try {
				// The body is parsed twice: first into BaseResponse to check success, then as a
				// JSONObject to read the settings. A missing key, or a value that fails the String
				// cast, ends in the parse-error toast.
				BaseResponse baseResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(), BaseResponse.class);
				if (baseResponse.isOk()) {
					try {
						JSONObject jsonObject = new JSONObject(event.getObj().toString());
						// The dotted names are single literal keys of the top-level object, not
						// nested paths.
						String newestVersion = (String) jsonObject.get("app.latest.android.version");
						mUpdateUrl = (String) jsonObject.get("app.latest.android.download_url");
						if (isNewer(newestVersion, mVersionName)) {
							updataInfoTv.setText("发现新的版本");
							updataBtn.setVisibility(View.VISIBLE);
						} else {
							updataInfoTv.setText("当前已是最新版本");
						}
					} catch (Exception e) {
						ToastUtils.showToast(this, "解析错误");
					}
				} else {
					ToastUtils.showToast(this, baseResponse.getErrorMsg());
				}
			} catch (Exception e) {
				ToastUtils.showToast(this, "解析错误");
			}
			break;
		case 529:
			final Result r = Parser.parserResult(event.getObj().toString()
					.replace("\\", ""));
			if ("0".equals(r.getErrCode())) {
				new AlertDialog.Builder(this)
						.setMessage("发现新版本")
						.setTitle("提示")
						.setPositiveButton("下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The download runs on its own thread so the UI thread is
										// not blocked while the file is fetched.
										new Thread() {
											public void run() {
												HttpDownloadUtil hdu = new HttpDownloadUtil();
												NotificationUtil notice = new NotificationUtil(
														UpdataActivity.this);
												hdu.httpDownFileRe(r.getErrMsg(), "/mik/Download/",
														"mik.apk", true, handler,
														notice,
														UpdataActivity.this);
											};
										}.start();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
				updataInfoTv.setText("发现新的版本");
			} else {
				updataInfoTv.setText("当前已是最新版本");
			}
			break;

		}
	}

	/**
	 * Compares dotted versions part by part, as numbers: 1.10 is newer than 1.9, 1.0.1 than 1.0.
	 */
	private static boolean isNewer(String newest, String current) {
		String[] n = newest.split("\\."), c = current.split("\\.");
		for (int i = 0; i < Math.max(n.length, c.length); i++) {
			// A part missing from the shorter version counts as 0, so 1.0 and 1.0.0 compare equal
			// and give false. A non-numeric part throws NumberFormatException, which the caller's
			// catch turns into the parse-error toast.
			int a = i < n.length ? Integer.parseInt(n[i]) : 0, b = i < c.length ? Integer.parseInt(c[i]) : 0;
			if (a != b) return a > b;
		}
		return false;
	}

	/**
	 * Handed to the download helper; its handleMessage does nothing with what it receives.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		};
	};

	@Override
	public String getHeader() {
		return "检查升级";
	}

	@Override
	public boolean showBackButton() {
		return true;
	}

}
