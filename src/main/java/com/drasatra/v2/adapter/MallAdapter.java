/*
 * Shows mall items in list rows with name, description, price, remaining stock and a network image
 * loaded through a shared Volley ImageLoader. Each row has an inline quantity picker: the first
 * tap on submit reveals the add and minus container with a count of 1, add and minus move the
 * count between 1 and the stock, and a second tap on submit opens a confirmation dialog.
 * Confirming calls MallFragment.postStoreProduct with the item id and chosen count. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.drasatra.v2.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.drasatra.R;
import com.drasatra.v2.data.MallItem;
import com.drasatra.v2.fragment.MallFragment;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.MikImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MallAdapter extends BaseAdapter {

    private Context mContext;

    private List<MallItem> mMallItems;

    private MallFragment mFragment;

    public MallAdapter(Context context, MallFragment fragment, ArrayList<MallItem> items) {
        mContext = context;
        mMallItems = items;
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return mMallItems != null ? mMallItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the list size return null, which getView checks before binding.
        return mMallItems != null && position < mMallItems.size() ? mMallItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mall_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.description);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.price);
            viewHolder.leftCountView = (TextView) convertView.findViewById(R.id.left_count);
            viewHolder.imageView = (NetworkImageView) convertView.findViewById(R.id.image);
            viewHolder.submitTextView = (TextView) convertView.findViewById(R.id.submit);
            viewHolder.addTextView = (TextView) convertView.findViewById(R.id.add);
            viewHolder.minusTextView = (TextView) convertView.findViewById(R.id.minus);
            viewHolder.countTextView = (TextView) convertView.findViewById(R.id.count);
            viewHolder.addCountContainer = convertView.findViewById(R.id.add_count_container);
            convertView.setTag(viewHolder);
        }

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final MallItem mallItem = (MallItem) getItem(position);
        if (mallItem != null) {
            // Hiding the picker on every bind clears the open state a recycled row may carry over
            // from another item.
            viewHolder.addCountContainer.setVisibility(View.GONE);
            viewHolder.titleView.setText(mallItem.getName());
            viewHolder.descriptionView.setText(mallItem.getDescription());
            viewHolder.priceView.setText("" + mallItem.getPrice());
            viewHolder.leftCountView.setText(buildLeftCount(mallItem.getStock()));
            ImageLoader imageLoader = MikImageLoader.getImageLoader(mContext);
            // The URL is built from the item's photo path by API.getImageUrl, and the loader is
            // shared across rows.
            viewHolder.imageView.setImageUrl(API.getImageUrl(mallItem.getPhoto_url()), imageLoader);
            viewHolder.imageView.setDefaultImageResId(R.drawable.default_img);
        }

        // A new listener is made on each bind and captures this row's holder and item, so taps act
        // on the item now shown rather than the one the view was first built for.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.submit:
                        // The picker keeps no other state: the count is read back from the
                        // displayed text on every tap.
                        int count = Integer.valueOf(viewHolder.countTextView.getText().toString());
                        // A visible container means the picker is already open, so this tap
                        // confirms; otherwise the tap only opens the picker at 1.
                        if (viewHolder.addCountContainer.getVisibility() == View.VISIBLE) {
                            showDialog(mallItem, count);
                        } else {
                            viewHolder.addCountContainer.setVisibility(View.VISIBLE);
                            viewHolder.countTextView.setText("1");
                        }
                        break;
                    case R.id.add:
                        // With a stock of 3, repeated taps give 1, 2, 3 and then leave 3; with a
                        // stock of 0 the count stays at 1.
                        count = Integer.valueOf(viewHolder.countTextView.getText().toString());
                        // Add stops once the count reaches the stock.
                        if (count < mallItem.getStock()) {
                            viewHolder.countTextView.setText("" + (count + 1));
                        }
                        break;
                    case R.id.minus:
                        count = Integer.valueOf(viewHolder.countTextView.getText().toString());
                        // Pressing minus at 1 closes the picker instead of showing 0, and the next
                        // submit tap reopens it at 1.
                        if (count == 1) {
                            viewHolder.addCountContainer.setVisibility(View.GONE);
                        } else {
                            viewHolder.countTextView.setText("" + (count - 1));
                        }
                        break;
                }
            }
        };

        // One listener serves all three views, and the switch on the view id picks the action.
        viewHolder.submitTextView.setOnClickListener(listener);
        viewHolder.addTextView.setOnClickListener(listener);
        viewHolder.minusTextView.setOnClickListener(listener);

        return convertView;
    }

    /**
     * Builds and shows a confirmation dialog for the chosen item and count; the positive button
     * posts the item id as a string with the count, and the negative button only lets the dialog
     * close.
     */
    private void showDialog(final MallItem item, final int count) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("兑换商品")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Without a fragment, confirming does nothing.
                        if (mFragment != null ) {
                            mFragment.postStoreProduct("" + item.getId(), count);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();
        dialog.show();
    }

    private String buildLeftCount(int leftCount) {
        // A stock of 5 gives "剩余5份".
        return "剩余" + leftCount + "份";
    }

    /**
     * Caches the views of one mall row, including the quantity picker's count text and container.
     */
    public class ViewHolder {
        public TextView titleView;

        public TextView descriptionView;

        public TextView priceView;

        public TextView leftCountView;

        public TextView countTextView;

        public NetworkImageView imageView;

        public TextView submitTextView;

        public TextView addTextView;

        public TextView minusTextView;

        public View addCountContainer;
    }
}
