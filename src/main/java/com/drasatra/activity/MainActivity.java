/*
 * Builds the main screen's bottom tab bar from three parallel arrays: at each index they give one
 * tab's fragment class, label and icon. FragmentTabHost creates a tab's fragment when that tab is
 * shown. The arrays must keep the same length and order, because onCreate loops over mFragments
 * and reads the other two arrays at the same index.
 */
package com.drasatra.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drasatra.R;
import com.drasatra.fragment.HomeFragment;
import com.drasatra.fragment.InfoFragment;
import com.drasatra.fragment.QRFragment;
import com.drasatra.v2.activity.BaseActivity;
import com.drasatra.v2.fragment.MallFragment;
import com.drasatra.v2.fragment.MyFragment;

/**
 * 主界面：底部标签页（首页、扫一扫、商城、我的、信息）
 */
public class MainActivity extends BaseActivity {

	/**
	 * 各标签页的Fragment，顺序与下面的文字和图标一一对应
	 */
	private final Class<?>[] mFragments = { HomeFragment.class, QRFragment.class, MallFragment.class,
			MyFragment.class, InfoFragment.class };

	/**
	 * 标签文字
	 */
	private final int[] mTabTexts = { R.string.tab_home, R.string.tab_record, R.string.tab_mall,
			R.string.tab_saul, R.string.tab_info };

	/**
	 * 标签图标
	 */
	private final int[] mTabImages = { R.drawable.v2_tab_home_selector, R.drawable.v2_tab_qr_selector,
			R.drawable.v2_tab_mall_selector, R.drawable.v2_tab_my_selector, R.drawable.tab_info_btn };

	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// The fragments go into realtabcontent, which has to sit inside the tab host.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < mFragments.length; i++) {
			// The tab's tag is its label text, so two tabs with the same label would share a tag.
			// Each tab also gets its own freshly inflated indicator view.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getString(mTabTexts[i])).setIndicator(getTabItemView(i));
			// No arguments Bundle is passed, so each tab's fragment starts with no arguments.
			mTabHost.addTab(tabSpec, mFragments[i], null);
		}
	}

	/**
	 * 标签按钮：图标加文字
	 */
	private View getTabItemView(int index) {
		// With a null parent, the layout params on tab_item_view's root are not applied at inflate
		// time.
		View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mTabImages[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTabTexts[index]);
		return view;
	}

}
