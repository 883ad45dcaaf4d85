/*
 * Registration form filled from the stored WeChat user info: the nickname, and a location built
 * from country, province and city. Submitting sends a register request with tag 3, and onEvent
 * reads the errCode of the reply: "1" and "0" both open MainActivity and finish this screen, "0"
 * also saying the registration awaits review, and anything else, including an unparsable reply,
 * shows a failure toast.
 */
package com.drasatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.drasatra.R;
import com.drasatra.bean.Result;
import com.drasatra.bean.WXUserInfo;
import com.drasatra.util.API;
import com.drasatra.util.MsgEvent;
import com.drasatra.util.Parser;
import com.drasatra.util.PreferencesUtil;

public class RegisterActivity extends AbsActivity implements View.OnClickListener{

	private Button submitBtn;
	private RadioGroup mSexRadioGroup;
	private RadioButton mMaleSexRadioButton;
	private RadioButton mFemaleSexRadioButton;
	private EditText nameEt, usercityEt, usershopEt, useraddshopEt;
	private WXUserInfo wxUserInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		nameEt = (EditText) findViewById(R.id.register_name_et);
		mSexRadioGroup = (RadioGroup) findViewById(R.id.sex);
		mMaleSexRadioButton = (RadioButton) findViewById(R.id.sex_male);
		mFemaleSexRadioButton = (RadioButton) findViewById(R.id.sex_female);
		usercityEt = (EditText) findViewById(R.id.register_usercity_et);
		usershopEt = (EditText) findViewById(R.id.register_usershop_et);
		useraddshopEt = (EditText) findViewById(R.id.register_shop_address);
		wxUserInfo = PreferencesUtil.getWXUserInfo(this);
		// With no stored WeChat info the fields stay empty.
		if(null != wxUserInfo){
			nameEt.setText(wxUserInfo.getNickname());
			if("2".equals(wxUserInfo.getSex())){
				
			}
			// The parts are joined with no separator: country "A", province "B" and city "C" give
			// "ABC".
			String city = wxUserInfo.getCountry()+wxUserInfo.getProvince()+wxUserInfo.getCity();
			usercityEt.setText(city);
		}
		submitBtn = (Button) findViewById(R.id.register_change_b);
		submitBtn.setOnClickListener(this);
	}
	
	private boolean checkIfLogin() {
		if(TextUtils.isEmpty(nameEt.getText())){
			
		}
		
		return true;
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
		case R.id.register_change_b:
			// Sends the registration; the dialog is closed at the start of onEvent.
			showDialog(true, "", "正在注册");
			// Sends openid, name, city, shop and shop address, with empty strings in the other
			// positions.
			url = API.getUserRegister(wxUserInfo.getOpenid(), nameEt.getText().toString(), "", "",
					usercityEt.getText().toString(), "", usershopEt.getText().toString(), useraddshopEt.getText().toString());
			httpGetRequest(url, 3);
			break;
		}
	}

	@Override
	public void onEvent(MsgEvent event) {
		showDialog(false, "", "");
		switch(event.what){
		case 3://获取申请注册结果
			Log.e("bug", "ACTION_REGISTER_INFO" + event.getObj().toString());
			Result r = Parser.parserResult(event.getObj().toString());
			// r is checked for null before errCode is read, so an unparsable reply falls through
			// to the failure toast.
			if (r != null && "1".equals(r.getErrCode())) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else if(r != null && "0".equals(r.getErrCode())){
				startActivity(new Intent(this, MainActivity.class));
				Toast.makeText(this, "注册成功，已提交审核", Toast.LENGTH_LONG).show();
				finish();
			}else{
				Toast.makeText(this, "请求失败", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
