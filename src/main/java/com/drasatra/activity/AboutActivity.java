/*
 * Shows the fixed about layout, and supplies the header text and back-button flag that the
 * AbsActivity base asks its subclasses for.
 */
package com.drasatra.activity;

import android.os.Bundle;

import com.drasatra.R;

/**
 * 关于我们
 */
public class AboutActivity extends AbsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

	@Override
	public String getHeader() {
		return "关于我们";
	}

	@Override
	public boolean showBackButton() {
		return true;
	}

}
