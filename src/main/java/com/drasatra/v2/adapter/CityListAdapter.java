/*
 * Binds a list of City objects to RecyclerView rows that show each city's name. All rows share one
 * click listener given by the caller. onBindViewHolder stores the City in the row view's tag, so
 * the listener can find which city was tapped from the view it receives.
 */
package com.drasatra.v2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasatra.R;
import com.drasatra.v2.data.City;

import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<City> mCityList;

    private View.OnClickListener mListener;

    public CityListAdapter(List<City> cityList, View.OnClickListener listener) {
        mCityList = cityList;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_item_province, parent, false);
        // The listener is attached once per created row; because a row is rebound to other
        // positions, the clicked city must be read from the tag and not captured here.
        v.setOnClickListener(mListener);
        return new CityViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        City city = mCityList.get(position);
        CityViewHolder provinceViewHolder = (CityViewHolder) holder;
        provinceViewHolder.mProvince.setText(city.getName());
        // The tag is replaced on every bind, so it always holds the city now shown in this row.
        provinceViewHolder.mView.setTag(city);
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so it must not be null.
        return mCityList.size();
    }

    /**
     * Keeps the name TextView and the row's root view, which carries the City tag.
     */
    public static class CityViewHolder extends RecyclerView.ViewHolder {
        protected TextView mProvince;
        protected View mView;

        public CityViewHolder(View itemView) {
            super(itemView);
            mProvince = (TextView) itemView.findViewById(R.id.province_name);
            mView = itemView;
        }
    }
}
