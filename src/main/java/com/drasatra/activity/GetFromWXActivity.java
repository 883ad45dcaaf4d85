/*
 * Invisible helper that hands one action to the WeChat SDK and closes at once: the mode extra
 * chooses either sharing a download link to a chat or a login authorization request. Any other or
 * absent mode sends nothing. finish() runs right after the request is handed over, so the screen
 * never stays in front.
 */
package com.drasatra.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.drasatra.R;
import com.drasatra.util.PreferenceUtilV2;
import com.drasatra.v2.util.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 绑定微信
 */
public class GetFromWXActivity extends Activity {
    /**
     * 绑定
     */
    public static final String BIND = "bind";
    /**
     * 分享
     */
    public static final String SHARE = "share";
    /**
     * 绑定标识
     */
    public static final String MODE = "mode";
    private IWXAPI api;
    /**
     * 模式
     */
    private String mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实例化WXAPI
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 获取传递过来的模式
        mMode = getIntent().getStringExtra(MODE);
        if (SHARE.equals(mMode)) {
            // WXSceneSession sends the share to a chat conversation rather than the timeline.
            share(SendMessageToWX.Req.WXSceneSession);
        } else if (BIND.equals(mMode)) {
            bind();
        }
        finish();
    }

    private void bind() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile; the state string comes back with
        // the authorization result so the reply can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        api.sendReq(req);
    }

    private void share(int flag) {
        // Without the WeChat app nothing is sent and only a toast explains why.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast(this, "您还未安装微信客户端");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = PreferenceUtilV2.getDownloadLink(this);
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "米客之家";
            msg.description = "我已安装米客之家APP，你也一起下载安装吧！";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, distinct for requests
            // made at different moments.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag;
            api.sendReq(req);
        }
    }
}
