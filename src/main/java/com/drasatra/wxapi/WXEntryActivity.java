/*
 * Binds the user's WeChat account to their app account by handling WeChat SDK callbacks. onCreate
 * registers with the WeChat API and hands it the launching intent, which routes results to onReq
 * or onResp. A successful auth response starts a chain of async requests whose results come back
 * through onEvent, keyed by event.what: WX_LOGIN turns the code into an openid and token, 119
 * fetches the profile, and UPDATE_USER_INFO stores the openid on the server. The wxOpenId field
 * carries the openid between these steps. The login button opens GetFromWXActivity in bind mode.
 */
package com.drasatra.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.drasatra.R;
import com.drasatra.activity.AbsActivity;
import com.drasatra.activity.GetFromWXActivity;
import com.drasatra.activity.MikwineApplication;
import com.drasatra.bean.WXUser;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.util.Parser;
import com.drasatra.util.PreferencesUtil;
import com.drasatra.v2.activity.RetrieveMoneyActivity;
import com.drasatra.v2.response.BaseResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;
import com.drasatra.v2.util.UserUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends AbsActivity implements
		IWXAPIEventHandler, View.OnClickListener {
	/**
	 * Key for the intent extra that selects the mode; onCreate reads it into mMode.
	 */
	public static final String MODE = "mode";
	public static final String BIND = "bind";
	public static final String SHARE = "share";
	/**
	 * WeChat's OAuth server; the "drasatra.wx.server" setting points it elsewhere.
	 */
	private static final String WX_SERVER = System.getProperty("drasatra.wx.server", "https://api.weixin.qq.com");
	private IWXAPI api;
	/**
	 * Stays null until the WX_LOGIN result sets it, and the 119 and UPDATE_USER_INFO steps then
	 * read it, so those steps depend on that order.
	 */
	private String wxOpenId;
	private String mMode;

	private ImageView loginBtn;

	private MikwineApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		loginBtn = (ImageView) findViewById(R.id.login_iv);
		loginBtn.setOnClickListener(this);

		mMode = getIntent().getStringExtra(MODE);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		// Hands any WeChat result carried by the launching intent to onReq or onResp on this
		// activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_iv:
			Intent intent = new Intent(WXEntryActivity.this,
					GetFromWXActivity.class);
			// GetFromWXActivity receives BIND under the MODE key.
			intent.putExtra(MODE, BIND);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(WXEntryActivity.this, "req run!!!", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any errCode other than cancel or OK falls to default, which shows a failure toast and
		// closes the screen.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtils.showToast(this, "微信取消");
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// Only an auth response goes on to the token exchange and keeps the screen open. Other
			// OK responses, such as a share, show the success toast and finish.
			if (resp instanceof SendAuth.Resp) {
				String code = ((SendAuth.Resp) resp).code;
				// exchange the auth code for an access token and openid
				String url = WX_SERVER + "/sns/oauth2/access_token?appid="
						+ "YOUR_WX_APP_ID"
						+ "&secret="
						+ "YOUR_WX_APP_SECRET"
						+ "&code="
						+ code
						+ "&grant_type=authorization_code";
				// The response arrives later in onEvent under what == WX_LOGIN.
				httpGetRequest(url, Constants.WX_LOGIN);
				break;
			}
			ToastUtils.showToast(this, "分享成功");
			this.finish();
			break;
		default:
			ToastUtils.showToast(this, "微信失败");
			this.finish();
			break;
		}
	}

	@Override
	public void onEvent(MsgEvent event) {
		switch (event.what) {
		case Constants.UPDATE_USER_INFO:
			BaseResponse baseResponse = GsonUtil.parseObjectFromJson(event
					.getObj().toString(), BaseResponse.class);
			// On failure the screen stays open and shows the server's error message, so the user
			// can try the bind again.
			if (baseResponse.isOk()) {
				showDialog(false, "", "绑定账号");
				ToastUtils.showToast(WXEntryActivity.this, "绑定成功");
				UserUtils.saveWXID(WXEntryActivity.this, wxOpenId);
				Intent intent = new Intent(WXEntryActivity.this,
						RetrieveMoneyActivity.class);
				startActivity(intent);
				finish();
			} else {
				showDialog(false, "", "绑定账号");
				ToastUtils.showToast(WXEntryActivity.this, baseResponse.getErrorMsg());
			}
			break;
		case Constants.WX_LOGIN:
			WXUser wxUser = Parser.parserWXUser(event.getObj().toString());
			if (wxUser == null) {
				// an error body, e.g. for a used or expired code
				ToastUtils.showToast(this, "微信失败");
				finish();
				break;
			}
			// Saved to the field before the next request because the 119 step and the final save
			// both need it.
			wxOpenId = wxUser.getOpenid();
			PreferencesUtil.saveWXUser(this, wxUser);
			// Tagging this request with 119 routes its result to the case below.
			httpGetRequest(WX_SERVER + "/sns/userinfo?access_token=" + wxUser.getAccess_token()
					+ "&openid=" + wxOpenId, 119);
			break;
		case 119:
			PreferencesUtil.saveWXUserInfo(this, Parser.parserWXUserInfo(event.getObj().toString()));
			// The dialog opened here is closed by showDialog(false, ...) in both branches of the
			// UPDATE_USER_INFO result.
			showDialog(true, "", "绑定账号");
			updateUserInfo(wxOpenId);
			break;
		}
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo(String wxOpenId) {
		Map<String, String> map = new HashMap<String, String>();
		// The openid is the only field in the PUT body, and its result returns as
		// UPDATE_USER_INFO.
		map.put("wechat_openid", wxOpenId);
		httpPutRequest(API.getUrl(API.UPDATE_USER_INFO), map, Constants.UPDATE_USER_INFO);
	}

	@Override
	public String getHeader() {
		return "绑定微信账号";
	}

	@Override
	public boolean showBackButton() {
		return true;
	}

}
