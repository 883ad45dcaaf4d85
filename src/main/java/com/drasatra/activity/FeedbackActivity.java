/*
 * Feedback screen: the user types text, and a tap on the confirm button posts it trimmed as a
 * single content field, with SEND_FEEDBACK as the event id. The matching response arrives through
 * onEvent, which either shows the server's error or thanks the user and closes the screen one
 * second later.
 */
package com.drasatra.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasatra.R;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.response.BaseResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈页面
 */
public class FeedbackActivity extends AbsActivity implements View.OnClickListener {
    /**
     * 输入反馈内容
     */
    private EditText feedbackEt;
    /**
     * 确定按钮
     */
    private Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        feedbackEt = (EditText) findViewById(R.id.feedback_context_et);
        okBtn = (Button) findViewById(R.id.feedback_ok_b);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_ok_b:
                String feedStr = feedbackEt.getText().toString();
                // Whitespace-only input counts as empty, so "   " shows the empty-content toast
                // and sends no request.
                if (!TextUtils.isEmpty(feedStr.trim())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("content", feedStr.trim());
                    httpPostRequest(API.getUrl(API.SEND_FEEDBACK), map, Constants.SEND_FEEDBACK);
                } else {
                    ToastUtils.showToast(FeedbackActivity.this, "反馈内容不能为空");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onEvent(MsgEvent event) {
        switch (event.getWhat()) {
            case Constants.SEND_FEEDBACK:
                // An error response shows its message. A response that is ok, or a body that is
                // not a JSON object (how the server answers a stored feedback), leads to the
                // thank-you toast and closing.
                try {
                    BaseResponse baseResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(), BaseResponse.class);
                    if (!baseResponse.isOk()) {
                        ToastUtils.showToast(FeedbackActivity.this, baseResponse.getErrorMsg());
                        // This break leaves the switch, so an error keeps the screen open with the
                        // text intact for another try.
                        break;
                    }
                } catch (Exception e) {
                    // not a JSON object: the feedback was stored
                }
                ToastUtils.showToast(FeedbackActivity.this, "谢谢反馈");
                // Finishing is delayed by 1000 ms so the thank-you toast appears while the screen
                // is still up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    public String getHeader() {
        // Shown in the header view by AbsActivity.
        return "反馈";
    }

    @Override
    public boolean showBackButton() {
        // Makes the base class show the back button, whose tap finishes this screen.
        return true;
    }
}
