/*
 * Requests the wallet log on creation and shows it in a ListView once the reply event arrives. The
 * body is first parsed as a GetWalletLogResponse; if that parse throws, it is read instead as a
 * list of WalletLog entries. An adapter is attached only when that list is non-empty.
 */
package com.drasatra.v2.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.drasatra.R;
import com.drasatra.activity.AbsActivity;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.adapter.WalletLogAdapter;
import com.drasatra.v2.data.WalletLog;
import com.drasatra.v2.response.GetWalletLogResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Lists wallet log entries fetched with GET_WALLET_LOG.
 */
public class WalletLogActivity extends AbsActivity {

	/**
	 * Filled only in the catch branch below, when the body parses as a list.
	 */
	private ArrayList<WalletLog> mWalletLogs;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_wallet_log);
		mListView = (ListView) findViewById(R.id.order_list);
		requestWalletLog();
		showDialog(true, "", "获取数据中");
	}

	private void requestWalletLog() {
		httpGetRequest(API.getUrl(API.GET_WALLET_LOG), Constants.GET_WALLET_LOG);
	}

	@Override
	public void onEvent(MsgEvent event) {
		super.onEvent(event);
		// Any event hides the progress dialog.
		showDialog(false, "", "获取成功");
		switch (event.getWhat()) {
		case Constants.GET_WALLET_LOG:
			// The body is either an error object or a plain list of log entries
			try {
				GetWalletLogResponse baseResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(),
						GetWalletLogResponse.class);
				// Only a failed result is reported here; this branch sets no list.
				if (!baseResponse.isOk()) {
					ToastUtils.showToast(this, baseResponse.getErrorMsg());
				}
			} catch (Exception e) {
				// The TypeToken keeps the generic element type, so Gson builds WalletLog objects
				// rather than generic maps.
				Type type = new TypeToken<ArrayList<WalletLog>>() {
				}.getType();
				mWalletLogs = GsonUtil.parseObjectFromJson(event.getObj().toString(), type);
			}
			// A null or empty list leaves the ListView without an adapter.
			if (mWalletLogs != null && mWalletLogs.size() > 0) {
				WalletLogAdapter adapter = new WalletLogAdapter(this, mWalletLogs);
				mListView.setAdapter(adapter);
			}
			break;

		}
	}

	@Override
	public boolean showBackButton() {
		return true;
	}

	@Override
	public String getHeader() {
		return "钱包记录";
	}

}
