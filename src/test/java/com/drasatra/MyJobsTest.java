/*
 * Covers the My tab and every screen it opens, in Robolectric against the test server. Row taps
 * are checked by the intent they start and lists by the text each adapter row renders. Money,
 * orders, feedback and settings are checked by what lands in the server's JSON database or in the
 * app's preferences. myTab does not sign in, so most tests do that first. The WeChat binding is
 * written straight to the server with an HTTP PUT, which lets the withdrawal tests move from the
 * unbound error to a paid withdrawal. The server keeps money in hundredths of a yuan, so a 2.5
 * yuan withdrawal takes 250 off a balance of 1250.
 */
package com.drasatra;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.drasatra.activity.FeedbackActivity;
import com.drasatra.activity.GetFromWXActivity;
import com.drasatra.activity.InfoCenterActivity;
import com.drasatra.activity.MainActivity;
import com.drasatra.activity.NewsInfoWebActivity;
import com.drasatra.activity.UpdataActivity;
import com.drasatra.activity.WelcomeAcitivity;
import com.drasatra.util.PreferenceUtilV2;
import com.drasatra.v2.activity.MyOrderActivity;
import com.drasatra.v2.activity.RetrieveMoneyActivity;
import com.drasatra.v2.activity.SettingActivity;
import com.drasatra.v2.activity.UpdateProfileActivity;
import com.drasatra.v2.activity.WalletLogActivity;
import com.drasatra.v2.util.UserUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab and the screens it opens. */
public class MyJobsTest extends JobSupport {

    /**
     * Application context for the preference and user stores that the screens write to.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity myTab() {
        // Tab 3 hosts MyFragment; the idle lets it attach before its rows are tapped.
        MainActivity main = start(MainActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** Taps the view and returns the class name of the screen it asked for. */
    private static String tap(Activity on, int id) {
        on.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity hands out each started intent once, so successive taps each read
        // only their own, and a tap that starts nothing gives null. A mode extra is appended after
        // a colon, as in "…GetFromWXActivity:bind".
        Intent intent = shadowOf(on).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName()
                + (intent.hasExtra("mode") ? ":" + intent.getStringExtra("mode") : "");
    }

    /** What each row of a list shows, rows joined by "\n". */
    private static String rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        StringBuilder out = new StringBuilder();
        // Rows are built through the adapter rather than read from ListView children, so rows
        // below the visible area count too. While no adapter is set the result is "", which
        // callers treat as not loaded yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(screenText(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    private static JsonObject serverUser1() {
        return server.db().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void myTabKeepsTheDownloadLinkAndOpensEachRow() throws Exception {
        signIn("13800000001");
        MainActivity main = myTab();
        // MyFragment stores the server's download link in preferences; the link starts empty and
        // is polled until it is filled.
        waitUntil("the download link", () -> !PreferenceUtilV2.getDownloadLink(app).isEmpty());
        assertEquals(server.url() + "/download/drasatra-1.1.apk", PreferenceUtilV2.getDownloadLink(app));

        main.findViewById(R.id.personal_info).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen is opened in update mode, not in the registration mode that a new
        // user sees.
        assertTrue(profile.getBooleanExtra(UpdateProfileActivity.UPDATE_USER_INFO, false));
        assertEquals(InfoCenterActivity.class.getName(), tap(main, R.id.news_center));
        assertEquals(MyOrderActivity.class.getName(), tap(main, R.id.my_order));
        assertEquals(WalletLogActivity.class.getName(), tap(main, R.id.wallet_log));
        assertEquals(SettingActivity.class.getName(), tap(main, R.id.settings));
        // With no WeChat id saved through UserUtils, withdrawing first sends the user to the bind
        // screen.
        assertEquals(GetFromWXActivity.class.getName() + ":bind", tap(main, R.id.transfer_money));
    }

    @Test
    public void withdrawBindsWeChatFirstWhenUnboundOrForced() throws Exception {
        signIn("13800000001");
        // A saved WeChat id lets the same row open the withdrawal screen directly.
        UserUtils.saveWXID(app, "oWXdev0001");
        MainActivity main = myTab();
        assertEquals(RetrieveMoneyActivity.class.getName(), tap(main, R.id.transfer_money));

        // The force flag overrides the saved id and sends the user back to binding.
        PreferenceUtilV2.forceBindWX(app, true);
        assertEquals(GetFromWXActivity.class.getName() + ":bind", tap(main, R.id.transfer_money));
    }

    @Test
    public void infoCenterListsTheNewsAndOpensAnItem() {
        InfoCenterActivity center = start(InfoCenterActivity.class);
        waitUntil("the news", () -> rows(center, R.id.info_center_act_ls).contains("新店入驻"));
        // Newest news comes first, and each row reads title|date|….
        assertTrue(rows(center, R.id.info_center_act_ls).startsWith("十二月扫码送红包|2026-12-01|"));

        ListView list = center.findViewById(R.id.info_center_act_ls);
        // Index 1 is the second row; it opens news 2, just as on the home tab.
        list.performItemClick(null, 1, 1);
        NewsInfoWebActivity page = next(center, NewsInfoWebActivity.class);
        WebView web = page.findViewById(R.id.news_info_web_wv);
        assertEquals(server.url() + "/news/2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void myOrdersShowWhetherTheyWereShipped() throws Exception {
        // Adds an unshipped order for user 1 on item 2. Its later time puts it above the fixture's
        // shipped order.
        JsonObject order = new JsonObject();
        order.addProperty("id", 2);
        order.addProperty("user_id", "1");
        order.addProperty("item_id", 2);
        order.addProperty("amount", 1);
        order.addProperty("status", "unshipped");
        order.addProperty("created_at", "2026-12-06 11:00");
        server.db().getAsJsonArray("orders").add(order);
        signIn("13800000001");

        MyOrderActivity orders = start(MyOrderActivity.class);
        waitUntil("the orders", () -> !rows(orders, R.id.order_list).isEmpty());
        // Rows read time|item name|amount|status, newest first, with unshipped and shipped orders
        // given different status labels.
        assertEquals("2026-12-06 11:00|红酒杯|1|未发放|\n2026-11-25 14:00|开瓶器|1|已发放|\n",
                rows(orders, R.id.order_list));
    }

    @Test
    public void walletLogShowsYuanAndTypes() throws Exception {
        signIn("13800000001");
        WalletLogActivity log = start(WalletLogActivity.class);
        waitUntil("the wallet log", () -> !rows(log, R.id.order_list).isEmpty());
        // Amounts are shown in yuan with one decimal, and each log type gets its own label.
        assertEquals("2026-12-05 18:00|2.0元|提现|\n2026-12-02 10:30|5.0元|直推|\n2026-11-20 09:00|1.5元|扫码|\n",
                rows(log, R.id.order_list));
    }

    /** Binds the WeChat account to the signed-in user through the server, as WXEntryActivity does. */
    private static void bindWeChat(String token) throws Exception {
        // The token authorises a PUT on the caller's own record. A status other than 200 fails the
        // test here, not at some later step.
        HttpURLConnection put = (HttpURLConnection) new URL(server.url() + "/api/users/@me").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/json");
        put.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = put.getOutputStream()) {
            out.write("{\"wechat_openid\":\"oWXdev0001\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
    }

    /**
     * Types the amount as yuan text and taps post without waiting, so callers either wait for the
     * toast or check it at once.
     */
    private RetrieveMoneyActivity withdraw(String yuan) {
        RetrieveMoneyActivity screen = start(RetrieveMoneyActivity.class);
        ((EditText) screen.findViewById(R.id.money)).setText(yuan);
        screen.findViewById(R.id.post).performClick();
        return screen;
    }

    @Test
    public void withdrawLowersTheBalanceAndLogsIt() throws Exception {
        bindWeChat(signIn("13800000001").getToken());
        RetrieveMoneyActivity screen = withdraw("2.5");
        waitUntil("the withdrawal", () -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        // Withdrawing 2.5 yuan leaves 1250 − 250 = 1000 hundredths, and the newest log entry holds
        // the same 250.
        assertEquals(1000, serverUser1().get("money_balance").getAsInt());
        JsonArray log = server.db().getAsJsonArray("wallet_log");
        JsonObject last = log.get(log.size() - 1).getAsJsonObject();
        assertEquals("withdraw", last.get("type").getAsString());
        assertEquals(250, last.get("amount").getAsInt());
    }

    @Test
    public void withdrawRefusesBadAmountsAndShowsTheServersError() throws Exception {
        String token = signIn("13800000001").getToken();
        RetrieveMoneyActivity screen = withdraw("");
        // Empty input is refused on the device before any request is made.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // Zero, more than two decimals and non-numbers each get the invalid-amount toast at once,
        // so these are also checked before anything is sent.
        for (String bad : new String[]{"0", "1.234", "abc"}) {
            ((EditText) screen.findViewById(R.id.money)).setText(bad);
            screen.findViewById(R.id.post).performClick();
            assertEquals(bad, "请输入正确的金额", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) screen.findViewById(R.id.money)).setText("1");
        screen.findViewById(R.id.post).performClick();
        // A valid amount reaches the server, which refuses it while no WeChat id is bound.
        waitUntil("the unbound error", () -> "请先绑定微信".equals(ShadowToast.getTextOfLatestToast()));

        bindWeChat(token);
        ((EditText) screen.findViewById(R.id.money)).setText("12.51");
        screen.findViewById(R.id.post).performClick();
        waitUntil("the balance error", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(1250, serverUser1().get("money_balance").getAsInt());
    }

    @Test
    public void settingsOpenTheirScreensToggleBindingAndLogOut() throws Exception {
        signIn("13800000001");
        SettingActivity settings = start(SettingActivity.class);
        assertEquals(UpdataActivity.class.getName(), tap(settings, R.id.version_info));
        assertEquals(FeedbackActivity.class.getName(), tap(settings, R.id.feedback));
        // Each tap flips the stored force-bind flag.
        settings.findViewById(R.id.force_bind_wx).performClick();
        assertTrue(PreferenceUtilV2.isForceBindWX(app));
        settings.findViewById(R.id.force_bind_wx).performClick();
        assertFalse(PreferenceUtilV2.isForceBindWX(app));

        settings.findViewById(R.id.logout).performClick();
        // The negative button of the logout dialog keeps the user signed in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(UserUtils.isLoggedIn(app));
        settings.findViewById(R.id.logout).performClick();
        // Confirming signs the user out, closes settings and starts the welcome screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(UserUtils.isLoggedIn(app));
        assertTrue(settings.isFinishing());
        next(settings, WelcomeAcitivity.class);
    }

    @Test
    public void feedbackIsSentAndThePageCloses() throws Exception {
        signIn("13800000001");
        FeedbackActivity feedback = start(FeedbackActivity.class);
        EditText text = feedback.findViewById(R.id.feedback_context_et);
        // Text that is only whitespace counts as empty and is refused without a request.
        text.setText("   ");
        feedback.findViewById(R.id.feedback_ok_b).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are trimmed before the text is stored, and the entry is tied to user
        // id 1.
        text.setText(" 红包到账慢 ");
        feedback.findViewById(R.id.feedback_ok_b).performClick();
        waitUntil("the thanks", () -> "谢谢反馈".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject held = server.db().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("红包到账慢", held.get("content").getAsString());
        assertEquals("1", held.get("user_id").getAsString());
        assertFalse(feedback.isFinishing());
        // The page stays open after the thanks and closes only after a second of main-looper time
        // has passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void updateCheckOffersTheNewerVersionOrSaysItIsCurrent() {
        UpdataActivity update = start(UpdataActivity.class);
        // The fixture's latest version is newer than the app's. The download button shows, and it
        // opens the APK link with an ACTION_VIEW intent.
        waitUntil("the check", () -> text(update, R.id.set_updata_info_tv).equals("发现新的版本"));
        View download = update.findViewById(R.id.set_updata_b);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        Intent view = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "/download/drasatra-1.1.apk", view.getDataString());

        // A latest version of 1.0.1 is also reported as newer.
        server.db().getAsJsonObject("settings").addProperty("app.latest.android.version", "1.0.1");
        UpdataActivity patch = start(UpdataActivity.class);
        waitUntil("the check", () -> text(patch, R.id.set_updata_info_tv).equals("发现新的版本"));

        // When the latest version is 1.0, the screen says it is current and the download button is
        // not visible.
        server.db().getAsJsonObject("settings").addProperty("app.latest.android.version", "1.0");
        UpdataActivity current = start(UpdataActivity.class);
        waitUntil("the check", () -> text(current, R.id.set_updata_info_tv).equals("当前已是最新版本"));
        assertFalse(current.findViewById(R.id.set_updata_b).getVisibility() == View.VISIBLE);
    }
}
