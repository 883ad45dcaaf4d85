/*
 * Fills the rows of the income and expense list with each record's time, change amount and
 * balance. Both amounts are divided by 100 through StringUtil.getDecimal. A holder stored in each
 * row's tag lets a recycled row skip the findViewById lookups.
 */
package com.drasatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasatra.R;
import com.drasatra.bean.Income;
import com.drasatra.util.StringUtil;

import java.util.ArrayList;

/**
 * <收支明细BaseAdapter>：时间、变动金额、余额（分转元）。
 */
public class IncomeAdapter extends BaseAdapter {
	/**
	 * Kept by reference: records added to this list show after notifyDataSetChanged. A null list
	 * shows no rows.
	 */
	private ArrayList<Income> list;
	private LayoutInflater mInflater;

	public IncomeAdapter(Context context, ArrayList<Income> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderIncome holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_income, null);
			holder = new ViewHolderIncome();
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.item_income_time_tv);
			holder.modTv = (TextView) convertView
					.findViewById(R.id.item_income_mod_tv);
			holder.balanceTv = (TextView) convertView
					.findViewById(R.id.item_income_balance_tv);
			// The holder goes into the tag so the else branch can fetch it back; a recycled view
			// that lacks this tag would fail the cast.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderIncome) convertView.getTag();
		}

		// There is no null check here, unlike getCount, so the list must be non-null whenever rows
		// are drawn.
		Income income = list.get(position);
		holder.timeTv.setText(income.getCreateTime());
		// The stored fen value is divided by 100; for example 1250 becomes 12.5 yuan, in whatever
		// format getDecimal produces.
		holder.modTv.setText(StringUtil.getDecimal(income.getModValue(), 100));
		holder.balanceTv.setText(StringUtil.getDecimal(income.getBalanceCount(), 100));
		return convertView;
	}
}
