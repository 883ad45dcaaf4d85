package com.drasatra.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drasatra.R;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.util.HttpUtils;
import com.loopj.android.http.RequestParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 公用Fragment，与 AbsActivity 相同的请求、对话框和结果接收。
 */
public abstract class AbsFragment extends Fragment {

    /**
     * 网络请求URL
     */
    protected String url;

    /**
     * 请求等待对话框
     */
    private ProgressDialog pd;

    protected void httpGetRequest(String url, int eventId) {
        HttpUtils.httpGetRequest(getActivity(), url, eventId);
    }

    protected void httpGetRequest(String url, RequestParams requestParams, int eventId) {
        HttpUtils.httpGetRequest(getActivity(), url, requestParams, eventId);
    }

    protected void httpPostRequest(String url, Object object, int eventId) {
        HttpUtils.httpPostRequest(getActivity(), url, object, eventId);
    }

    protected void httpPutRequest(String url, Object object, int eventId) {
        HttpUtils.httpPutRequest(getActivity(), url, object, eventId);
    }

    /**
     * 进度对话框。As in AbsActivity, the dialog is built once and reused; each show takes the
     * title and message given.
     *
     * @param isShow  是否显示
     * @param title   标题
     * @param context 内容
     */
    protected void showDialog(boolean isShow, String title, String context) {
        if (pd == null) {
            pd = ProgressDialog.show(getActivity(), title, context, true);
        }
        if (isShow) {
            pd.setTitle(title);
            pd.setMessage(context);
            pd.show();
        } else {
            pd.dismiss();
        }
    }

    /**
     * 加载布局（不挂到父布局）。If it holds a header, the header shows getHeader(); a back
     * button in it is hidden, since a tab has nowhere to go back to.
     */
    protected View getFragmentView(LayoutInflater inflater, int layoutId) {
        View view = inflater.inflate(layoutId, null);
        TextView header = (TextView) view.findViewById(R.id.header);
        if (header != null) {
            header.setText(getHeader());
        }
        View backButton = view.findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    public abstract String getHeader();

    @Override
    public void onResume() {
        super.onResume();
        // Results arrive only while the fragment is resumed, as in AbsActivity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取返回数据
     */
    @Subscribe
    public void onEvent(MsgEvent event) {
    }
}
