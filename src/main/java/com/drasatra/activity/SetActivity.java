/*
 * Settings menu of four rows: three open the About, Updata and Feedback activities, and the exit
 * row asks for confirmation. Confirming clears the stored preferences, raises MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes this activity; cancelling only closes the dialog.
 */
package com.drasatra.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasatra.R;
import com.drasatra.util.PreferencesUtil;

/**
 * 设置活动对象
 */

public class SetActivity extends AbsActivity implements View.OnClickListener{

	private View coRl, updataRl, feedbackRl, exitRl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_set);
		coRl = findViewById(R.id.infoset_co_rl);
		coRl.setOnClickListener(this);
		
		updataRl = findViewById(R.id.infoset_updata_rl);
		updataRl.setOnClickListener(this);
		
		feedbackRl = findViewById(R.id.infoset_feedback_rl);
		feedbackRl.setOnClickListener(this);
		
		exitRl = findViewById(R.id.infoset_exit_rl);
		exitRl.setOnClickListener(this);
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
		case R.id.infoset_co_rl:
			startActivity(new Intent(this, AboutActivity.class));
			break;
			
		case R.id.infoset_updata_rl:
			startActivity(new Intent(this, UpdataActivity.class));
			break;
			
		case R.id.infoset_feedback_rl:
			startActivity(new Intent(this,FeedbackActivity.class));
			break;
		case R.id.infoset_exit_rl:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认退出吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Stored data is cleared before MainActivity is started.
					PreferencesUtil.clearData(SetActivity.this);
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(SetActivity.this, MainActivity.class);
					// If MainActivity is already in the task, the activities above it are finished
					// and it comes to the front.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
			// Cancelling only dismisses the dialog and keeps all stored data.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		}
	}
}
