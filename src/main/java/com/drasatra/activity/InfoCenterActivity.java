/*
 * News list screen: it shows a waiting dialog, requests the news with GET_NEWS as event id, and
 * fills the list from the response. A tap on a row opens NewsInfoWebActivity with the matching
 * News item attached as a parcelable under newsInfo.
 */
package com.drasatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.drasatra.R;
import com.drasatra.adapter.NewsAdapter;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.data.News;
import com.drasatra.v2.response.BaseResponse;
import com.drasatra.v2.response.GetShopsResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 信息中心
 */
public class InfoCenterActivity extends AbsActivity implements AdapterView.OnItemClickListener {
    /**
     * 优惠活动 ListView
     */
    private ListView actListView;
    /**
     * 适配器
     */
    private NewsAdapter adapter;
    /**
     * 最新信息
     */
    private ArrayList<News> mNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_center);
        actListView = findViewById(R.id.info_center_act_ls);
        actListView.setOnItemClickListener(this);
        showDialog(true, "", "获取数据");
        getNews();
    }

    /**
     * 获取最新信息
     */
    private void getNews() {
        httpGetRequest(API.getUrl(API.GET_NEWS), Constants.GET_NEWS);
    }

    @Override
    public void onEvent(MsgEvent event) {
        // The dialog is dismissed for every event, including ones other than GET_NEWS.
        showDialog(false, "", "");
        switch (event.getWhat()) {
            case Constants.GET_NEWS:
                // The TypeToken keeps ArrayList<News> with its generic argument, which Gson needs
                // to build News objects rather than plain maps.
                Type type = new TypeToken<ArrayList<News>>() {
                }.getType();
                try {
                    // The body is first read as a response object; an error status shows its
                    // message and leaves mNews as it was.
                    BaseResponse baseResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(), GetShopsResponse.class);
                    if (baseResponse.isOk()) {
                        mNews = GsonUtil.parseObjectFromJson(event.getObj().toString(), type);
                    } else {
                        ToastUtils.showToast(this, baseResponse.getErrorMsg());
                    }
                } catch (Exception e) {
                    // A body that doesn't parse as a response object, such as a bare JSON array,
                    // is read directly as the news list.
                    mNews = GsonUtil.parseObjectFromJson(event.getObj().toString(), type);
                }
                // An empty or null list leaves the ListView without an adapter, so it shows no
                // rows.
                if (mNews != null && mNews.size() > 0) {
                    adapter = new NewsAdapter(this, mNews);
                    actListView.setAdapter(adapter);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getHeader() {
        return "信息中心";
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(InfoCenterActivity.this, NewsInfoWebActivity.class);
        Bundle bundle = new Bundle();
        // mNews is the same list the adapter was built from, so a row's position indexes the item
        // it shows.
        bundle.putParcelable("newsInfo", mNews.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
