/*
 * Settings screen. Two rows open other screens, a checkbox mirrors a stored preference, and a
 * logout row asks for confirmation first. The checkbox gets its stored value before its listener
 * is attached, so that first setChecked does not write the preference back. After that, each
 * toggle is saved at once. Confirming logout clears the user through UserUtils and restarts the
 * app at the welcome screen in a fresh task.
 */
package com.drasatra.v2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.drasatra.R;
import com.drasatra.activity.AbsActivity;
import com.drasatra.activity.FeedbackActivity;
import com.drasatra.activity.UpdataActivity;
import com.drasatra.activity.WelcomeAcitivity;
import com.drasatra.util.PreferenceUtilV2;
import com.drasatra.v2.util.UserUtils;

/**
 * 设置：版本信息、意见反馈、强制绑定微信、退出登录
 */
public class SettingActivity extends AbsActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_settings);
		findViewById(R.id.version_info).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);

		// When checked, withdrawing always goes through WeChat binding first (see MyFragment).
		CheckBox forceBindWX = (CheckBox) findViewById(R.id.force_bind_wx);
		forceBindWX.setChecked(PreferenceUtilV2.isForceBindWX(this));
		forceBindWX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceUtilV2.forceBindWX(SettingActivity.this, isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.version_info:
			startActivity(new Intent(this, UpdataActivity.class));
			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.logout:
			logout();
			break;
		}
	}

	private void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The user is cleared before the welcome screen is started, so that screen starts
				// with the user data already gone.
				UserUtils.logout(SettingActivity.this);
				// A new task without the screens of the logged-in user.
				Intent intent = new Intent(SettingActivity.this, WelcomeAcitivity.class);
				// FLAG_ACTIVITY_CLEAR_TASK only works together with FLAG_ACTIVITY_NEW_TASK. It
				// ends every activity in the current task, this one included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog; nothing is cleared and the screen stays open.
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public String getHeader() {
		return "设置";
	}

	@Override
	public boolean showBackButton() {
		return true;
	}

}
