/*
 * Lists wallet log entries, each row showing the time, the amount formatted by Utils.getMoney with
 * a yuan suffix, and a label chosen from the entry type. Rows are recycled through the inner
 * ViewHolderWalletLog kept in the view's tag. The types "scan_prize", "withdraw" and
 * "red_envelope" each map to their own label, and any other type, null included, gets a fallback
 * label.
 */
package com.drasatra.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasatra.R;
import com.drasatra.v2.data.WalletLog;
import com.drasatra.v2.util.Utils;

import java.util.ArrayList;

public class WalletLogAdapter extends BaseAdapter {
    private ArrayList<WalletLog> list;
    private LayoutInflater mInflater;
    private Context mContext;

    public WalletLogAdapter(Context context, ArrayList<WalletLog> list) {
        mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Holds one wallet log row's texts, so they are looked up once.
     */
    class ViewHolderWalletLog {
        TextView timeTv;
        TextView amountTv;
        TextView typeTv;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Null is returned only when the list is null or empty.
        return list != null && list.size() > 0 ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolderWalletLog holder;
        if (view == null) {
            // Inflated with no parent, as in the order list, so the root's XML layout attributes
            // get no parent layout params.
            view = mInflater.inflate(R.layout.v2_item_wallet_log, null);
            holder = new ViewHolderWalletLog();
            holder.timeTv = (TextView) view.findViewById(R.id.wallet_log_time);
            holder.amountTv = (TextView) view.findViewById(R.id.wallet_log_amount);
            holder.typeTv = (TextView) view.findViewById(R.id.wallet_log_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolderWalletLog) view.getTag();
        }
        WalletLog walletLog = list.get(i);
        holder.timeTv.setText(walletLog.getCreated_at());
        holder.amountTv.setText(Utils.getMoney(walletLog.getAmount()) + "元");
        // Each check compares from the literal, so a null type falls through every branch without
        // throwing.
        if ("scan_prize".equals(walletLog.getType())) {
            holder.typeTv.setText("扫码");
        } else if ("withdraw".equals(walletLog.getType())) {
            holder.typeTv.setText("提现");
        } else if ("red_envelope".equals(walletLog.getType())) {
            holder.typeTv.setText("直推");
        } else {
            // A type not matched above, such as a new server value, shows this fallback label.
            holder.typeTv.setText("未知收入");
        }
        return view;
    }
}
