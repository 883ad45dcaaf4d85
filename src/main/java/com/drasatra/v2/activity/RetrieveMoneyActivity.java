/*
 * Withdraws money from the wallet. The amount is typed in yuan, checked, and turned into whole
 * fen. It is then sent as the "amount" field of a POST, tagged with Constants.WITHDRAW_MONEY. The
 * reply comes back later through onEvent under that same id. onEvent closes the progress dialog
 * opened before sending, then either finishes the screen or shows the first error message.
 */
package com.drasatra.v2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasatra.R;
import com.drasatra.activity.AbsActivity;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.response.BaseResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现：金额以元输入，按分提交（WITHDRAW_MONEY）
 */
public class RetrieveMoneyActivity extends AbsActivity implements View.OnClickListener {

	private EditText mAmountEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_retrieve_money_activity);
		mAmountEditText = (EditText) findViewById(R.id.money);
		Button post = (Button) findViewById(R.id.post);
		post.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post:
			String amount = mAmountEditText.getText().toString().trim();
			if (TextUtils.isEmpty(amount)) {
				ToastUtils.showToast(this, "请输入提现金额");
				return;
			}
			long fen;
			// Worked example: "12.34" moves two places to 1234 fen. "12.5" gives 1250 fen.
			try {
				// Yuan to fen; more than two decimals is not a valid amount.
				fen = new BigDecimal(amount).movePointRight(2).longValueExact();
			} catch (NumberFormatException | ArithmeticException e) {
				// Text that is not a number, such as "1.2.3", lands here. So do more than two
				// decimals, such as "1.005", which would be 100.5 fen and which longValueExact
				// rejects. Either way fen becomes 0 and the invalid-amount toast below is shown.
				fen = 0;
			}
			// Zero and negative amounts, such as "0.00" or "-1", are refused here along with the
			// parse failures.
			if (fen <= 0) {
				ToastUtils.showToast(this, "请输入正确的金额");
				return;
			}
			withdraw(fen);
			break;
		}
	}

	private void withdraw(long fen) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("amount", String.valueOf(fen));
		// The dialog stays up until onEvent receives the WITHDRAW_MONEY reply.
		showDialog(true, "", "提现中");
		httpPostRequest(API.getUrl(API.WITHDRAW_MONEY), map, Constants.WITHDRAW_MONEY);
	}

	@Override
	public void onEvent(MsgEvent event) {
		super.onEvent(event);
		switch (event.getWhat()) {
		case Constants.WITHDRAW_MONEY:
			// The dialog is dismissed before the body is parsed, so it closes on failure as well
			// as on success.
			showDialog(false, "", "");
			BaseResponse response = GsonUtil.parseObjectFromJson(event.getObj().toString(), BaseResponse.class);
			if (response != null && response.isOk()) {
				ToastUtils.showToast(this, "提现成功");
				finish();
			} else {
				// response is checked for null before its message is read. A null parse result
				// shows the generic failure text instead.
				ToastUtils.showToast(this, response != null ? response.getErrorMsg() : "提现失败");
			}
			break;
		}
	}

	@Override
	public String getHeader() {
		return "提现";
	}

	@Override
	public boolean showBackButton() {
		return true;
	}

}
