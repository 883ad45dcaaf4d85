/*
 * Adapts a list of Address entries for a Spinner and shows each entry's name in an item_address
 * row. The list is held by reference, so changes to it show after notifyDataSetChanged.
 */
package com.drasatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasatra.R;
import com.drasatra.bean.Address;

import java.util.ArrayList;

/**
 * <省市县Spinner的BaseAdapter>
 */
public class AddressAdapter extends BaseAdapter {
	private ArrayList<Address> list;
	private LayoutInflater mInflater;

	/**
	 * A null list shows no rows.
	 */
	public AddressAdapter(Context context, ArrayList<Address> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null check, so a null list throws here.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id, so ids follow positions and change if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The Spinner's drop-down rows come from here too (BaseAdapter.getDropDownView).
		if (convertView == null) {
			// A recycled row is reused as it is and only its text is reset, so item_address_tv
			// must be the only part that varies per row.
			convertView = mInflater.inflate(R.layout.item_address, null);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.item_address_tv);
		nameTv.setText(list.get(position).getAddressName());
		return convertView;
	}
}
