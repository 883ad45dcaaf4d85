/*
 * Stand-in for the WeChat client SDK (com.tencent.mm.sdk, not served here) and for the WeChat app
 * it talks to. Only the members the app calls; see IWXAPI.sendReq for how replies are delivered.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * Hands the request to WeChat. WeChat answers later by starting the app's
     * &lt;package&gt;.wxapi.WXEntryActivity with the response in the Intent extras.
     *
     * @return false when the request is incomplete and nothing was sent
     */
    boolean sendReq(BaseReq req);

    /**
     * Decodes a response from the Intent WeChat started WXEntryActivity with and passes it to
     * handler.onResp.
     *
     * @return false when the Intent carries no response
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();
}
