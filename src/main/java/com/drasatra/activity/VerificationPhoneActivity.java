/*
 * Verifies a phone number with an SMS code before identity verification. Submit starts a 60-second
 * countdown on the button and requests a code with reply code 530. A successful reply stores the
 * expected code in verificationStr; a failed one stops the countdown and re-enables the button.
 * Next compares the typed code with that stored value. On a match it opens
 * IdentityVerificationActivity with the phone number and closes this screen.
 */
package com.drasatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drasatra.R;
import com.drasatra.bean.Result;
import com.drasatra.bean.WXUserInfo;
import com.drasatra.util.API;
import com.drasatra.util.MsgEvent;
import com.drasatra.util.Parser;
import com.drasatra.util.PreferencesUtil;
import com.drasatra.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VerificationPhoneActivity extends AbsActivity implements
		View.OnClickListener {

	private EditText phoneNumberEt;
	private EditText verificationEt;
	private Button submitBtn;
	private Button nextBtn;
	private String verificationStr;
	private TimerTask task;
	private Timer timer;
	private int seconds = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verificationphone);

		phoneNumberEt = (EditText) findViewById(R.id.verification_phone_et);
		verificationEt = (EditText) findViewById(R.id.verification_number_et);

		submitBtn = (Button) findViewById(R.id.verification_submit_b);
		submitBtn.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.verification_next_b);
		nextBtn.setOnClickListener(this);

	}

	@Override
	public void onEvent(MsgEvent event) {
		switch (event.getWhat()) {
		case 530:
			Result r = Parser.parserResult(event.getObj().toString());
			if (r != null && "0".equals(r.getErrCode())) {

				verificationStr = r.getErrMsg();
			} else {
				removeTimer();
				submitBtn.setText("验证");
				Toast.makeText(this, r == null ? "请求失败" : r.getErrMsg(), Toast.LENGTH_LONG).show();
				// 重新获取
				submitBtn.setEnabled(true);
			}
			break;
		}
	}

	@Override
	public String getHeader() {
		return null;
	}

	@Override
	public boolean showBackButton() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verification_submit_b:
			WXUserInfo wxUserInfo = PreferencesUtil.getWXUserInfo(this);
			String tel = phoneNumberEt.getText().toString();
			if (StringUtil.isStringNull(tel) && tel.length() != 11) {
				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_LONG).show();
				break;
			}
			// 倒计时
			submitBtn.setEnabled(false);

			// Resetting to 60 lets a resend restart the full count.
			seconds = 60;
			if (timer == null)
				timer = new Timer();
			if (this.task != null)
				this.task.cancel();
			TimerTask task = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			// Ticks every second starting immediately; the Timer thread only posts messages to the
			// handler.
			timer.schedule(task, 0l, 1000l);
			Toast.makeText(this, "验证码已发送,请稍等...", Toast.LENGTH_LONG).show();
			url = API.getVerification(wxUserInfo.getOpenid(), tel);
			httpGetRequest(url, 530);
			break;
		case R.id.verification_next_b:
			String ver = verificationEt.getText().toString();
			if (!StringUtil.isStringNull(ver)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			if (StringUtil.isStringEqual(verificationStr, ver)) {
				removeTimer();
				Intent intent = new Intent(this,
						IdentityVerificationActivity.class);
				intent.putExtra("phoneNumber", phoneNumberEt.getText()
						.toString());
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Created with the activity on the main thread, so messages sent from the Timer thread are
	 * handled where views may be changed.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (seconds != 0) {
					// Post-decrement shows the value before lowering it. The first tick shows 60
					// and the sixtieth shows 1; the next tick finds seconds at 0 and restores the
					// button.
					submitBtn.setText("验证(" + seconds-- + ")");
				} else {
					removeTimer();
					submitBtn.setText("验证");
					// 重新获取
					submitBtn.setEnabled(true);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the ticks so no message updates the button after the activity is gone.
		removeTimer();
		super.onDestroy();
	}

	/**
	 * Nulling the field makes the next submit build a fresh Timer, since a cancelled Timer cannot
	 * schedule tasks again.
	 */
	private void removeTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
