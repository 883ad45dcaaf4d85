/*
 * Drives the main screen's tabs in Robolectric against the test server reached through JobSupport.
 * Each test signs in, opens MainActivity on one tab and acts on its views, then checks both what
 * the screen shows and what the server's JSON database now holds. Looper work is let through with
 * idle calls, and background replies are awaited with waitUntil polls before anything is asserted.
 * Scanning is faked by encoding a QR image whose path goes into the CAMERA system property, and
 * CaptureActivity's result is carried back by hand. The property is cleared after every test, so
 * one test's image never reaches the next.
 */
package com.drasatra;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatra.activity.MainActivity;
import com.drasatra.activity.NewsInfoWebActivity;
import com.drasatra.fragment.HomeFragment;
import com.drasatra.fragment.InfoFragment;
import com.drasatra.fragment.QRFragment;
import com.drasatra.v2.activity.BbkActivity;
import com.drasatra.v2.fragment.MallFragment;
import com.drasatra.v2.fragment.MyFragment;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs, home figures and news, the ranking, scanning and the mall. */
public class MainTabsJobTest extends JobSupport {

    /**
     * Names the image file that scan sets up as the camera picture; leaving it unset is how scan
     * gives "the camera sees nothing".
     */
    private static final String CAMERA = "drasatra.camera.image";

    @After
    public void clearCamera() {
        System.clearProperty(CAMERA);
    }

    /**
     * Tab indexes follow mainHostsOneFragmentPerTab: 0 home, 1 scan, 2 mall, 3 My, 4 info. The
     * idle lets the chosen tab's fragment attach before the caller looks up its views.
     */
    private MainActivity mainOnTab(int tab) throws Exception {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** The texts of a list's row as the user sees it. */
    private static String row(ListView list, int position) {
        // ListView children exist only for laid-out rows and are indexed from the first visible
        // one, so the position is shifted: with row 2 first on screen, position 3 is child 1. A
        // row that is off screen has no child here.
        return screenText(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    @Test
    public void mainHostsOneFragmentPerTab() throws Exception {
        MainActivity main = mainOnTab(0);
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // The two arrays run in parallel: tab i must put fragment parts[i] in realtabcontent and
        // show views[i], a view that only that fragment holds.
        Class<?>[] parts = {HomeFragment.class, QRFragment.class, MallFragment.class, MyFragment.class,
                InfoFragment.class};
        int[] views = {R.id.bibikan, R.id.qr_b, R.id.mall_list, R.id.personal_info, R.id.info_info_rl};
        for (int i = 0; i < parts.length; i++) {
            tabs.setCurrentTab(i);
            // Each switch is idled so the fragment transaction commits before findFragmentById
            // runs.
            shadowOf(getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
            assertEquals(parts[i], shown.getClass());
            assertTrue(parts[i].getSimpleName(), main.findViewById(views[i]).isShown());
        }
    }

    @Test
    public void homeShowsTheMonthAndOpensANews() throws Exception {
        MainActivity main = mainOnTab(0);
        // The figures load from the server, so the test waits on one of them and then reads the
        // rest at once. 12.5 is a money_balance of 1250 in hundredths of a yuan; the scan test
        // raises it by 150 to 1400.
        waitUntil("the month figures", () -> "10".equals(text(main, R.id.home_integral_v_tv)));
        assertEquals("2", text(main, R.id.home_month_v_tv));
        assertEquals("2.5", text(main, R.id.home_getred_v_tv));
        assertEquals("300", text(main, R.id.home_usable_v_tv));
        assertEquals("12.5", text(main, R.id.home_balance_v_tv));

        ListView news = main.findViewById(R.id.home_act_list);
        waitUntil("the news", () -> news.getAdapter() != null && news.getAdapter().getCount() == 3);
        assertTrue(row(news, 0), row(news, 0).contains("十二月扫码送红包"));
        // Index 1 is the second news row, and it opens the page for news 2 on the server.
        news.performItemClick(news.getChildAt(1), 1, 0);
        NewsInfoWebActivity page = next(main, NewsInfoWebActivity.class);
        WebView web = page.findViewById(R.id.news_info_web_wv);
        assertEquals(server.url() + "/news/2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bibikanShowsTheHonourAndTheMaskedCityRanking() throws Exception {
        MainActivity main = mainOnTab(0);
        waitUntil("the month points", () -> "10".equals(text(main, R.id.home_integral_v_tv)));
        // BbkActivity repeats the home tab's 10 points and adds the honour title.
        main.findViewById(R.id.bibikan).performClick();
        BbkActivity bbk = next(main, BbkActivity.class);
        assertEquals("10", text(bbk, R.id.jifen));
        assertEquals("手强码壮", text(bbk, R.id.chenghao));
        ListView ranking = bbk.findViewById(R.id.winner_list);
        waitUntil("the ranking", () -> ranking.getChildCount() == 2);
        // Rows read rank|name|points|money|. Another user's name comes back masked, while the
        // signed-in user's own row keeps the full name.
        assertEquals("1|李*|23|6.0元|", row(ranking, 0));
        assertEquals("2|张伟|10|2.5元|", row(ranking, 1));
    }

    /** Lets QRFragment's scanner run on the given code (none: the camera sees nothing) and hands back its result. */
    private void scan(MainActivity main, String code) throws Exception {
        // Encodes the code as a 240 by 240 QR PNG in a temp file that is deleted when the JVM
        // exits, then points CAMERA at it; null clears the property instead.
        if (code != null) {
            File png = File.createTempFile("scan", ".png");
            png.deleteOnExit();
            MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240),
                    "PNG", png.toPath());
            System.setProperty(CAMERA, png.getPath());
        } else {
            System.clearProperty(CAMERA);
        }
        // This works only after the fragment has asked for CaptureActivity for a result. The
        // request is consumed here, so each later scan needs another tap on qr_b first.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity capture = start(CaptureActivity.class, request.intent);
        // Robolectric does not pass results between activities, so the capture's result code and
        // intent are handed to MainActivity the way the system would.
        shadowOf(main).receiveResult(request.intent, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
    }

    @Test
    public void scanCreditsACodeOnceAndReportsACancel() throws Exception {
        MainActivity main = mainOnTab(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));      // the scanner opens by itself
        // On the first scan of this code the reply credits 1.5 yuan and 5 points. The stored
        // points go from 300 to 305, and the money from 1250 to 1400 hundredths.
        scan(main, "MK1001");
        waitUntil("the prize", () -> "您获得1.5元红包, 5积分".equals(text(main, R.id.qr_text_tv)));
        JsonObject user = server.db().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(305, user.get("point_balance").getAsInt());
        assertEquals(1400, user.get("money_balance").getAsInt());

        main.findViewById(R.id.qr_b).performClick();
        // Scanning the same code again only changes the text; the last assert shows the points
        // stay at 305.
        scan(main, "MK1001");
        waitUntil("the scanned-again text", () -> "你又调皮了，二维码已被扫过".equals(text(main, R.id.qr_text_tv)));
        main.findViewById(R.id.qr_b).performClick();
        // With no image the capture returns no code, and the text is checked without waiting on
        // the server.
        scan(main, null);
        assertEquals("没有扫描结果", text(main, R.id.qr_text_tv));
        assertEquals(305, user.get("point_balance").getAsInt());
    }

    @Test
    public void mallExchangeReloadsTheStockOrShowsTheError() throws Exception {
        MainActivity main = mainOnTab(2);
        ListView items = main.findViewById(R.id.mall_list);
        waitUntil("the items", () -> items.getChildCount() == 3);
        // The first item reads name|description|…100|5 left: a price of 100 points and a stock of
        // 5.
        assertTrue(row(items, 0), row(items, 0).matches("开瓶器\\|不锈钢开瓶器\\|.*100\\|剩余5份.*"));
        View first = items.getChildAt(0);
        first.findViewById(R.id.submit).performClick();
        // After these taps the count reads 2, so the exchange costs 2 × 100 = 200 points.
        first.findViewById(R.id.add).performClick();
        first.findViewById(R.id.add).performClick();
        first.findViewById(R.id.minus).performClick();
        assertEquals("2", ((TextView) first.findViewById(R.id.count)).getText().toString());
        first.findViewById(R.id.submit).performClick();
        // Confirming sends the exchange and the list reloads from the server. The stock then shows
        // 5 − 2 = 3, and the points drop from 300 to 100.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        waitUntil("the new stock", () -> items.getChildCount() == 3 && row(items, 0).contains("剩余3份"));
        JsonObject user = server.db().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(100, user.get("point_balance").getAsInt());

        // The third item costs more than the 100 points left, so the server refuses it. The toast
        // shows the server's message, and neither the points nor that item's stock of 10 change.
        View apron = items.getChildAt(2);
        apron.findViewById(R.id.submit).performClick();
        apron.findViewById(R.id.submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the points error", () -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, user.get("point_balance").getAsInt());
        assertEquals(10, server.db().getAsJsonArray("items").get(2).getAsJsonObject().get("stock").getAsInt());
    }
}
