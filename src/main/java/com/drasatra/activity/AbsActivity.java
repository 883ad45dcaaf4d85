/*
 * Base for the app's screens: it removes the window title, fills an optional header view and back
 * button from the two abstract hooks, and wraps HttpUtils so a subclass passes only a URL, a body
 * and an event id. The subclass then matches that id against MsgEvent.getWhat() in its onEvent
 * override. The activity is registered with the default EventBus only between onResume and
 * onPause, so it receives events only while in the foreground.
 */
package com.drasatra.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.drasatra.R;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.util.HttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 公用Activity
 *
 */
public abstract class AbsActivity extends Activity {

    /**
     * 网络请求URL
     */
    protected String url;

    private TextView mHeader;

    private ImageView mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses call super.onCreate before setContentView, which keeps requestWindowFeature
        // ahead of the content view as Android requires.
        super.onCreate(savedInstanceState);
        // 去除TitleBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void httpGetRequest(String url, int eventId) {
        HttpUtils.httpGetRequest(this, url, eventId);
    }

    protected void httpGetRequest(String url, RequestParams requestParams, int eventId) {
        HttpUtils.httpGetRequest(this, url, requestParams, eventId);
    }

    protected void httpPostRequest(String url, Object object, int eventId) {
        HttpUtils.httpPostRequest(this, url, object, eventId);
    }

    protected void httpPutRequest(String url, Object object, int eventId) {
        HttpUtils.httpPutRequest(this, url, object, eventId);
    }

    /**
     * 请求等待对话框
     */
    private ProgressDialog pd;

    /**
     * 进度对话框
     *
     * @param isShow  是否显示
     * @param title   标题
     * @param context 内容
     */
    protected void showDialog(boolean isShow, String title, String context) {
        // The dialog is built once and reused; each show takes the title and message given.
        // ProgressDialog.show already displays it, so a first call with isShow false shows and
        // then dismisses it.
        if (pd == null) {
            // The final true makes the dialog indeterminate, a spinner with no progress value.
            pd = ProgressDialog.show(AbsActivity.this, title, context, true);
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
     * 获取标题
     *
     * @return 标题
     */
    public abstract String getHeader();

    /**
     * 获取是否显示返回按钮
     *
     * @return true or false
     */
    public abstract boolean showBackButton();

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // The header view is looked up only until it is found, so its text comes from the first
        // resume that finds it and later resumes don't re-read getHeader.
        if (mHeader == null) {
            mHeader = (TextView) findViewById(R.id.header);
            if (mHeader != null) {
                mHeader.setText(getHeader());
            }
        }

        // The back button is looked up on every resume and gets its visibility and listener again
        // each time; layouts without it are skipped.
        mBackButton = (ImageView) findViewById(R.id.back_button);
        if (mBackButton != null) {
            mBackButton.setVisibility(showBackButton() ? View.VISIBLE : View.GONE);
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the register in onResume; without it the next resume would register the
        // same subscriber twice, which EventBus rejects with an exception.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取返回数据
     */
    @Subscribe
    public void onEvent(MsgEvent event) {
    }

}
