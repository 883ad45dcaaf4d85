/*
 * Supplies ranked rows to a list view from a list of Rank entries. Each row view is recycled
 * through a ViewHolderRank kept as the view's tag. The first three positions show a medal image
 * and hide the number text, and later positions hide the image and show the rank counted from 1.
 * Every row also shows a nickname, a shop, and a count passed through StringUtil.getDecimal with
 * 100.
 */
package com.drasatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatra.R;
import com.drasatra.bean.Rank;
import com.drasatra.util.StringUtil;

import java.util.ArrayList;

/**
 * <发钱排行榜BaseAdapter>
 */
public class RankAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list reference, not a copy; list index i is shown as rank i + 1.
	 */
	private ArrayList<Rank> list;
	private LayoutInflater mInflater;
	private Context mContext;

	public RankAdapter(Context context, ArrayList<Rank> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so the list view asks getView for no position.
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list instead of throwing.
		return (list != null && list.size() > 0) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderRank holder;
		if (convertView == null) {
			// A row is inflated and searched with findViewById only once; the holder caches its
			// five child views for later reuse.
			convertView = mInflater.inflate(R.layout.item_rank, null);
			holder = new ViewHolderRank();
			holder.rankImg = (ImageView) convertView
					.findViewById(R.id.item_rank_iv);
			holder.rankTv = (TextView) convertView
					.findViewById(R.id.item_rank_tv);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.item_rank_name_tv);
			holder.shopTv = (TextView) convertView
					.findViewById(R.id.item_rank_shop_tv);
			holder.countTv = (TextView) convertView
					.findViewById(R.id.item_rank_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderRank) convertView.getTag();
		}

		// recycled rows may have the medal image hidden
		holder.rankImg.setVisibility(View.VISIBLE);
		// Positions 0 to 2 are the top three and get medal images; position 4, for example,
		// reaches the else branch and shows the text 5.
		if (position == 0) {
			holder.rankImg.setBackgroundResource(R.drawable.rank_1_gb);
			holder.rankTv.setVisibility(View.GONE);
		} else if (position == 1) {
			holder.rankImg.setBackgroundResource(R.drawable.rank_2_gb);
			holder.rankTv.setVisibility(View.GONE);
		} else if (position == 2) {
			holder.rankImg.setBackgroundResource(R.drawable.rank_3_gb);
			holder.rankTv.setVisibility(View.GONE);
		} else {
			// Every branch sets both views' visibility, because a recycled row may come from
			// either kind of position.
			holder.rankImg.setVisibility(View.GONE);
			holder.rankTv.setVisibility(View.VISIBLE);
			holder.rankTv.setText(String.valueOf(position + 1));
		}

		holder.nameTv.setText(list.get(position).getNickName());
		holder.shopTv.setText(list.get(position).getUserShop());
		// The raw count goes to StringUtil.getDecimal together with 100 before it is displayed.
		holder.countTv.setText(StringUtil.getDecimal(list.get(position)
				.getModCount(), 100));
		return convertView;
	}
}
