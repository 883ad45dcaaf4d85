/*
 * Drives the v1 activities under Robolectric against the stub server, with the only identity being
 * the WeChat user and user info that wechat() stores through PreferencesUtil. DEV is an openid the
 * server already holds a profile, balance and money records for; NEW has no v1 user, so
 * registration and verification start from it. Tests tap views, wait with waitUntil for the
 * server's replies, then check the screen, toasts and server.db(), the server's JSON store that
 * v1User searches. Moves between screens are read from the started Intent queue through opened()
 * and next().
 */
package com.drasatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.drasatra.activity.AboutActivity;
import com.drasatra.activity.FeedbackActivity;
import com.drasatra.activity.IdentityVerificationActivity;
import com.drasatra.activity.InfoCenterActivity;
import com.drasatra.activity.InfoUserActivity;
import com.drasatra.activity.MainActivity;
import com.drasatra.activity.NewsInfoActivity;
import com.drasatra.activity.PackagePushListActivity;
import com.drasatra.activity.RegisterActivity;
import com.drasatra.activity.SetActivity;
import com.drasatra.activity.TransferActivity;
import com.drasatra.activity.UpdataActivity;
import com.drasatra.activity.VerificationPhoneActivity;
import com.drasatra.activity.WaitVerifyActivity;
import com.drasatra.bean.Address;
import com.drasatra.bean.News;
import com.drasatra.bean.WXUser;
import com.drasatra.bean.WXUserInfo;
import com.drasatra.util.PreferencesUtil;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The v1 screens, keyed by the WeChat identity the sign-in saved. */
public class V1JobsTest extends JobSupport {

    /**
     * Openid with an existing v1 user record on the server.
     */
    private static final String DEV = "oWXdev0001";
    /**
     * Openid with no v1 user until a test registers or verifies it.
     */
    private static final String NEW = "oWXnew0002";

    /** Stores the WeChat identity as the WeChat sign-in saves it. */
    private static void wechat(String openid, String nickname) {
        // Only openid and nickname vary; the other constructor arguments are fixed values, and the
        // location ones later prefill the register form.
        Context app = RuntimeEnvironment.getApplication();
        PreferencesUtil.saveWXUser(app, new WXUser("token", "7200", "refresh", openid, "snsapi_userinfo", "u" + openid));
        PreferencesUtil.saveWXUserInfo(app, new WXUserInfo(openid, nickname, "1", "zh_CN", "Guangzhou", "Guangdong",
                "CN", "", "[]"));
    }

    /**
     * Pops the shadow's queue of started intents, so each call consumes one; null once the queue
     * is empty.
     */
    private static String opened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * An empty string while the spinner has no selection yet lets waits compare without null
     * checks; the items are Address objects.
     */
    private static String picked(Activity activity, int spinner) {
        Object item = ((Spinner) activity.findViewById(spinner)).getSelectedItem();
        return item == null ? "" : ((Address) item).getAddressName();
    }

    /**
     * Linear search of the server's v1_users by OpenID; null when absent, as for NEW before it
     * registers.
     */
    private static JsonObject v1User(String openid) {
        for (com.google.gson.JsonElement e : server.db().getAsJsonArray("v1_users")) {
            if (openid.equals(e.getAsJsonObject().get("OpenID").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A wait rather than an assert, since these toasts follow a server reply that arrives later.
     */
    private void toast(String what) {
        waitUntil("toast " + what, () -> what.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The county list fills last, so once it shows the expected district the province and city are
     * already final.
     */
    private void cascade(Activity activity, int province, int city, int county) {
        waitUntil("the address cascade", () -> "锦江区".equals(picked(activity, county)));
        assertEquals("四川省", picked(activity, province));
        assertEquals("成都市", picked(activity, city));
    }

    /**
     * Picks an entry as a tap does and waits for the lists below it to show the given names. Each list reply sets
     * the list below again and can ask for it twice, so the pick waits for late replies to an earlier one first.
     */
    private void pick(Activity activity, int spinner, int position, int[] spinners, String... shown) {
        waitUntil("the replies on their way", () -> server.idleFor(300));
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Spinners and expected names pair by index; every one must match before the wait ends.
        waitUntil("the lists after a pick", () -> {
            for (int i = 0; i < shown.length; i++) {
                if (!shown[i].equals(picked(activity, spinners[i]))) return false;
            }
            return true;
        });
    }

    /**
     * Province, city and county spinners, in the order pick and cascade expect.
     */
    private static final int[] IDENTITY = {R.id.identity_verification_province_s, R.id.identity_verification_city_s,
            R.id.identity_verification_county_s};

    private void submitIdentity(IdentityVerificationActivity identity, String name, String shop, String address) {
        ((EditText) identity.findViewById(R.id.identity_verification_name_et)).setText(name);
        ((EditText) identity.findViewById(R.id.identity_verification_shop_et)).setText(shop);
        ((EditText) identity.findViewById(R.id.identity_verification_detailed_et)).setText(address);
        // Finishing is the sign the server accepted the form; the wait page must be the next
        // screen started.
        identity.findViewById(R.id.identity_verification_submit_b).performClick();
        waitUntil("the wait page", identity::isFinishing);
        next(identity, WaitVerifyActivity.class);
    }

    @Test
    public void infoTabFetchesTheShareInfoAndOpensEachScreen() {
        wechat(DEV, "张伟");
        // Tab 4 is the info tab with the share, profile, detail, transfer, center and settings
        // rows.
        MainActivity main = start(MainActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        shadowOf(getMainLooper()).idle();
        // the share card carries the server's share image (16 px) once ShareInfo came back, the app icon (48 px) before
        waitUntil("the share image", () -> {
            // Cleared before each click so a share request from an earlier attempt cannot satisfy
            // the check.
            WXApiImpl.lastShareReq = null;
            main.findViewById(R.id.info_share_rl).performClick();
            byte[] thumb = WXApiImpl.lastShareReq.message.thumbData;
            return BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth() == 16;
        });
        // Each share click above may queue a started activity; draining them leaves only the row
        // taps for opened().
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the shares' replies
        }
        int[] rows = {R.id.info_info_rl, R.id.info_detail_rl, R.id.info_transfer_rl, R.id.info_center_rl, R.id.info_set_rl};
        Class<?>[] screens = {InfoUserActivity.class, PackagePushListActivity.class, TransferActivity.class,
                InfoCenterActivity.class, SetActivity.class};
        // Rows and screens pair by index; each tap must start exactly the matching activity.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), opened(main));
        }
    }

    @Test
    public void userInfoShowsTheProfileAndResubmitsAnEdit() {
        // The stored nickname differs from the server's profile name, so the name field must come
        // from the server.
        wechat(DEV, "微信昵称");
        InfoUserActivity info = start(InfoUserActivity.class);
        waitUntil("the profile", () -> "天河一号酒家".equals(text(info, R.id.info_user_usershop_et)));
        assertEquals("张伟", text(info, R.id.info_user_name_et));
        cascade(info, R.id.info_user_province_s, R.id.info_user_city_s, R.id.info_user_county_s);

        // The first tap precedes the edits and the second sends them.
        info.findViewById(R.id.info_user_change_b).performClick();
        ((EditText) info.findViewById(R.id.info_user_name_et)).setText("张大伟");
        ((EditText) info.findViewById(R.id.info_user_usershop_et)).setText("珠江二号酒家");
        info.findViewById(R.id.info_user_change_b).performClick();
        waitUntil("the update", info::isFinishing);
        // The server keeps the unchanged district and sets RState to 0 after an edit.
        JsonObject user = v1User(DEV);
        assertEquals("张大伟", user.get("NickName").getAsString());
        assertEquals("珠江二号酒家", user.get("UserShop").getAsString());
        assertEquals("锦江区", user.get("UserDistrict").getAsString());
        assertEquals("0", user.get("RState").getAsString());
        assertEquals(MainActivity.class.getName(), opened(info));
    }

    @Test
    public void userInfoUnchangedSinceTheVerificationIsNotSent() {
        wechat(NEW, "陆一鸣");
        IdentityVerificationActivity identity = start(IdentityVerificationActivity.class);
        cascade(identity, IDENTITY[0], IDENTITY[1], IDENTITY[2]);
        // Picking province 7 resets city and district to their first entries; the district pick
        // then moves to the second.
        pick(identity, IDENTITY[0], 7, IDENTITY, "广东省", "广州市", "荔湾区");
        pick(identity, IDENTITY[2], 1, IDENTITY, "广东省", "广州市", "天河区");
        submitIdentity(identity, "陆一鸣", "体育西茶楼", "体育西路5号");

        // The profile now holds the values just submitted by verification.
        InfoUserActivity info = start(InfoUserActivity.class);
        waitUntil("the profile", () -> "体育西茶楼".equals(text(info, R.id.info_user_usershop_et)));
        waitUntil("the saved address", () -> "天河区".equals(picked(info, R.id.info_user_county_s)));
        // Two taps with no edit in between must be refused by the toast, with nothing sent and the
        // screen left open.
        info.findViewById(R.id.info_user_change_b).performClick();
        info.findViewById(R.id.info_user_change_b).performClick();
        assertEquals("资料没有变动，不需要修改", ShadowToast.getTextOfLatestToast());
        // Runs any queued main-thread work, so a pending finish would show before the check.
        shadowOf(getMainLooper()).idle();
        assertFalse(info.isFinishing());
    }

    @Test
    public void incomeDetailShowsPagesRefreshesAndLoadsMore() throws Exception {
        wechat(DEV, "张伟");
        for (int i = 0; i < 20; i++) {           // 22 money records: a full first page and two more
            call("GET", "/v1/TransferMoney?openid=" + DEV + "&money=1", null);
        }
        PackagePushListActivity detail = start(PackagePushListActivity.class);
        ListView list = detail.findViewById(R.id.id_listview);
        waitUntil("the first page", () -> list.getAdapter().getCount() == 20);
        // Rows read as joined text: an amount of -0.01 and the balance after it.
        assertTrue(screenText(list).contains("|-0.01|12.30|"));

        // money=30 adds a 0.30 record, which becomes the newest.
        call("GET", "/v1/TransferMoney?openid=" + DEV + "&money=30", null);
        detail.onRefresh();                       // what a pull down calls
        waitUntil("the refreshed page", () -> screenText(list).contains("|-0.30|12.00|"));
        // A refresh replaces the first page instead of appending, so it stays at 20 rows.
        assertEquals(20, list.getAdapter().getCount());

        list.setSelection(19);                     // scrolled to the end
        // 22 earlier records plus the new one make 23, so the next page adds 3.
        waitUntil("the next page", () -> list.getAdapter().getCount() == 23);
        // Reaching the end again finds no more, shows the toast and adds nothing.
        list.setSelection(22);
        toast("没有记录");
        assertEquals(23, list.getAdapter().getCount());
    }

    @Test
    public void transferMovesTheAmountAndReloadsTheBalance() {
        wechat(DEV, "张伟");
        TransferActivity transfer = start(TransferActivity.class);
        // The server keeps the balance in cents and the screen shows it with two decimals: 1250
        // shows as 12.50.
        waitUntil("the balance", () -> "12.50".equals(text(transfer, R.id.transfer_money_tv)));
        transfer.findViewById(R.id.transfer_ok_b).performClick();   // no amount yet
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        ((EditText) transfer.findViewById(R.id.transfer_money_et)).setText("2.10");
        transfer.findViewById(R.id.transfer_ok_b).performClick();
        toast("转账成功");
        waitUntil("the new balance", () -> "10.40".equals(text(transfer, R.id.transfer_money_tv)));
        assertEquals("1040", v1User(DEV).get("Balance").getAsString());

        ((EditText) transfer.findViewById(R.id.transfer_money_et)).setText("11");
        transfer.findViewById(R.id.transfer_ok_b).performClick();
        toast("余额不足");
        assertEquals("1040", v1User(DEV).get("Balance").getAsString());
    }

    @Test
    public void settingsOpenTheirScreensAndExitClearsTheWeChatData() {
        wechat(DEV, "张伟");
        SetActivity set = start(SetActivity.class);
        // Rows and screens pair by index, as in the info tab test.
        int[] rows = {R.id.infoset_co_rl, R.id.infoset_updata_rl, R.id.infoset_feedback_rl};
        Class<?>[] screens = {AboutActivity.class, UpdataActivity.class, FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            set.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), opened(set));
        }
        set.findViewById(R.id.infoset_exit_rl).performClick();
        // The negative button cancels the exit, so the stored identity remains.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(PreferencesUtil.getWXUserInfo(set));

        set.findViewById(R.id.infoset_exit_rl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming drops the user info to null and leaves a WeChat user whose openid is empty,
        // then returns to the main screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(PreferencesUtil.getWXUserInfo(set));
        assertEquals("", PreferencesUtil.getWXUser(set).getOpenid());
        assertEquals(MainActivity.class.getName(), opened(set));
    }

    @Test
    public void phoneVerificationLeadsToIdentityVerificationAndTheWaitPage() {
        wechat(NEW, "李娜");
        String tel = "13900000009";
        VerificationPhoneActivity phone = start(VerificationPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.verification_phone_et)).setText(tel);
        phone.findViewById(R.id.verification_submit_b).performClick();
        // The server stores a code per number once it has sent one.
        waitUntil("the code", () -> server.v1Code(tel) != null);

        phone.findViewById(R.id.verification_next_b).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        EditText code = phone.findViewById(R.id.verification_number_et);
        // Whichever of the two six-digit values differs from the real code is typed, so the value
        // is surely wrong.
        code.setText(server.v1Code(tel).equals("000000") ? "000001" : "000000");
        phone.findViewById(R.id.verification_next_b).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        code.setText(server.v1Code(tel));
        waitUntil("the code accepted", () -> {     // the reply that holds the code may still be on its way
            phone.findViewById(R.id.verification_next_b).performClick();
            return phone.isFinishing();
        });

        IdentityVerificationActivity identity = next(phone, IdentityVerificationActivity.class);
        cascade(identity, IDENTITY[0], IDENTITY[1], IDENTITY[2]);
        // a picked province or city starts the lists below it at their first entries, shorter ones too
        pick(identity, IDENTITY[0], 4, IDENTITY, "浙江省", "杭州市", "上城区");
        pick(identity, IDENTITY[2], 1, IDENTITY, "浙江省", "杭州市", "西湖区");
        pick(identity, IDENTITY[1], 1, IDENTITY, "浙江省", "宁波市", "海曙区");
        // Province 9 again restarts city and district at their first entries, which are the ones
        // the server then stores.
        pick(identity, IDENTITY[0], 9, IDENTITY, "陕西省", "西安市", "莲湖区");
        submitIdentity(identity, "李娜", "雁塔小馆", "小寨路2号");
        // The record holds the verified number, the shop typed and the district last picked.
        JsonObject user = v1User(NEW);
        assertEquals(tel, user.get("UserMobile").getAsString());
        assertEquals("雁塔小馆", user.get("UserShop").getAsString());
        assertEquals("莲湖区", user.get("UserDistrict").getAsString());
    }

    @Test
    public void badPhoneIsRefusedLocallyOrByTheServer() {
        wechat(NEW, "李娜");
        VerificationPhoneActivity phone = start(VerificationPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.verification_phone_et)).setText("1390000");
        phone.findViewById(R.id.verification_submit_b).performClick();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.findViewById(R.id.verification_submit_b).isEnabled());

        ((EditText) phone.findViewById(R.id.verification_phone_et)).setText("");
        phone.findViewById(R.id.verification_submit_b).performClick();
        toast("手机号码不正确");                  // the server's answer
        assertTrue(phone.findViewById(R.id.verification_submit_b).isEnabled());
        assertEquals(0, server.db().getAsJsonObject("v1_codes").size());
    }

    @Test
    public void registerIsPrefilledFromWeChatAndSendsTheRegistration() {
        wechat(NEW, "李娜");
        RegisterActivity register = start(RegisterActivity.class);
        // The name comes from the WeChat nickname, and the city field joins the country, province
        // and city stored by wechat().
        assertEquals("李娜", text(register, R.id.register_name_et));
        assertEquals("CNGuangdongGuangzhou", text(register, R.id.register_usercity_et));
        register.findViewById(R.id.register_change_b).performClick();      // the shop left empty
        // The server rejects the empty shop, so no v1 user is created and the screen stays.
        toast("请求失败");
        assertFalse(register.isFinishing());
        assertNull(v1User(NEW));
        ((EditText) register.findViewById(R.id.register_usershop_et)).setText("越秀小馆");
        ((EditText) register.findViewById(R.id.register_shop_address)).setText("北京路3号");
        register.findViewById(R.id.register_change_b).performClick();
        waitUntil("the registration's answer", register::isFinishing);
        assertEquals("注册成功，已提交审核", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), opened(register));
        assertEquals("越秀小馆", v1User(NEW).get("UserShop").getAsString());
    }

    @Test
    public void newsDetailShowsTitleTimeAndContentOrThePlaceholder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsInfoActivity.class);
        // Positional News constructor: the third argument is the title, the sixth the content and
        // the eighth the publish time.
        intent.putExtra("newsInfo", new News("1", "2", "开业酬宾", "", "", "全场八折", "0", "2026-12-01 10:00", ""));
        NewsInfoActivity news = start(NewsInfoActivity.class, intent);
        assertEquals("开业酬宾", text(news, R.id.news_info_title_tv));
        assertEquals("发布时间：2026-12-01 10:00", text(news, R.id.news_info_time_tv));
        assertEquals("全场八折", text(news, R.id.news_info_Content));

        // Empty content shows the placeholder text instead.
        intent.putExtra("newsInfo", new News("2", "2", "品酒会", "", "", "", "0", "2026-12-02 10:00", ""));
        assertEquals("无活动详细信息", text(start(NewsInfoActivity.class, intent), R.id.news_info_Content));
    }
}
