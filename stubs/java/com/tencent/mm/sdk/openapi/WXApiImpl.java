/*
 * Stand-in for the WeChat client SDK (com.tencent.mm.sdk, not served here) and for the WeChat app
 * it talks to. Only the members the app calls; see IWXAPI.sendReq for how replies are delivered.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.security.SecureRandom;

/**
 * Plays the WeChat app: the user always agrees, so a sign-in request gets a fresh OAuth code and a
 * share request succeeds. The reply starts the app's WXEntryActivity, as WeChat does.
 */
public final class WXApiImpl implements IWXAPI {

    /**
     * For inspection only: the last share request the stand-in WeChat app received.
     */
    public static volatile SendMessageToWX.Req lastShareReq;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context mContext;

    WXApiImpl(Context context) {
        // The application context, so that an API kept past its activity can still answer.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean registerApp(String appId) {
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public boolean sendReq(BaseReq req) {
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Req authReq = (SendAuth.Req) req;
            if (TextUtils.isEmpty(authReq.scope)) {
                return false;
            }
            SendAuth.Resp authResp = new SendAuth.Resp();
            authResp.code = newCode();
            authResp.state = authReq.state;
            resp = authResp;
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req shareReq = (SendMessageToWX.Req) req;
            if (shareReq.message == null || shareReq.message.mediaObject == null) {
                return false;
            }
            lastShareReq = shareReq;
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = req.transaction;

        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String packageName = mContext.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(BaseResp.KEY_TYPE)) {
            return false;
        }
        Bundle extras = intent.getExtras();
        BaseResp resp;
        switch (extras.getInt(BaseResp.KEY_TYPE)) {
            case SendAuth.TYPE:
                resp = new SendAuth.Resp();
                break;
            case SendMessageToWX.TYPE:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        // The stand-in app is always there.
        return true;
    }

    private static String newCode() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder code = new StringBuilder();
        for (byte b : bytes) {
            code.append(String.format("%02x", b & 0xff));
        }
        return code.toString();
    }
}
