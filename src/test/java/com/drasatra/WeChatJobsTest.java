/*
 * Tests binding a WeChat account to a signed-in user and sharing through WeChat. GetFromWXActivity
 * is started with a mode extra, and the activity it starts is run as WXEntryActivity the way
 * WeChat's reply would be. Outcomes are read from toasts, the server's users, PreferencesUtil and
 * WXApiImpl.lastShareReq. A binding stores the openid on the server and locally; a share sends the
 * download link from tab 3 or the share page from tab 4.
 */
package com.drasatra;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;

import com.drasatra.activity.GetFromWXActivity;
import com.drasatra.activity.MainActivity;
import com.drasatra.util.PreferenceUtilV2;
import com.drasatra.util.PreferencesUtil;
import com.drasatra.v2.activity.RetrieveMoneyActivity;
import com.drasatra.v2.util.UserUtils;
import com.drasatra.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Binding the WeChat account, and sharing through WeChat. */
public class WeChatJobsTest extends JobSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The mode extra is either bind or share.
     */
    private GetFromWXActivity weChat(String mode) {
        return start(GetFromWXActivity.class, new Intent(app, GetFromWXActivity.class).putExtra("mode", mode));
    }

    /**
     * Idling the main looper lets the chosen tab's fragment attach before its views are looked up.
     */
    private MainActivity tab(int index) {
        MainActivity main = start(MainActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * Reads the web page link of the last share; it throws if no share has been sent yet.
     */
    private static String sharedLink() {
        return ((WXWebpageObject) WXApiImpl.lastShareReq.message.mediaObject).webpageUrl;
    }

    @Test
    public void bindingSavesTheWeChatIdentityAndOpensWithdraw() throws Exception {
        signIn("13800000001");
        WXEntryActivity entry = next(weChat("bind"), WXEntryActivity.class);
        waitUntil("the binding", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));

        // The first user, the one signed in, now carries the bound openid.
        assertEquals("oWXdev0001", server.db().getAsJsonArray("users").get(0).getAsJsonObject()
                .get("wechat_openid").getAsString());
        assertEquals("oWXdev0001", PreferencesUtil.getWXUser(app).getOpenid());
        assertEquals("oWXdev0001", PreferencesUtil.getWXUserInfo(app).getOpenid());
        assertEquals("张伟", PreferencesUtil.getWXUserInfo(app).getNickname());
        // After binding, UserUtils resolves the same openid, and the withdraw screen opens next.
        assertEquals("oWXdev0001", UserUtils.getWXID(app));
        next(entry, RetrieveMoneyActivity.class);
    }

    @Test
    public void aRefusedBindingOrAUsedCodeIsShownAsAFailure() throws Exception {
        signIn("13800000001");
        // Giving the second user the same openid makes the server refuse this binding.
        server.db().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("wechat_openid", "oWXdev0001");
        Intent reply = shadowOf(weChat("bind")).getNextStartedActivity();
        WXEntryActivity entry = start(WXEntryActivity.class, reply);
        waitUntil("the refusal", () -> "该微信已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal closes the progress dialog and opens no screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(entry).getNextStartedActivity());

        WXEntryActivity again = start(WXEntryActivity.class, reply);    // the same code once more
        waitUntil("the failure", again::isFinishing);
        // The reused code fails too, and the signed-in user stays unbound.
        assertEquals("微信失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.db().getAsJsonArray("users").get(0).getAsJsonObject()
                .get("wechat_openid").getAsString());
    }

    @Test
    public void weChatLoginButtonStartsBinding() {
        // With nobody signed in, the login button still starts the bind mode.
        WXEntryActivity entry = start(WXEntryActivity.class);
        entry.findViewById(R.id.login_iv).performClick();
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(GetFromWXActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bind", intent.getStringExtra("mode"));
    }

    @Test
    public void shareFromTheMyTabSendsTheDownloadLink() throws Exception {
        signIn("13800000001");
        MainActivity main = tab(3);
        // Sharing from this tab needs the download link that the tab fetches and stores first.
        waitUntil("the download link", () -> !PreferenceUtilV2.getDownloadLink(app).isEmpty());
        main.findViewById(R.id.share).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("share", intent.getStringExtra("mode"));
        GetFromWXActivity weChat = start(GetFromWXActivity.class, intent);

        next(weChat, WXEntryActivity.class);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The shared link is built from the server's address and the stored download path.
        assertEquals(server.url() + "/download/drasatra-1.1.apk", sharedLink());
    }

    @Test
    public void shareFromTheInfoTabWithoutOpeningTheMyTab() throws Exception {
        signIn("13800000001");
        MainActivity main = tab(4);
        // Tab 4 fetches its own share info, so the click repeats until the shared link is the
        // server's share page.
        waitUntil("the fetched share info", () -> {
            main.findViewById(R.id.info_share_rl).performClick();
            return (server.url() + "/wsite/sharepage.htm").equals(sharedLink());
        });
        next(main, WXEntryActivity.class);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("扫码有礼", WXApiImpl.lastShareReq.message.title);
    }
}
