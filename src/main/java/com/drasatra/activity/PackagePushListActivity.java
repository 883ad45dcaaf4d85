/*
 * Lists the stored WeChat user's Income records in pages of 20, fetched by openid. Pull-to-refresh
 * resets the page index to 0 and load-more raises it by one; both send their request with tag 272,
 * and onEvent either replaces or extends the shared list behind the one adapter.
 */
package com.drasatra.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.drasatra.R;
import com.drasatra.adapter.IncomeAdapter;
import com.drasatra.bean.Income;
import com.drasatra.util.API;
import com.drasatra.util.MsgEvent;
import com.drasatra.util.Parser;
import com.drasatra.util.PreferencesUtil;
import com.drasatra.view.VRefresh;

import java.util.ArrayList;

public class PackagePushListActivity extends AbsActivity implements
		SwipeRefreshLayout.OnRefreshListener, VRefresh.OnLoadListener {

	private VRefresh swipeLayout;
	private ListView listView;
	private ArrayList<Income> list;
	private IncomeAdapter adapter;
	/**
	 * Page number sent as the second request parameter; 0 means the first page.
	 */
	private int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_push_list);
		swipeLayout = (VRefresh) findViewById(R.id.id_swipe_ly);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		// More data is assumed until a page comes back empty.
		swipeLayout.setMoreData(true);
		listView = (ListView) findViewById(R.id.id_listview);
		swipeLayout.setView(this, listView);
		
		list = new ArrayList<Income>();
		adapter = new IncomeAdapter(this, list);
		listView.setAdapter(adapter);
		// The first page is loaded through the same path as a manual refresh.
		onRefresh();
	}

	@Override
	public void onEvent(MsgEvent event) {
		switch (event.getWhat()) {
		case 272:
			// A refresh (page 0) replaces the records shown, a later page adds to them.
			ArrayList<Income> page = Parser.parserIncome(event.getObj().toString());
			// A null or empty page shows a toast and marks that no more data is expected; index
			// keeps its value, so after pages 0 and 1 an empty page 2 leaves index at 2.
			if(page != null && page.size() > 0){
				if (index == 0) list.clear();
				list.addAll(page);
				swipeLayout.setMoreData(true);
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, "没有记录", Toast.LENGTH_LONG).show();
				swipeLayout.setMoreData(false);
			}
			// The refresh indicator is cleared whether or not the page had records.
			swipeLayout.setRefreshing(false);
			break;

		case 516:
			// Replaces the list and the adapter together, so later 272 pages are added to this new
			// list.
			list = Parser.parserIncome(event.getObj().toString());
			adapter = new IncomeAdapter(this, list);
			listView.setAdapter(adapter);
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
	public void onRefresh() {
		index = 0;
		url = API.getPackagePushList(PreferencesUtil.getWXUser(this).getOpenid(),
				String.valueOf(index), "20", "1");
		httpGetRequest(url, 272);
	}

	@Override
	public void onLoadMore() {
		// After a refresh, three load-more calls request pages 1, 2 and 3.
		index++;
		url = API.getPackagePushList(PreferencesUtil.getWXUser(this).getOpenid(),
				String.valueOf(index), "20", "1");
		httpGetRequest(url, 272);
	}
}
