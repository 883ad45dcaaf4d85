/*
 * Shows the signed-in user's name, shop and province, city and district, and lets the user edit
 * them, filled from stored WeChat user data and from server responses. Three spinners form a
 * cascade: the province list is fetched first (tag 531), choosing a province fetches its cities
 * (532), and choosing a city fetches its districts (533), with onEvent dispatching on these same
 * tags. Outside edit mode each list restores the position saved in adds. The change button toggles
 * edit mode, and leaving edit mode submits an update (534) unless the stored values match.
 */
package com.drasatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.drasatra.R;
import com.drasatra.adapter.AddressAdapter;
import com.drasatra.bean.Address;
import com.drasatra.bean.Result;
import com.drasatra.bean.User;
import com.drasatra.bean.WXUserInfo;
import com.drasatra.util.API;
import com.drasatra.util.MsgEvent;
import com.drasatra.util.Parser;
import com.drasatra.util.PreferencesUtil;
import com.drasatra.util.StringUtil;

import java.util.ArrayList;

public class InfoUserActivity extends AbsActivity implements View.OnClickListener{

	private Spinner provinceSp, citySp, countySp;
	private ArrayList<Address> provinceList, cityList, countyList;
	private AddressAdapter provinceAdapter, cityAdapter, countyAdapter;
	/**
	 * Names of the current province, city and district choices, sent in the update request; the
	 * district name is also compared in onClick. Each stays empty until its spinner reports a
	 * selection.
	 */
	private String provinceStr = "", cityStr = "", countyStr = "";
	/**
	 * Edit mode flag: false keeps every field disabled and makes each arriving list restore its
	 * saved position; only the change button toggles it.
	 */
	private boolean isChange = false;
	private Button changeBtn;
	private EditText nameEt, usershopEt;
	private WXUserInfo wxUserInfo;
	private User user;
	/**
	 * Saved spinner positions, index 0 province, 1 city, 2 district, read from preferences,
	 * overwritten on every selection and persisted by editUserInfo.
	 */
	private int[] adds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_user);
		provinceSp = (Spinner) findViewById(R.id.info_user_province_s);
		provinceList = new ArrayList<Address>();
		// Each spinner starts with a single placeholder entry of id 0 so it has an item to show
		// until its real list arrives.
		provinceList.add(new Address(0, "请选择"));
		provinceAdapter = new AddressAdapter(this, provinceList);
		provinceSp.setAdapter(provinceAdapter);
		provinceSp.setEnabled(isChange);
		
		citySp = (Spinner) findViewById(R.id.info_user_city_s);
		cityList = new ArrayList<Address>();
		cityList.add(new Address(0, "请选择"));
		cityAdapter = new AddressAdapter(this, cityList);
		citySp.setAdapter(cityAdapter);
		citySp.setEnabled(isChange);
		
		countySp = (Spinner) findViewById(R.id.info_user_county_s);
		countyList = new ArrayList<Address>();
		countyList.add(new Address(0, "请选择"));
		countyAdapter = new AddressAdapter(this, countyList);
		countySp.setAdapter(countyAdapter);
		countySp.setEnabled(isChange);
		
		// Provinces are requested with parent id 0; the answer arrives as case 531.
		url = API.getAddressList("province", 0);
		httpGetRequest(url, 531);
		
		changeBtn = (Button) findViewById(R.id.info_user_change_b);
		changeBtn.setOnClickListener(this);
		
		nameEt = (EditText) findViewById(R.id.info_user_name_et);
		nameEt.setEnabled(isChange);
		usershopEt = (EditText) findViewById(R.id.info_user_usershop_et);
		usershopEt.setEnabled(isChange);
		
		wxUserInfo = PreferencesUtil.getWXUserInfo(this);
		adds = PreferencesUtil.getAddressInfo(this);
		nameEt.setText(wxUserInfo.getNickname());
		// Looks the user up by openid; the 528 response overwrites the nickname set just above
		// with the server's values.
		url = API.getFindUserInfo("", wxUserInfo.getOpenid());
		httpGetRequest(url, 528);
		// The dialog is closed at the start of onEvent, so the first response of either request
		// dismisses it.
		showDialog(true, "", "正在加载");
	}
	
	@Override
	public void onEvent(MsgEvent event) {
		showDialog(false, "", "");
		switch (event.getWhat()) {
		case 528:
			if(StringUtil.isStringNull(event.getObj().toString())){
				user = Parser.parserFindUserInfo(event.getObj().toString());
				nameEt.setText(user.getNickName());
				usershopEt.setText(user.getUserShop());
			}else{
				Toast.makeText(this, "获取失败", Toast.LENGTH_LONG).show();
			}
			break;
		case 531:
			if (event != null) {
				// Each response replaces both the list field and the adapter, and the listener
				// reads the field, so positions always index the list that is on screen.
				provinceList = Parser.parserAddress(event.getObj().toString(), "province");
				provinceAdapter = new AddressAdapter(this, provinceList);
				provinceSp.setAdapter(provinceAdapter);
				if(!isChange){
					// The listener is attached after the saved province is restored; when the
					// spinner reports that selection it requests the province's cities, so the
					// saved chain is rebuilt level by level.
					provinceSp.setSelection(adds[0]);
				}
				
				provinceSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						provinceStr = provinceList.get(position).getAddressName();
						url = API.getAddressList("city", provinceList.get(position).getId());
						httpGetRequest(url, 532);
						adds[0] = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}
			break;
		case 532:
			if (event != null) {
				cityList = Parser.parserAddress(event.getObj().toString(), "city");
				cityAdapter = new AddressAdapter(this, cityList);
				citySp.setAdapter(cityAdapter);
				if(!isChange){
					citySp.setSelection(adds[1]);
				}
				citySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						cityStr = cityList.get(position).getAddressName();
						// Cities lead to lists of level "district", which fill the county spinner
						// in case 533.
						url = API.getAddressList("district", cityList.get(position).getId());
						httpGetRequest(url, 533);
						adds[1] = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}
			break;
		case 533:
			if (event != null) {
				countyList = Parser.parserAddress(event.getObj().toString(), "district");
				countyAdapter = new AddressAdapter(this, countyList);
				countySp.setAdapter(countyAdapter);
				if(!isChange){
					countySp.setSelection(adds[2]);
				}
				
				countySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						countyStr = countyList.get(position).getAddressName();
						// District is the last level, so no further request is made here.
						adds[2] = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}
			break;
			
		case 534:
			if(StringUtil.isStringNull(event.getObj().toString())){
				Result result = Parser.parserResult(event.getObj().toString());
				// Only errCode "1" counts as success; any other code leaves the screen unchanged
				// with no message.
				if("1".equals(result.getErrCode())){
					Toast.makeText(this, "您的资料已修改,将进入审核状态,我们会尽快通过", Toast.LENGTH_LONG).show();
					
					// Stored data is cleared before MainActivity is raised with
					// FLAG_ACTIVITY_CLEAR_TOP and this activity finishes.
					PreferencesUtil.clearData(this);
					Intent intent = new Intent();
					intent.setClass(this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
			break;
		}
	}
	
	@Override
	public String getHeader() {
		return "用户信息";
	}

	@Override
	public boolean showBackButton() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_user_change_b:
			// The first click enables editing; the next click disables it again and decides
			// whether to submit.
			isChange = !isChange;
			nameEt.setEnabled(isChange);
			usershopEt.setEnabled(isChange);
			provinceSp.setEnabled(isChange);
			citySp.setEnabled(isChange);
			countySp.setEnabled(isChange);
			if(isChange){
				changeBtn.setText("重新提交审核");
			}else{
				// Leaving edit mode passes name, shop and district name to
				// PreferencesUtil.isVerification, and only a difference sends the update.
				changeBtn.setText("工作信息修改");
				//如果信息相同
				if(PreferencesUtil.isVerification(this,
						nameEt.getText().toString(), usershopEt.getText().toString(), countyStr)){
					Toast.makeText(this, "资料没有变动，不需要修改", Toast.LENGTH_LONG).show();
				}else{
					editUserInfo();
				}
			}
			break;

		default:
			break;
		}
	}
	
	private void editUserInfo(){
		String userName = nameEt.getText().toString();
		String userShop = usershopEt.getText().toString();
		// Positions are saved before the request is sent, whatever the server later answers.
		PreferencesUtil.saveAdds(this, adds[0], adds[1], adds[2]);
		url = API.getUserUpdata(
				wxUserInfo.getOpenid(), userName, "", provinceStr, cityStr,
				countyStr, userShop, "");
		httpGetRequest(url, 534);
	}
}
