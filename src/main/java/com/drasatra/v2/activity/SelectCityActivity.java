package com.drasatra.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.drasatra.R;
import com.drasatra.activity.AbsActivity;
import com.drasatra.v2.adapter.CityListAdapter;
import com.drasatra.v2.data.City;
import com.drasatra.v2.util.AssetUtils;

/**
 * Picks a district in three steps: province, then its cities, then their districts. The chosen
 * district goes back to the caller as the Parcelable extra "city" with RESULT_OK.
 */
public class SelectCityActivity extends AbsActivity implements View.OnClickListener {

	private RecyclerView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_select_province);
		mListView = (RecyclerView) findViewById(R.id.province_list_view);
		mListView.setLayoutManager(new LinearLayoutManager(this));
		showCities(null, null);
	}

	/**
	 * Both ids empty lists the provinces, a province id alone its cities, both ids the districts.
	 */
	private void showCities(String provinceId, String cityId) {
		mListView.setAdapter(new CityListAdapter(AssetUtils.loadCities(this, provinceId, cityId), this));
	}

	@Override
	public void onClick(View v) {
		// CityListAdapter tags each row with its City.
		City city = (City) v.getTag();
		if (city == null) {
			return;
		}
		if (TextUtils.isEmpty(city.getParent_id())) {
			// 省份 -> 城市
			showCities(city.getId(), null);
		} else if (TextUtils.isEmpty(city.getGrandparent_id())) {
			// 城市 -> 区县
			showCities(city.getParent_id(), city.getId());
		} else {
			// 区县：返回结果
			Intent intent = new Intent();
			intent.putExtra("city", city);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public String getHeader() {
		return "选择地区";
	}

	@Override
	public boolean showBackButton() {
		return true;
	}

}
