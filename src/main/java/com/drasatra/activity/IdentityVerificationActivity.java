/*
 * Shop-owner registration form: name, shop name, a detailed address and a province, city and
 * county chosen from three cascading spinners whose lists come from the server. Event ids tie each
 * request to its handler in onEvent: 531 loads provinces, 532 cities, 533 counties, and 528 is the
 * registration. Each list response replaces its spinner's adapter, restores the saved position
 * from adds and installs a listener whose choice requests the next level down, so province, city
 * and county load in that order. Submitting sends the form with the WeChat openid and the phone
 * number from the intent; the reply leads to another screen and this one finishes.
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
import com.drasatra.bean.WXUserInfo;
import com.drasatra.util.API;
import com.drasatra.util.MsgEvent;
import com.drasatra.util.Parser;
import com.drasatra.util.PreferencesUtil;

import java.util.ArrayList;

/**
 * 身份认证页面
 */
public class IdentityVerificationActivity extends AbsActivity implements View.OnClickListener {
    /**
     * 店长姓名
     */
    private EditText nameEt;
    /**
     * 店名
     */
    private EditText shopEt;
    /**
     * 店铺地址 详细地址
     */
    private EditText detailedEt;
    /**
     * 店铺地址 省
     */
    private Spinner provinceSp;
    /**
     * 省列表
     */
    private ArrayList<Address> provinceList;
    /**
     * 省适配器
     */
    private AddressAdapter provinceAdapter;
    /**
     * 店铺地址 市
     */
    private Spinner citySp;
    /**
     * 市列表
     */
    private ArrayList<Address> cityList;
    /**
     * 市适配器
     */
    private AddressAdapter cityAdapter;
    /**
     * 店铺地址 县
     */
    private Spinner countySp;
    /**
     * 县列表
     */
    private ArrayList<Address> countyList;
    /**
     * 县适配器
     */
    private AddressAdapter countyAdapter;
    /**
     * 记录省市县在Spinner中的位置
     */
    private int[] adds;
    /**
     * 省字符串
     */
    private String provinceStr = "";
    /**
     * 市字符串
     */
    private String cityStr = "";
    /**
     * 县字符串
     */
    private String countyStr = "";
    /**
     * 提交申请 Button
     */
    private Button submitVerificationBtn;
    /**
     * 手机号
     */
    private String phoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verification);

        nameEt = (EditText) findViewById(R.id.identity_verification_name_et);
        shopEt = (EditText) findViewById(R.id.identity_verification_shop_et);
        detailedEt = (EditText) findViewById(R.id.identity_verification_detailed_et);
        // 初始化省列表
        provinceSp = (Spinner) findViewById(R.id.identity_verification_province_s);
        // Each spinner starts with one placeholder entry, so it has something to show until the
        // server's list replaces it.
        provinceList = new ArrayList<>();
        provinceList.add(new Address(0, "请选择"));
        provinceAdapter = new AddressAdapter(IdentityVerificationActivity.this, provinceList);
        provinceSp.setAdapter(provinceAdapter);
        // 初始化市列表
        citySp = (Spinner) findViewById(R.id.identity_verification_city_s);
        cityList = new ArrayList<>();
        cityList.add(new Address(0, "请选择"));
        cityAdapter = new AddressAdapter(IdentityVerificationActivity.this, cityList);
        citySp.setAdapter(cityAdapter);
        // 初始化县列表
        countySp = (Spinner) findViewById(R.id.identity_verification_county_s);
        countyList = new ArrayList<>();
        countyList.add(new Address(0, "请选择"));
        countyAdapter = new AddressAdapter(IdentityVerificationActivity.this, countyList);
        countySp.setAdapter(countyAdapter);

        // The phone number comes from the launching intent under the phoneNumber key and is used
        // only in the registration request.
        phoneNumber = getIntent().getStringExtra("phoneNumber");

        submitVerificationBtn = (Button) findViewById(R.id.identity_verification_submit_b);
        submitVerificationBtn.setOnClickListener(this);

        // adds holds the saved province, city and county positions in that order; they pick the
        // initial entry in each list as it arrives.
        adds = PreferencesUtil.getAddressInfo(this);
        url = API.getAddressList("province", 0);
        httpGetRequest(url, 531);
    }

    @Override
    public void onEvent(MsgEvent event) {
        switch (event.getWhat()) {
            case 528:
                if (event.getObj() != null) {
                    // An error message of "0" counts as success; any other value sends the user to
                    // MainActivity instead of the waiting screen.
                    if ("0".equals(Parser.parserResult(event.getObj().toString()).getErrMsg())) {
                        //注册成功，保存信息
                        PreferencesUtil.saveVerification(this, nameEt.getText().toString(), shopEt.getText().toString(), countyStr);
                        Intent intent = new Intent(IdentityVerificationActivity.this, WaitVerifyActivity.class);
                        startActivity(intent);
                    } else {
                        //注册失败，重新登录
                        Intent intent = new Intent(IdentityVerificationActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    // The spinner positions are saved whether registration succeeded or not, so
                    // the next visit starts from the same address.
                    PreferencesUtil.saveAdds(this, adds[0], adds[1], adds[2]);
                } else {
                    Toast.makeText(IdentityVerificationActivity.this, "注册失败", Toast.LENGTH_LONG).show();
                }
                // finish runs in every branch of this case, including a null response.
                finish();
                break;
            case 531:
                if (event != null) {
                    // provinceList must stay the same list the adapter shows, because the listener
                    // reads names and ids from it by position.
                    provinceList = Parser.parserAddress(event.getObj().toString(), "province");
                    provinceAdapter = new AddressAdapter(IdentityVerificationActivity.this, provinceList);
                    provinceSp.setAdapter(provinceAdapter);
                    // The spinner reports its initial selection to the listener once laid out, so
                    // the saved province also triggers the city request without a tap.
                    provinceSp.setSelection(adds[0]);
                    provinceSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        /*
                         * (non-Javadoc)
						 *
						 * @see
						 * android.widget.AdapterView.OnItemSelectedListener#
						 * onItemSelected
						 * (android.widget.AdapterView, android.view.View, int,
						 * long)
						 */
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The position is written back so that saveAdds keeps the latest
                            // choice. Another province's cities and counties start at their first
                            // entries.
                            if (position != adds[0]) adds[1] = adds[2] = 0;
                            // Example: with saved adds {3, 5, 2}, the first callback at position 3
                            // keeps 5 and 2 so the saved city and county come back; picking
                            // position 7 afterwards gives {7, 0, 0}.
                            adds[0] = position;
                            provinceStr = provinceList.get(position).getAddressName();
                            // The chosen province's id, not its position, selects the cities to
                            // fetch.
                            url = API.getAddressList("city", provinceList.get(position).getId());
                            httpGetRequest(url, 532);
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
                    cityAdapter = new AddressAdapter(IdentityVerificationActivity.this,
                            cityList);
                    citySp.setAdapter(cityAdapter);
                    // The saved city index restores the saved province's list; a province the user
                    // picks has reset it to the first city.
                    citySp.setSelection(adds[1]);
                    citySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        /*
                         * (non-Javadoc)
						 *
						 * @see
						 * android.widget.AdapterView.OnItemSelectedListener#
						 * onItemSelected
						 * (android.widget.AdapterView, android.view.View, int,
						 * long)
						 */
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            // Changing city resets only the county; the province position stays.
                            if (position != adds[1]) adds[2] = 0;
                            adds[1] = position;
                            cityStr = cityList.get(position).getAddressName();
                            // The county level is requested as "district" and parsed under the
                            // same key in the 533 handler.
                            url = API.getAddressList("district", cityList
                                    .get(position).getId());
                            httpGetRequest(url, 533);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                break;
            case 533:
                if (event != null) {
                    countyList = Parser.parserAddress(event.getObj()
                            .toString(), "district");
                    countyAdapter = new AddressAdapter(
                            IdentityVerificationActivity.this, countyList);
                    countySp.setAdapter(countyAdapter);
                    // adds[2] is 0 after any province or city change, so a new city shows its
                    // first county.
                    countySp.setSelection(adds[2]);
                    countySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        /*
                         * (non-Javadoc)
						 *
						 * @see
						 * android.widget.AdapterView.OnItemSelectedListener#
						 * onItemSelected
						 * (android.widget.AdapterView, android.view.View, int,
						 * long)
						 */
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            adds[2] = position;
                            // countyStr is also what saveVerification stores after a successful
                            // registration.
                            countyStr = countyList.get(position).getAddressName();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getHeader() {
        // Returning null puts no header text; with showBackButton false the back button is hidden.
        return null;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.identity_verification_submit_b) {
            // 提交申请
            WXUserInfo wxUserInfo = PreferencesUtil.getWXUserInfo(this);
            String userName = nameEt.getText().toString();
            String userShop = shopEt.getText().toString();
            String userShopAddress = detailedEt.getText().toString();
            // The registration goes out as a GET URL built from all fields; the address strings
            // are whatever the spinners last reported, empty if a list never loaded.
            url = API.getUserRegister(wxUserInfo.getOpenid(), userName, phoneNumber, provinceStr, cityStr, countyStr, userShop, userShopAddress);
            httpGetRequest(url, 528);
        }

    }
}
