/*
 * Shows a waiting screen for an account still under review, with a fixed header and no back
 * button; its only action is logout. Tapping logout asks for confirmation in an AlertDialog.
 * Confirming logs out through UserUtils and restarts at WelcomeAcitivity in a fresh task, while
 * cancelling only dismisses the dialog.
 */
package com.drasatra.v2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasatra.R;
import com.drasatra.activity.AbsActivity;
import com.drasatra.activity.WelcomeAcitivity;
import com.drasatra.v2.util.UserUtils;

public class UserPendingActivity extends AbsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_user_account_pending);

		View logoutButton = findViewById(R.id.logout);
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(UserPendingActivity.this);
				builder.setMessage("确认退出吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						UserUtils.logout(UserPendingActivity.this);
						Intent intent = new Intent(UserPendingActivity.this, WelcomeAcitivity.class);
						// CLEAR_TASK together with NEW_TASK empties the existing task, so back
						// cannot return to this screen or any earlier one after logout.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
		});
	}

	@Override
	public String getHeader() {
		return "账号审核中";
	}

	@Override
	public boolean showBackButton() {
		return false;
	}

}
