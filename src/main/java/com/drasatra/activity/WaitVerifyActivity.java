/*
 * Shows a waiting screen with no header or back button, whose only button ends the whole process
 * with System.exit(0).
 */
package com.drasatra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drasatra.R;

public class WaitVerifyActivity extends AbsActivity{
	private Button exitBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_verify);
		exitBtn = (Button)findViewById(R.id.wait_verify_submit_b);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Terminates the app process, not just this activity.
				System.exit(0);
				
			}
		});
	}
	@Override
	public String getHeader() {
		
		return null;
	}
	@Override
	public boolean showBackButton() {
		
		return false;
	}

}
