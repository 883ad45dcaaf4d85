/*
 * Loads the current user's profile on creation, fills a registration or edit form from it, and
 * lets the user pick a city and a shop through two child activities before submitting. Every
 * server reply comes back through onEvent and is dispatched on its Constants code. GET_USER_INFO
 * fills the form. POST_SHOP creates a typed-in shop and then chains into the UPDATE_USER_INFO PUT.
 * A successful update either closes the screen in edit mode or opens the pending page after two
 * seconds in registration mode. mRestaurant is the shared switch: non-null means an existing shop
 * with its city and address locked, and null means a new shop that must be posted first.
 */
package com.drasatra.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasatra.R;
import com.drasatra.activity.AbsActivity;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.data.City;
import com.drasatra.v2.data.Restaurant;
import com.drasatra.v2.response.BaseResponse;
import com.drasatra.v2.response.GetUserInfoResponse;
import com.drasatra.v2.response.PostShopResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.AssetUtils;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;
import com.drasatra.v2.util.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves both first registration and later profile edits; the UPDATE_USER_INFO extra picks the
 * mode.
 */
public class UpdateProfileActivity extends AbsActivity implements View.OnClickListener {

	/**
	 * Intent extra key. When true, the activity runs in edit mode: it hides register_info, shows
	 * the back button, uses the edit header and finishes straight after a successful update.
	 */
	public static String UPDATE_USER_INFO = "UPDATE_USER_INFO";

	/**
	 * These request codes tell the two child-activity results apart in onActivityResult.
	 */
	private static final int SELECT_CITY_REQUEST_CODE = 100;
	private static final int FIND_RESTAURANT_REQUEST_CODE = 101;

	/**
	 * Set by the city picker or resolved from a loaded shop's area id; its id becomes area_id only
	 * when a new shop is posted.
	 */
	private City mDistrict;
	/**
	 * Non-null for a shop loaded from the profile or picked from the list; null when the shop name
	 * was typed in and the shop has yet to be created.
	 */
	private Restaurant mRestaurant;

	private EditText mNameEditText;
	private RadioButton mMaleSexRadioButton;
	private RadioButton mFemaleSexRadioButton;
	private EditText mShopAddressEditText;
	private Button mRegister;

	private TextView mShopTextView;
	private TextView mShopCityTextView;
	private boolean mUpdateUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_v2);
		mRegister = (Button) findViewById(R.id.register);
		mNameEditText = (EditText) findViewById(R.id.register_name);
		mMaleSexRadioButton = (RadioButton) findViewById(R.id.sex_male);
		mFemaleSexRadioButton = (RadioButton) findViewById(R.id.sex_female);
		mShopTextView = (TextView) findViewById(R.id.register_shop);
		mShopCityTextView = (TextView) findViewById(R.id.register_shop_city);
		mShopAddressEditText = (EditText) findViewById(R.id.register_shop_address);
		mRegister.setOnClickListener(this);
		mShopCityTextView.setOnClickListener(this);
		mShopTextView.setOnClickListener(this);

		mUpdateUserInfo = getIntent().getBooleanExtra(UPDATE_USER_INFO, false);
		if (mUpdateUserInfo) {
			findViewById(R.id.register_info).setVisibility(View.GONE);
		}

		// The dialog stays up until onEvent hides it, which happens for any reply.
		showDialog(true, "", "获取数据");
		getProfile();
	}

	private void init(GetUserInfoResponse response) {
		String phone = UserUtils.getUser(this).getTelephone();
		// A server name equal to the user's phone number is treated as no real name, so the field
		// is left blank for the user to fill.
		if (phone == null || !phone.equals(response.getName())) {
			mNameEditText.setText(response.getName());
		} else {
			mNameEditText.setText("");
		}

		String gender = response.getGender();
		// Any other gender value, including null, falls through to checking male.
		if ("female".equals(gender)) {
			mFemaleSexRadioButton.setChecked(true);
		} else {
			mMaleSexRadioButton.setChecked(true);
		}

		mRestaurant = response.getShop();
		// For a profile that already has a shop, city and address are disabled so they stay
		// consistent with that shop.
		if (mRestaurant != null) {
			mDistrict = AssetUtils.findCity(this, mRestaurant.getArea_id());
			mShopCityTextView.setText(buildCityName(mDistrict));
			mShopAddressEditText.setText(mRestaurant.getAddress());
			mShopTextView.setText(mRestaurant.getName());
			mShopCityTextView.setEnabled(false);
			mShopAddressEditText.setEnabled(false);
		}
	}

	@Override
	public String getHeader() {
		return !mUpdateUserInfo ? "申请注册" : "个人信息";
	}

	@Override
	public boolean showBackButton() {
		return mUpdateUserInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_shop:
			findRestaurant();
			break;
		case R.id.register_shop_city:
			findShopCity();
			break;
		case R.id.register:
			doRegister();
			break;
		}
	}

	private void doRegister() {
		String name = mNameEditText.getText().toString();
		// Gender stays empty when neither radio button is checked, which the check below rejects.
		String gender = "";
		if (mFemaleSexRadioButton.isChecked())
			gender = "female";
		else if (mMaleSexRadioButton.isChecked())
			gender = "male";

		String restaurantName = mShopTextView.getText().toString();
		String restaurantAddress = mShopAddressEditText.getText().toString();
		String restaurantCity = mShopCityTextView.getText().toString();
		String phone = UserUtils.getUser(this).getTelephone();

		// All five values must be non-empty; the city is checked as the display text that
		// buildCityName wrote into the view.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(gender) || TextUtils.isEmpty(restaurantAddress)
				|| TextUtils.isEmpty(restaurantCity) || TextUtils.isEmpty(restaurantName)) {
			ToastUtils.showToast(this, "请填写全部信息");
			return;
		}

		// A shop that is not known yet has to be created before the profile is updated
		if (mRestaurant == null)
			postShop(restaurantName, mDistrict.getId(), restaurantAddress);
		else
			updateUserInfo(name, gender, mRestaurant.getId(), mRestaurant.getArea_id(), phone);

	}

	private void getProfile() {
		httpGetRequest(API.getUrl(API.GET_USER_INFO), Constants.GET_USER_INFO);
	}

	private void postShop(String name, String areaId, String address) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("area_id", areaId);
		map.put("address", address);
		// The POST_SHOP response carries the new shop id, which then feeds updateUserInfo.
		httpPostRequest(API.getUrl(API.POST_SHOP), map, Constants.POST_SHOP);
	}

	/**
	 * Sent as a PUT; in the existing-shop path, areaId is the shop's own area id rather than the
	 * picked district.
	 */
	private void updateUserInfo(String userName, String gender, String shopId, String areaId, String phone) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", userName);
		map.put("gender", gender);
		map.put("shop_id", shopId);
		map.put("area_id", areaId);
		map.put("telephone", phone);
		httpPutRequest(API.getUrl(API.UPDATE_USER_INFO), map, Constants.UPDATE_USER_INFO);
	}

	@Override
	public void onEvent(MsgEvent event) {
		super.onEvent(event);
		BaseResponse response = null;
		// The progress dialog is hidden for every event before the dispatch on its code.
		showDialog(false, "", "");
		switch (event.getWhat()) {
		case Constants.GET_USER_INFO:
			final GetUserInfoResponse getUserInfoResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(),
					GetUserInfoResponse.class);
			if (getUserInfoResponse.isOk()) {
				init(getUserInfoResponse);
			} else {
				ToastUtils.showToast(this, getUserInfoResponse.getErrorMsg());
			}
			break;
		case Constants.UPDATE_USER_INFO:
			response = GsonUtil.parseObjectFromJson(event.getObj().toString(), BaseResponse.class);
			if (response.isOk()) {
				if (mUpdateUserInfo) {
					ToastUtils.showToast(this, "更新信息成功");
					finish();
				} else {
					ToastUtils.showToast(this, "已提交审核");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							navigateToPendingPage();
							finish();
						}
					}, 2000);
				}
				// Runs in both modes and right away, before the delayed navigation, storing the
				// existing shop or the one just created by POST_SHOP.
				UserUtils.saveShop(this, mRestaurant);
			} else {
				ToastUtils.showToast(this, response.getErrorMsg());
			}
			break;

		case Constants.POST_SHOP:
			PostShopResponse shopResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(),
					PostShopResponse.class);
			if (shopResponse.isOk()) {
				// The same body is parsed again as a Restaurant so that mRestaurant holds the new
				// shop for the saveShop call after the update.
				mRestaurant = GsonUtil.parseObjectFromJson(event.getObj().toString(), Restaurant.class);
				String shopId = shopResponse.getId();
				String areaId = shopResponse.getArea_id();
				// The form values are read again here because doRegister's locals are gone; gender
				// uses the same rule as in doRegister.
				String name = mNameEditText.getText().toString();
				String gender = "";
				if (mFemaleSexRadioButton.isChecked())
					gender = "female";
				else if (mMaleSexRadioButton.isChecked())
					gender = "male";
				String phone = UserUtils.getUser(this).getTelephone();
				updateUserInfo(name, gender, shopId, areaId, phone);
			} else {
				ToastUtils.showToast(this, shopResponse.getErrorMsg());
			}

			break;
		}

	}

	private void findShopCity() {
		Intent intent = new Intent(this, SelectCityActivity.class);
		startActivityForResult(intent, SELECT_CITY_REQUEST_CODE);
	}

	private void findRestaurant() {
		Intent intent = new Intent(this, FindRestaurantActivity.class);
		startActivityForResult(intent, FIND_RESTAURANT_REQUEST_CODE);
	}

	private void navigateToPendingPage() {
		Intent intent = new Intent(this, UserPendingActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled child activities are ignored, leaving the current selection unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_CITY_REQUEST_CODE:
				if (data != null) {
					mDistrict = data.getParcelableExtra("city");
					mShopCityTextView.setText(buildCityName(mDistrict));
				}
				break;
			case FIND_RESTAURANT_REQUEST_CODE:
				if (data != null) {
					// A "text" extra means a free-typed shop name: the restaurant is cleared and
					// the city and address are emptied and unlocked, so the user must enter them
					// for the new shop.
					if (data.getStringExtra("text") != null) {
						String shop = data.getStringExtra("text");
						mRestaurant = null;
						mShopTextView.setText(shop);
						mShopCityTextView.setText("");
						mShopAddressEditText.setText("");
						mShopCityTextView.setEnabled(true);
						mShopAddressEditText.setEnabled(true);
					} else if (data.getParcelableExtra("restaurant") != null) {
						mRestaurant = data.getParcelableExtra("restaurant");
						mShopTextView.setText(mRestaurant.getName());
						mShopAddressEditText.setText(mRestaurant.getAddress());
						City district = AssetUtils.findCity(this, mRestaurant.getArea_id());
						mShopCityTextView.setText(buildCityName(district));
						mShopCityTextView.setEnabled(false);
						mShopAddressEditText.setEnabled(false);
					}

				}
				break;

			}
		}
	}

	/**
	 * Looks up the parent and grandparent of the district and joins the names from largest to
	 * smallest with spaces; for example, names P, C and D give "P C D".
	 */
	private String buildCityName(City district) {
		City city = AssetUtils.findCity(this, district.getParent_id());
		City province = AssetUtils.findCity(this, district.getGrandparent_id());
		return province.getName() + " " + city.getName() + " " + district.getName();
	}

}
