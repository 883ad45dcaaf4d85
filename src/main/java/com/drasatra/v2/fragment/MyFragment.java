/*
 * Builds the personal center screen. onCreateView makes sure the application has a WeChat API
 * instance, wires each row it looks up to onClick, and requests the app settings. onEvent takes
 * the settings reply, reads the Android download link from it and keeps that link in mUpdateUrl
 * and in preferences. onClick sends each row to its activity, except that withdrawal first checks
 * WeChat binding and sharing is handed to GetFromWXActivity. wechatShare builds a WeChat webpage
 * message that points at mUpdateUrl, so it relies on the settings reply having arrived.
 */
package com.drasatra.v2.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasatra.R;
import com.drasatra.activity.GetFromWXActivity;
import com.drasatra.activity.InfoCenterActivity;
import com.drasatra.activity.MikwineApplication;
import com.drasatra.activity.PackagePushListActivity;
import com.drasatra.fragment.AbsFragment;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.util.PreferenceUtilV2;
import com.drasatra.v2.activity.MyOrderActivity;
import com.drasatra.v2.activity.RetrieveMoneyActivity;
import com.drasatra.v2.activity.SettingActivity;
import com.drasatra.v2.activity.UpdateProfileActivity;
import com.drasatra.v2.activity.WalletLogActivity;
import com.drasatra.v2.response.BaseResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.UserUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 我的-个人中心
 */
public class MyFragment extends AbsFragment implements View.OnClickListener {
    private View mPersonalInfo;//个人信息
    private View mNewsCenter;//消息中心
    private View mTransferMoney;//提现
    private View mMyOrder;//我的订单
    private View mSetting;//设置
    private View mShare;//分享
    private IWXAPI wxApi;
    private String img;
    private String title;//app 标题
    private String des;//描述
    private Bitmap btm;
    private String mUpdateUrl;
    private MikwineApplication app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application holds one shared IWXAPI. It is created and registered only when the
        // application has none yet, then stored back so later views reuse it.
        app = (MikwineApplication) getActivity().getApplication();
        wxApi = app.getWxAPI();
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
            app.setWxAPI(wxApi);
        }
        View view = getFragmentView(inflater, R.layout.v2_my);
        //个人信息
        mPersonalInfo = view.findViewById(R.id.personal_info);
        mPersonalInfo.setOnClickListener(this);

        //消息中心
        mNewsCenter = view.findViewById(R.id.news_center);
        mNewsCenter.setOnClickListener(this);

        //转账
        mTransferMoney = view.findViewById(R.id.transfer_money);
        mTransferMoney.setOnClickListener(this);

        //我的订单
        mMyOrder = view.findViewById(R.id.my_order);
        mMyOrder.setOnClickListener(this);
        //钱包历史
        view.findViewById(R.id.wallet_log).setOnClickListener(this);

        //设置
        mSetting = view.findViewById(R.id.settings);
        mSetting.setOnClickListener(this);
        //分享
        mShare = view.findViewById(R.id.share);
        mShare.setOnClickListener(this);

        // Requested on each view creation, so coming back to this screen fetches the download link
        // again.
        sendRequest();

        return view;
    }

    private void sendRequest() {
        httpGetRequest(API.getUrl(API.GET_SETTINGS), Constants.GET_SETTINGS);

    }


    @Override
    public String getHeader() {
        return "个人中心";
    }


    @Override
    public void onEvent(MsgEvent event) {
        // Only GET_SETTINGS replies are handled here; other request codes pass through untouched.
        switch (event.getWhat()) {
            case Constants.GET_SETTINGS:
                try {
                    BaseResponse baseResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(), BaseResponse.class);
                    if (baseResponse.isOk()) {
                        JSONObject object = new JSONObject(event.getObj().toString());
                        // The link is read as one flat key whose name contains dots, not as a
                        // nested path. A missing key or a non-string value throws here.
                        mUpdateUrl = (String) object.get("app.latest.android.download_url");
                        // Saved only when the reply is OK and the key was read. Any exception is
                        // swallowed, which leaves mUpdateUrl and the stored link as they were.
                        PreferenceUtilV2.saveDownloadLink(getActivity(), mUpdateUrl);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.info_detail_rl:
                intent = new Intent(getActivity(), PackagePushListActivity.class);
                startActivity(intent);
                break;

            case R.id.personal_info: //个人信息
                intent = new Intent(getActivity(), UpdateProfileActivity.class);
                //标识从个人中心进入
                intent.putExtra(UpdateProfileActivity.UPDATE_USER_INFO, true);
                startActivity(intent);
                break;

            case R.id.transfer_money: //提现
                // Withdrawal opens one of two screens depending on WeChat binding, as decided in
                // retrieveMoney.
                retrieveMoney();
                break;

            case R.id.my_order: //我的订单
                intent = new Intent(getActivity(), MyOrderActivity.class);
                startActivity(intent);
                break;

            case R.id.wallet_log: //钱包历史
                intent = new Intent(getActivity(), WalletLogActivity.class);
                startActivity(intent);
                break;

            case R.id.news_center://消息中心
                intent = new Intent(getActivity(), InfoCenterActivity.class);
                startActivity(intent);
                break;

            case R.id.settings://设置
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.share:
                shareWithFriend();
                break;
            default:
                break;
        }
    }

    /**
     * 提现
     */
    private void retrieveMoney() {
        //不强制绑定微信且已绑定微信时跳转到提现界面，否则跳转到授权界面
        if (PreferenceUtilV2.isForceBindWX(getActivity()) || TextUtils.isEmpty(UserUtils.getWXID(getActivity()))) {
            // Forced binding wins even when a WeChat ID is already stored. With isForceBindWX true
            // the user always lands on the bind screen; with it false, an empty WXID still leads
            // there.
            Intent intent = new Intent(getActivity(), GetFromWXActivity.class);
            intent.putExtra(GetFromWXActivity.MODE, GetFromWXActivity.BIND);
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), RetrieveMoneyActivity.class));
        }
    }

    /**
     * 分享
     */
    private void shareWithFriend() {
        // Sharing is handed to GetFromWXActivity in SHARE mode rather than built in this fragment.
        Intent intent = new Intent(getActivity(), GetFromWXActivity.class);
        intent.putExtra(GetFromWXActivity.MODE, GetFromWXActivity.SHARE);
        startActivity(intent);
    }

    /**
     * 分享
     *
     * @param flag 分享类型，0为好友，1为朋友圈
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        // mUpdateUrl stays null until a settings reply has been parsed successfully.
        webpage.webpageUrl = mUpdateUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "米客之家";
        msg.description = "我已安装米客之家APP，你也一起下载安装吧！";

        if (btm != null) {//有图片时用作缩略图
            msg.setThumbImage(btm);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id for this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Any flag other than 0 picks the timeline scene, so 2 behaves like 1.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {//否则使用应用图标作为缩略图
            // Decoded from resources on every share, and the fallback bitmap is not kept for the
            // next one.
            msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }


}
