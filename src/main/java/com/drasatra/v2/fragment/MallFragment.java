/*
 * Shows the points mall. On view creation it opens a loading dialog and fetches the item list.
 * onEvent parses the reply into mMallItems and binds a fresh MallAdapter to the ListView. An
 * exchange posted through postStoreProduct comes back to onEvent under its own request code; on
 * success, or when the reply can't be parsed, it reloads the whole list. Every reply closes the
 * dialog first.
 */
package com.drasatra.v2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.google.gson.reflect.TypeToken;
import com.drasatra.R;
import com.drasatra.fragment.AbsFragment;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.adapter.MallAdapter;
import com.drasatra.v2.data.MallItem;
import com.drasatra.v2.response.BaseResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 积分商城
 */
public class MallFragment extends AbsFragment {
    private ListView mListView;
    private ArrayList<MallItem> mMallItems;
    private MallAdapter mMallAdapter;
    private RequestQueue mQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mall, container, false);
        mListView = (ListView) root.findViewById(R.id.mall_list);

        //真正调用网络获取数据
        showDialog(true, "", "获取数据");
        // The request runs after the dialog is shown, and onEvent hides the dialog when a reply
        // with either request code arrives.
        getStoreProducts();
        return root;
    }

    /**
     * 网络请求-获取商品列表
     */
    private void getStoreProducts() {
        httpGetRequest(API.getUrl(API.GET_STORE_ITEMS), Constants.GET_STORE_ITEMS);
    }

    /**
     * 网络请求-兑换商品
     */
    public void postStoreProduct(String itemId, int count) {
        Map<String, String> params = new HashMap<>();
        params.put("item_id", itemId);
        // count is sent as its decimal text, so 3 becomes "3".
        params.put("amount", count + "");
        // onEvent reloads the list once the server accepts the exchange.
        httpPostRequest(API.getUrl(API.POST_STORE_ITEM), params, Constants.POST_STORE_ITEM);
    }


    @Override
    public void onEvent(MsgEvent event) {
        super.onEvent(event);
        // Dismissed before the switch, so the dialog closes for a reply of either code, whether it
        // succeeded or not.
        showDialog(false, "", "");
        switch (event.getWhat()) {
            case Constants.GET_STORE_ITEMS:
                Type type = new TypeToken<ArrayList<MallItem>>() {
                }.getType();
                try {
                    BaseResponse baseResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(), BaseResponse.class);
                    if (baseResponse.isOk()) {
                        // Once the status check passes, the whole reply body is parsed again, this
                        // time as an item list.
                        mMallItems = GsonUtil.parseObjectFromJson(event.getObj().toString(), type);
                    } else {
                        ToastUtils.showToast(getActivity(), baseResponse.getErrorMsg());
                    }

                } catch (Exception e) {
                    // When the body can't be read as a BaseResponse, it is read directly as the
                    // item list instead.
                    mMallItems = GsonUtil.parseObjectFromJson(event.getObj().toString(), type);
                }
                // Runs on every branch, so a rejected fetch rebinds whatever list mMallItems held
                // before.
                populateView();
                break;
            case Constants.POST_STORE_ITEM:
                try {
                    BaseResponse baseResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(), BaseResponse.class);
                    if (baseResponse.isOk()) {
                        refresh();
                    } else {
                        ToastUtils.showToast(getActivity(), baseResponse.getErrorMsg());
                    }

                } catch (Exception e) {
                    // An unreadable exchange reply is still followed by a reload, so the shown
                    // list is fetched again either way.
                    refresh();
                }
                break;
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        getStoreProducts();
    }

    /**
     * 填充界面
     */
    private void populateView() {
        // A new adapter is built on each fetch rather than updating the old one, and it receives
        // this fragment along with the items.
        MallAdapter adapter = new MallAdapter(getActivity(), this, mMallItems);
        mListView.setAdapter(adapter);
    }


    @Override
    public String getHeader() {
        return "积分商城";
    }
}
