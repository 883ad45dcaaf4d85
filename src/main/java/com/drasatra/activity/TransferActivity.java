/*
 * Shows the signed-in user's balance and sends a transfer of an entered amount. onCreate fetches
 * the balance with request code 517. The confirm button parses the amount, scales it to an integer
 * and sends request code 518. onEvent receives both replies, closes the wait dialog, and shows
 * either the balance or the server message. After any transfer reply it fetches the balance again,
 * so the display reflects the result.
 */
package com.drasatra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatra.R;
import com.drasatra.bean.Result;
import com.drasatra.bean.UserDetailed;
import com.drasatra.util.API;
import com.drasatra.util.MsgEvent;
import com.drasatra.util.Parser;
import com.drasatra.util.PreferencesUtil;
import com.drasatra.util.StringUtil;

public class TransferActivity extends AbsActivity implements View.OnClickListener {

	private TextView transferMoneyTv;
	private TextView transferMoneyEd;
	private Button transferOkBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer);

		transferMoneyTv = (TextView) findViewById(R.id.transfer_money_tv);
		transferMoneyEd = (TextView) findViewById(R.id.transfer_money_et);
		transferOkBtn = (Button) findViewById(R.id.transfer_ok_b);
		transferOkBtn.setOnClickListener(this);

		findUserInfo();
	}

	@Override
	public void onEvent(MsgEvent event) {
		// Every reply closes the wait dialog opened by findUserInfo or onClick, whichever request
		// it answers.
		showDialog(false, "", "");
		switch (event.getWhat()) {
		case 517:
			UserDetailed user = Parser.parserUserDetailed(event.getObj()
					.toString());
			if (user != null) {
				String balanceCount = StringUtil.getDecimal(
						user.getBalanceCount(), 100);
				transferMoneyTv.setText(balanceCount);
			} else {
				Toast.makeText(this, "获取余款失败", Toast.LENGTH_LONG).show();
			}
			break;
		case 518:
			Result r = Parser.parserResult(event.getObj().toString());
			// errCode "1" counts as success here, yet both branches refresh the balance
			// afterwards.
			if (r != null && "1".equals(r.getErrCode())) {
				Toast.makeText(this, r.getErrMsg(), Toast.LENGTH_LONG).show();
				findUserInfo();
			} else {
				Toast.makeText(this, r == null ? "请求失败" : r.getErrMsg(), Toast.LENGTH_LONG).show();
				findUserInfo();
			}
			break;
		}
	}

	@Override
	public String getHeader() {
		return "转账";
	}

	@Override
	public boolean showBackButton() {
		return true;
	}

	private void findUserInfo() {
		showDialog(true, "", "请稍等");
		url = API.getUserDetailed(PreferencesUtil.getWXUser(this).getOpenid());
		httpGetRequest(url, 517);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transfer_ok_b:
			String money = transferMoneyEd.getText().toString();
			float tempMoney;
			try {
				tempMoney = Float.parseFloat(money);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_LONG).show();
				// An unparsable entry, such as an empty field, stops here before any request or
				// dialog.
				break;
			}
			// The entered amount is scaled by 100 and rounded, so "12.34" becomes 1234; this
			// integer, not the typed text, is what the request sends.
			int price = Math.round(tempMoney * 100);
			url = API.transferMoney(
					PreferencesUtil.getWXUser(this).getOpenid(), price);
			httpGetRequest(url, 518);
			showDialog(true, "", "请稍等");
			break;
		}
	}

}
