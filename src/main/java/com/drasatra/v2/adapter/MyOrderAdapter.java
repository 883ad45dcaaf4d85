/*
 * Lists orders, each row showing the creation time, product name, amount and a delivery status.
 * Rows are recycled through a ViewHolderOrder kept in the view's tag. The status text and color
 * come from isShipped: black for a "shipped" order and orange for any other status.
 */
package com.drasatra.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasatra.R;
import com.drasatra.v2.data.Order;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {

    private ArrayList<Order> list;
    private LayoutInflater mInflater;
    private Context mContext;

    public MyOrderAdapter(Context context, ArrayList<Order> list) {
        mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Null is returned only when the list is null or empty; otherwise the element at i is
        // returned.
        return list != null && list.size() > 0 ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolderOrder holderOrder;
        if (view == null) {
            // The row is inflated with no parent, so the root's layout attributes from the XML get
            // no parent layout params.
            view = mInflater.inflate(R.layout.v2_item_order, null);
            holderOrder = new ViewHolderOrder();
            holderOrder.timeTv = (TextView) view.findViewById(R.id.order_time);
            holderOrder.nameTv = (TextView) view.findViewById(R.id.order_product_name);
            holderOrder.countTv = (TextView) view.findViewById(R.id.order_count);
            holderOrder.statusTv = (TextView) view.findViewById(R.id.order_status);
            view.setTag(holderOrder);
        } else {
            holderOrder = (ViewHolderOrder) view.getTag();
        }
        Order order = list.get(i);
        holderOrder.timeTv.setText(order.getCreated_at());
        // An order with no item clears the name, so a recycled row does not keep the previous
        // order's product.
        if (order.getItem() != null) {
            holderOrder.nameTv.setText(order.getItem().getName());
        } else {
            holderOrder.nameTv.setText("");
        }
        holderOrder.countTv.setText("" + order.getAmount());
        // Both branches set the color as well as the text, because a recycled row keeps the color
        // from its last order.
        if (isShipped(order.getStatus())) {
            holderOrder.statusTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holderOrder.statusTv.setText("已发放");
        } else {
            holderOrder.statusTv.setTextColor(mContext.getResources().getColor(R.color.orange));
            holderOrder.statusTv.setText("未发放");
        }
        return view;
    }

    private boolean isShipped(String status) {
        // Comparing from the literal makes a null status count as not shipped instead of throwing.
        return "shipped".equals(status);
    }
}
