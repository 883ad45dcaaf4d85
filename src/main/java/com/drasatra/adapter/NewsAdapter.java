/*
 * Shows v2 News items as rows holding an image, a title and a time. Images load through Volley's
 * NetworkImageView, using the shared loader from MikImageLoader and the address that
 * API.getImageUrl builds from the item's image field. A holder kept in each row's tag lets a
 * recycled row skip the findViewById lookups.
 */
package com.drasatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drasatra.R;
import com.drasatra.v2.data.News;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.MikImageLoader;

import java.util.ArrayList;

/**
 * <新闻列表BaseAdapter>：图片、标题、时间。
 */
public class NewsAdapter extends BaseAdapter {
	private ArrayList<News> list;
	private LayoutInflater mInflater;
	/**
	 * Kept so that MikImageLoader.getImageLoader can be asked for the loader on every getView
	 * call.
	 */
	private Context mContext;

	public NewsAdapter(Context context, ArrayList<News> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_news, null);
			holder = new ViewHolder();
			holder.imageTv = (NetworkImageView) convertView
					.findViewById(R.id.item_news_iv);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.item_news_title_tv);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.item_news_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		News news = list.get(position);
		// The placeholder shows until the image arrives, and stays if it cannot be fetched.
		holder.imageTv.setDefaultImageResId(R.drawable.default_img);
		// Giving a recycled NetworkImageView a new url cancels the request it had running for its
		// previous row, so a scrolled row does not end up with another item's image.
		holder.imageTv.setImageUrl(API.getImageUrl(news.getImage()),
				MikImageLoader.getImageLoader(mContext));
		// The title and time are set on every call, because a recycled row still holds the text of
		// the item it showed before.
		holder.titleTv.setText(news.getTitle());
		holder.timeTv.setText(news.getTime());
		return convertView;
	}
}
