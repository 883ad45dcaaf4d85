/*
 * Requests the orders once in onCreate and shows them when the GET_ORDER_ITEMS reply arrives
 * through the inherited EventBus hook. The body is first read as a BaseResponse, and only if that
 * attempt throws is it read as a list of Order. The list view gets a MyOrderAdapter only when that
 * list is non-empty.
 */
package com.drasatra.v2.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.drasatra.R;
import com.drasatra.activity.AbsActivity;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.adapter.MyOrderAdapter;
import com.drasatra.v2.data.Order;
import com.drasatra.v2.response.BaseResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Lists the user's store orders fetched with GET_ORDER_ITEMS.
 */
public class MyOrderActivity extends AbsActivity {

	private ArrayList<Order> mOrders;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_my_order);
		mListView = (ListView) findViewById(R.id.order_list);
		requestOrders();
		// Hidden again in onEvent once any event arrives.
		showDialog(true, "", "获取数据中");
	}

	private void requestOrders() {
		httpGetRequest(API.getUrl(API.GET_ORDER_ITEMS), Constants.GET_ORDER_ITEMS);
	}

	@Override
	public void onEvent(MsgEvent event) {
		super.onEvent(event);
		// Any arriving event hides the progress dialog, not only the GET_ORDER_ITEMS reply.
		showDialog(false, "", "获取成功");
		switch (event.getWhat()) {
		case Constants.GET_ORDER_ITEMS:
			// The body is either an error object or a plain list of orders
			try {
				BaseResponse baseResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(),
						BaseResponse.class);
				// For a list body, GsonUtil gives null, so this call throws NullPointerException
				// and the catch parses the list. For example, "[{...}]" fails as an object,
				// becomes null, and the exception leads to the TypeToken parse.
				if (!baseResponse.isOk()) {
					ToastUtils.showToast(this, baseResponse.getErrorMsg());
				}
			} catch (Exception e) {
				// The anonymous TypeToken subclass keeps the generic type ArrayList<Order> at
				// runtime, which a plain Class object cannot carry.
				Type type = new TypeToken<ArrayList<Order>>() {
				}.getType();
				mOrders = GsonUtil.parseObjectFromJson(event.getObj().toString(), type);
			}
			// mOrders stays null after an error reply or a failed list parse, so nothing new is
			// shown in those cases.
			if (mOrders != null && mOrders.size() > 0) {
				MyOrderAdapter adapter = new MyOrderAdapter(this, mOrders);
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
		return "我的订单";
	}

}
