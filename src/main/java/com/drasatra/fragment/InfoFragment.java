/*
 * Shows the profile menu, where five rows open other activities and one shares a web page to
 * WeChat. onCreateView requests the share settings with request code 535. onEvent reads a title, a
 * description, a link and an image address from the JSON reply, then starts a background thread
 * that loads the image into btm. wechatShare builds a webpage message. It uses the fetched values
 * once img is set and the app's fixed text otherwise. The thumbnail comes from btm, or from the
 * app icon while btm is still null.
 */
package com.drasatra.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drasatra.R;
import com.drasatra.activity.InfoCenterActivity;
import com.drasatra.activity.InfoUserActivity;
import com.drasatra.activity.MikwineApplication;
import com.drasatra.activity.PackagePushListActivity;
import com.drasatra.activity.SetActivity;
import com.drasatra.activity.TransferActivity;
import com.drasatra.util.API;
import com.drasatra.util.HttpUtil;
import com.drasatra.util.MsgEvent;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONObject;

public class InfoFragment extends AbsFragment implements View.OnClickListener {
    /**
     * The application object is cast to MikwineApplication to get the shared WeChat API instance.
     */
    private MikwineApplication app;
    private View infoRl, infoDetailRl, infoTransferRl, infoCenterRl,
            infoShareRl, infoSetRl;
    private IWXAPI wxApi;
    private String title;
    private String des;
    /**
     * Stays null unless a reply was parsed through all four keys, because JSONObject.getString
     * throws on a missing key before img is reached.
     */
    private String img;
    /**
     * Written by the loader thread started in onEvent, and null until that download returns.
     */
    private Bitmap btm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MikwineApplication) getActivity().getApplication();
        wxApi = app.getWxAPI();
        View view = getFragmentView(inflater, R.layout.fragment_info);
        infoRl = view.findViewById(R.id.info_info_rl);
        infoRl.setOnClickListener(this);
        infoDetailRl = view.findViewById(R.id.info_detail_rl);
        infoDetailRl.setOnClickListener(this);
        infoTransferRl = view.findViewById(R.id.info_transfer_rl);
        infoTransferRl.setOnClickListener(this);
        infoCenterRl = view.findViewById(R.id.info_center_rl);
        infoCenterRl.setOnClickListener(this);
        infoSetRl = view.findViewById(R.id.info_set_rl);
        infoSetRl.setOnClickListener(this);
        infoShareRl = view.findViewById(R.id.info_share_rl);
        infoShareRl.setOnClickListener(this);

        // url first holds the share-settings address; onEvent later overwrites it with the share
        // link from the reply.
        url = API.getShareInfo();
        // The request code 535 is what onEvent matches to recognise this reply.
        httpGetRequest(url, 535);
        return view;
    }

    @Override
    public String getHeader() {
        return null;
    }


    @Override
    public void onEvent(MsgEvent event) {
        if (535 == event.getWhat()) {
            try {
                String json = event.getObj().toString();
                // Malformed JSON or any missing key throws JSONException, which the catch turns
                // into a failure toast.
                JSONObject jo = new JSONObject(json);
                title = jo.getString("ShareTitle");
                des = jo.getString("ShareDes");
                url = jo.getString("ShareUrl");
                img = jo.getString("ShareImg");
                // The image is fetched on a separate thread, off the main thread, and wechatShare
                // only reads btm when the user taps share.
                new Thread() {
                    @Override
                    public void run() {
                        btm = HttpUtil.getLocalOrNetBitmap(img);
                    }
                }.start();
            } catch (Exception e) {
                Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_info_rl:
                startActivity(new Intent(getActivity(),
                        InfoUserActivity.class));
                break;
            case R.id.info_detail_rl:
                startActivity(new Intent(getActivity(),
                        PackagePushListActivity.class));
                break;
            case R.id.info_transfer_rl:
                startActivity(new Intent(getActivity(),
                        TransferActivity.class));
                break;
            case R.id.info_center_rl:
                startActivity(new Intent(getActivity(),
                        InfoCenterActivity.class));
                break;
            case R.id.info_set_rl:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.info_share_rl:
                // The share row always passes 0, so it always targets a chat session.
                wechatShare(0);
                break;
            default:
                break;
        }
    }

    /**
     * Flag 0 sends to a WeChat chat session, and any other value sends to the timeline. The
     * fetched title, description and link are shared once they have all come (img is read last);
     * before that the app's own.
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = img != null ? url : "http://api.vendor.example/wsite/sharepage.htm";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = img != null ? title : "米客之家";
        msg.description = img != null ? des : "我已安装米客之家APP，你也一起下载安装吧！";
        // The two branches differ only in the thumbnail; each builds and sends the same kind of
        // request.
        if (btm != null) {
            msg.setThumbImage(btm);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction string that tags this
            // request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {
            // When the shared image has not loaded, the thumbnail is decoded from the app's icon
            // resource.
            msg.setThumbImage(BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }

}
