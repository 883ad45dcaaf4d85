/*
 * Every edit of the search box calls searchShops, which either clears the list for empty text or
 * sends a GET with the trimmed text as the "search" parameter. The reply comes back through the
 * EventBus onEvent hook inherited from AbsActivity, and showRestaurants displays it. mRestaurants
 * and the adapter's names are replaced together, so a row's position points to the same Restaurant
 * in both. Whichever reply arrives last is what stays on screen.
 */
package com.drasatra.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.drasatra.R;
import com.drasatra.activity.AbsActivity;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.data.Restaurant;
import com.drasatra.v2.response.GetShopsResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;

import java.util.ArrayList;

/**
 * Searches shops by name as the user types (GET_SHOPS). A tapped shop goes back as the
 * Parcelable extra "restaurant"; confirm sends the typed name back as the extra "text", for a shop
 * that is not listed yet.
 */
public class FindRestaurantActivity extends AbsActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private EditText mSearchEditText;
	private ListView mResultsListView;
	/**
	 * Runs parallel to the adapter's names: row i in the list view is mRestaurants.get(i), and
	 * onItemClick depends on this.
	 */
	private ArrayList<Restaurant> mRestaurants = new ArrayList<Restaurant>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_restaurant);
		mSearchEditText = (EditText) findViewById(R.id.search_view);
		Button confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		mResultsListView = (ListView) findViewById(R.id.restaurants_results);
		// The adapter is backed by a new, growable ArrayList so that clear and add work; an
		// adapter built on a fixed array throws on both.
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		mResultsListView.setAdapter(mAdapter);
		mResultsListView.setOnItemClickListener(this);

		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs on every change, typed or pasted, so each keystroke sends one request.
				// Trimming means text made only of spaces counts as empty.
				searchShops(s.toString().trim());
			}
		});
	}

	private void searchShops(String text) {
		// Empty text clears the list locally without sending any request.
		if (TextUtils.isEmpty(text)) {
			showRestaurants(new ArrayList<Restaurant>());
			return;
		}
		RequestParams params = new RequestParams();
		params.put("search", text);
		// For example, typing "ab" sends two requests, first for "a" and then for "ab".
		httpGetRequest(API.getUrl(API.GET_SHOPS), params, Constants.GET_SHOPS);
	}

	private void showRestaurants(ArrayList<Restaurant> restaurants) {
		// The list passed in is kept as it is, not copied, so it becomes the list onItemClick
		// reads from.
		mRestaurants = restaurants;
		mAdapter.clear();
		for (Restaurant restaurant : restaurants) {
			mAdapter.add(restaurant.getName());
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onEvent(MsgEvent event) {
		super.onEvent(event);
		switch (event.getWhat()) {
		case Constants.GET_SHOPS:
			// A reply that arrives after the field was emptied is dropped.
			if (TextUtils.isEmpty(mSearchEditText.getText().toString().trim())) {
				break;
			}
			// GsonUtil returns null rather than throwing on a body of another shape, and the first
			// branch below turns that null into a toast.
			GetShopsResponse response = GsonUtil.parseObjectFromJson(event.getObj().toString(),
					GetShopsResponse.class);
			if (response == null) {
				ToastUtils.showToast(this, "获取商家失败");
			} else if (!response.isOk()) {
				ToastUtils.showToast(this, response.getErrorMsg());
			} else if (response.getResponse() != null) {
				showRestaurants(response.getResponse());
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position comes from the list view, which shows mRestaurants' names in the same order, so
		// the index stays within the list.
		intent.putExtra("restaurant", mRestaurants.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// The typed text is returned even if it matches a listed shop, in which case the
			// caller gets "text" rather than "restaurant".
			String name = mSearchEditText.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtils.showToast(this, "请输入商家名称");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("text", name);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public String getHeader() {
		return "选择商家";
	}

	@Override
	public boolean showBackButton() {
		return true;
	}

}
