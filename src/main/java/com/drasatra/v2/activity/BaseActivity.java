/*
 * Base for screens that keep the current user and an optional title view and content root. It is
 * up to subclasses to assign these views. loadSuccess hides child 0 of the content root and shows
 * child 1, while loadError hides both children and shows a toast.
 */
package com.drasatra.v2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatra.bean.User;

public class BaseActivity extends FragmentActivity {
	protected User mUser;

	public User getCurrentUser() {
		return mUser;
	}
	
	/**
	 * These fields are null unless a subclass assigns them. setTitle checks for null, but
	 * loadError and loadSuccess do not.
	 */
	TextView mTitleTextView;
	RelativeLayout mContentRoot;
	View mBackArrow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void setTitle(String title) {
		if (mTitleTextView != null)
			mTitleTextView.setText(title);
	}
	
	@Override
	public void setTitle(int titleId) {
		if (mTitleTextView != null)
			mTitleTextView.setText(getString(titleId));
	}
	
	public void loading() {
		if (mContentRoot != null) {
		}
	}
	
	public void loadError(String error) {
		// Expects mContentRoot to have at least two children: child 0 is hidden and child 1 holds
		// the content.
		mContentRoot.getChildAt(0).setVisibility(View.GONE);
		mContentRoot.getChildAt(1).setVisibility(View.GONE);
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}
	
	public void loadSuccess() {
		mContentRoot.getChildAt(0).setVisibility(View.GONE);
		mContentRoot.getChildAt(1).setVisibility(View.VISIBLE);
	}

}
