/*
 * Renders a ranked list of BbkUserBean entries as list rows. Each row shows the position plus one
 * as the rank, a masked user name, the sum, and the total money formatted by Utils.getMoney with a
 * yuan suffix. getView inflates a row once and keeps its four TextViews in a ViewHolder on the
 * view's tag, so recycled rows skip the lookups. The first three positions are drawn in red and
 * every later one in black.
 */
package com.drasatra.v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasatra.R;
import com.drasatra.v2.data.BbkUserBean;
import com.drasatra.v2.data.User;
import com.drasatra.v2.util.UserUtils;
import com.drasatra.v2.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BbkAdapter extends BaseAdapter {

    private Context mContext;

    private List<BbkUserBean> mBbkBeans;

    public BbkAdapter(Context context, ArrayList<BbkUserBean> items) {
        mContext = context;
        mBbkBeans = items;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list rather than failing.
        return mBbkBeans != null ? mBbkBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the list size, and any position when the list is null, return null,
        // which getView checks before binding.
        return mBbkBeans != null && position < mBbkBeans.size() ? mBbkBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row take the parent's layout
            // params without being added to it here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_bbk_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.rankView = (TextView) convertView.findViewById(R.id.rank);
            viewHolder.creditsView = (TextView) convertView.findViewById(R.id.credits);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.moneyView = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(viewHolder);
        }

        // The holder comes from the tag set when the view was first inflated, so a recycled view
        // reuses it.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        BbkUserBean bbkBean = (BbkUserBean) getItem(position);
        if (bbkBean != null) {
            // The rank is derived from the position, so position 0 shows "1" and position 9 shows
            // "10".
            viewHolder.rankView.setText("" + (position + 1));
            viewHolder.nameView.setText(getNameMarked(bbkBean.getUser()));
            viewHolder.creditsView.setText("" + bbkBean.getSum());
            viewHolder.moneyView.setText(Utils.getMoney(bbkBean.getTotal_money()) + "元");
        }

        // Both branches set every color because a recycled view keeps its last color; a view drawn
        // red at position 2 and reused at position 10 must be reset to black.
        if (position < 3) {
            viewHolder.rankView.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.creditsView.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.moneyView.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            viewHolder.rankView.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.creditsView.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.moneyView.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    // Other users' names are masked after the first character; the current user sees the full name.
    private String getNameMarked(User user) {
        // The default "***" also covers a non-null user whose name is null or empty, since no
        // branch below changes it then.
        String nameMarked = "***";
        if (user == null) {
            nameMarked = "***";

        } else if (UserUtils.getUser(mContext).getId().equals(user.getId())) {
            nameMarked = user.getName();

        } else if (user != null && !TextUtils.isEmpty(user.getName())) {
            nameMarked = user.getName();
            // The first character is kept and each later one becomes a star, so the length is
            // preserved; "Anna" becomes "A***".
            String markedString = nameMarked.substring(0, 1);
            for (int i = 1; i < nameMarked.length(); i++) {
                markedString += "*";
            }
            nameMarked = markedString;
        }
        return nameMarked;
    }

    /**
     * Caches the four TextViews of one row between getView calls.
     */
    public class ViewHolder {
        public TextView rankView;

        public TextView creditsView;

        public TextView nameView;

        public TextView moneyView;
    }
}
