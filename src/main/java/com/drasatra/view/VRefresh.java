package com.drasatra.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drasatra.R;

/**
 * 下拉刷新、上拉加载更多。When the list's last item shows, more data is set, no refresh runs
 * and no load is running, the footer is added and OnLoadListener.onLoadMore is called.
 * Footer rule: a load ends (footer removed) at the next setRefreshing(false) or setMoreData call;
 * a load uses up "more data", so the next load waits for setMoreData(true).
 */
public class VRefresh extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoadMore();
    }

    private ListView mListView;
    private View mFooterView;
    private OnLoadListener mOnLoadListener;
    private boolean mMoreData;
    private boolean mLoading;

    public VRefresh(Context context) {
        super(context);
    }

    public VRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setMoreData(boolean moreData) {
        mMoreData = moreData;
        stopLoading();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            stopLoading();
        }
    }

    /**
     * Watches listView's scrolling; the footer (vrefresh_footer) is inflated here, once.
     */
    public void setView(Context context, ListView listView) {
        mListView = listView;
        mFooterView = LayoutInflater.from(context).inflate(R.layout.vrefresh_footer, listView, false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoading();
                }
            }
        });
    }

    private void startLoading() {
        if (!mMoreData || mLoading || isRefreshing() || mOnLoadListener == null) {
            return;
        }
        mLoading = true;
        mMoreData = false;
        mListView.addFooterView(mFooterView);
        mOnLoadListener.onLoadMore();
    }

    private void stopLoading() {
        if (mLoading) {
            mLoading = false;
            mListView.removeFooterView(mFooterView);
        }
    }
}
