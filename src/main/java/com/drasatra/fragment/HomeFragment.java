/*
 * Builds the home screen, which has a news list and five text views for the user's current-month
 * figures. onCreateView shows a loading dialog and starts two GET requests, one for news and one
 * for user statistics. Their replies arrive in onEvent, told apart by request constant, and each
 * reply closes the dialog. The statistics reply fills the text views, and the news reply fills
 * mNews and installs a new NewsAdapter. Tapping a news row opens a web activity with that item,
 * and the bibikan view opens BbkActivity with the month-points text.
 */
package com.drasatra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.drasatra.R;
import com.drasatra.activity.NewsInfoWebActivity;
import com.drasatra.adapter.NewsAdapter;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.activity.BbkActivity;
import com.drasatra.v2.data.News;
import com.drasatra.v2.response.BaseResponse;
import com.drasatra.v2.response.GetShopsResponse;
import com.drasatra.v2.response.UserStaticsResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;
import com.drasatra.v2.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class HomeFragment extends AbsFragment
        implements AdapterView.OnItemClickListener {

    private ListView actListView;
    /**
     * The same list is handed to NewsAdapter, so the tapped row i in onItemClick maps to
     * mNews.get(i).
     */
    private ArrayList<News> mNews;
    private NewsAdapter adapter;
    private TextView mMonthScan;
    private TextView mMonthScanMoney;
    private TextView mPoints;
    private TextView mMonthPoints;
    private TextView mMoney;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = getFragmentView(inflater, R.layout.fragment_home);
        actListView = (ListView) view.findViewById(R.id.home_act_list);
        actListView.setOnItemClickListener(this);
        mMonthScan = (TextView) view.findViewById(R.id.home_month_v_tv);
        mMonthScanMoney = (TextView) view.findViewById(R.id.home_getred_v_tv);
        mPoints = (TextView) view.findViewById(R.id.home_usable_v_tv);
        mMonthPoints = (TextView) view.findViewById(R.id.home_integral_v_tv);
        mMoney = (TextView) view.findViewById(R.id.home_balance_v_tv);
        view.findViewById(R.id.bibikan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BbkActivity.class);
                // This passes whatever the month-points view currently shows. Before the
                // GET_USER_STATICS reply, that is the layout's initial text.
                intent.putExtra(BbkActivity.MONTH_POINTS, mMonthPoints.getText());
                startActivity(intent);
            }
        });

        // Both requests start before the view is returned, and whichever reply arrives first
        // closes this dialog in onEvent.
        showDialog(true, "", "获取数据");
        getNews();
        getUserStatics();
        return view;
    }

    private void getUserStatics() {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1.
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        RequestParams params = new RequestParams();
        // The range runs from the first of this month to today without zero padding; for example,
        // day 7 of month 3 in year Y gives from Y-3-1 and to Y-3-7.
        params.put("from", year + "-" + month + "-1");
        params.put("to", year + "-" + month + "-" + day);
        httpGetRequest(API.getUrl(API.GET_USER_STATICS), params, Constants.GET_USER_STATICS);
    }

    private void getNews() {
        httpGetRequest(API.getUrl(API.GET_NEWS), Constants.GET_NEWS);
    }

    @Override
    public void onEvent(MsgEvent event) {
        // Runs for every reply, including any the switch does not handle.
        showDialog(false, "", "");
        switch (event.getWhat()) {
            case Constants.GET_USER_STATICS:
                // A null parse result shows a failure toast instead of filling the views.
                UserStaticsResponse response = GsonUtil.parseObjectFromJson(event.getObj().toString(),
                        UserStaticsResponse.class);
                if (response != null) {
                    mMonthScan.setText(response.getScan_count() + "");
                    // The money amounts pass through Utils.getMoney, while counts and points are
                    // shown as received, turned into strings by appending "".
                    mMonthScanMoney.setText(Utils.getMoney(response.getScan_money()) + "");
                    mPoints.setText(response.getPoint_balance() + "");
                    mMonthPoints.setText(response.getScan_point() + "");
                    mMoney.setText(Utils.getMoney(response.getMoney_balance()) + "");
                } else {
                    ToastUtils.showToast(getActivity(), "获取本月数据失败", false);
                }
                break;
            case Constants.GET_NEWS:
                // TypeToken keeps the ArrayList<News> element type for Gson, which a plain
                // ArrayList.class would lose.
                Type type = new TypeToken<ArrayList<News>>() {
                }.getType();
                try {
                    // The reply is first read as a wrapped response, and when isOk holds, the same
                    // text is parsed again as a bare News list. If the text is a bare JSON array,
                    // the object parse throws, and the catch treats the text as the list itself.
                    BaseResponse baseResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(),
                            GetShopsResponse.class);
                    if (baseResponse.isOk()) {
                        mNews = GsonUtil.parseObjectFromJson(event.getObj().toString(), type);
                    } else {
                        ToastUtils.showToast(getActivity(), baseResponse.getErrorMsg());
                    }
                } catch (Exception e) {
                    mNews = GsonUtil.parseObjectFromJson(event.getObj().toString(), type);
                }

                // The adapter is replaced only when at least one item arrived, so an empty or
                // failed reply leaves the previous list on screen.
                if (mNews != null && mNews.size() > 0) {
                    adapter = new NewsAdapter(getActivity(), mNews);
                    actListView.setAdapter(adapter);
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), NewsInfoWebActivity.class);
        Bundle bundle = new Bundle();
        // The tapped News item is passed as a Parcelable under the key newsInfo.
        bundle.putParcelable("newsInfo", mNews.get(i));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public String getHeader() {
        // Null means this fragment supplies no header text.
        return null;
    }
}
