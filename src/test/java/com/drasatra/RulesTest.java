/*
 * Checks with Robolectric the rules beneath the screens, each test building its inputs directly
 * and asserting on return values or views. It covers the bundled area list at its three levels and
 * lookup by id, and how monthly points map to eight titles. It also covers how the ranking adapter
 * masks names and colours rows, how a mall row's count picker moves, and what PreferenceUtilV2
 * reports as login state. Inputs are Gson-parsed JSON arrays, a User saved through
 * PreferenceUtilV2, or an Intent extra; only the title test signs in first.
 */
package com.drasatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drasatra.util.PreferenceUtilV2;
import com.drasatra.v2.activity.BbkActivity;
import com.drasatra.v2.adapter.BbkAdapter;
import com.drasatra.v2.adapter.MallAdapter;
import com.drasatra.v2.data.BbkUserBean;
import com.drasatra.v2.data.City;
import com.drasatra.v2.data.MallItem;
import com.drasatra.v2.data.User;
import com.drasatra.v2.util.AssetUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: area levels, honour titles, ranking masks, the count picker, login state. */
public class RulesTest extends JobSupport {

    /**
     * Robolectric's application context, shared by the AssetUtils, PreferenceUtilV2 and adapter
     * calls below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Joins the names with single spaces; trim drops the trailing space, so an empty list gives an
     * empty string.
     */
    private static String names(List<City> cities) {
        StringBuilder out = new StringBuilder();
        for (City city : cities) {
            out.append(city.getName()).append(' ');
        }
        return out.toString().trim();
    }

    /**
     * The anonymous TypeToken subclass made at each call site keeps the element type, so Gson
     * builds BbkUserBean or MallItem objects instead of maps.
     */
    private static <T> ArrayList<T> parse(String json, TypeToken<ArrayList<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    @Test
    public void areaLevelsComeFromTheAsset() {
        // Null parent and grandparent ids select the top level; the asset holds ten provinces, and
        // index 8 is the one checked.
        List<City> provinces = AssetUtils.loadCities(app, null, null);
        assertEquals(10, provinces.size());
        assertEquals("四川省", provinces.get(8).getName());
        // A province id alone lists its cities; adding a city id lists that city's districts.
        assertEquals("广州市 深圳市", names(AssetUtils.loadCities(app, "440000", null)));
        assertEquals("荔湾区 天河区", names(AssetUtils.loadCities(app, "440000", "440100")));
        // A district id resolves two levels up to its province id.
        assertEquals("440000", AssetUtils.findCity(app, "440106").getGrandparent_id());
        // An unknown id still returns a City, with null id and name, so callers must check the
        // fields rather than the object.
        City unknown = AssetUtils.findCity(app, "999999");
        assertNull(unknown.getId());
        assertNull(unknown.getName());
    }

    @Test
    public void honourTitlesChangeAtEachBound() throws Exception {
        signIn("13800000001");
        String[] titles = {"码码虎虎", "快码加鞭", "手强码壮", "一码当先", "码不停蹄", "码到成功", "天码行空", "百码奔腾"};
        // Seven bounds split eight titles: each bound is the lowest point count of the next title.
        int[] bounds = {5, 10, 15, 20, 30, 40, 100};
        for (int i = 0; i < bounds.length; i++) {
            // Tries each bound and the value just below it, e.g. 14 and 15 for bound 15.
            for (int points = bounds[i] - 1; points <= bounds[i]; points++) {
                Intent intent = new Intent(app, BbkActivity.class).putExtra(BbkActivity.MONTH_POINTS, "" + points);
                // Below the bound keeps title i, at the bound moves to i + 1: 14 points gives
                // titles[2], 15 points titles[3].
                String title = titles[points < bounds[i] ? i : i + 1];
                assertEquals(points + " points", title, text(start(BbkActivity.class, intent), R.id.chenghao));
            }
        }
    }

    @Test
    public void rankingMasksOtherNamesAndColoursTheTopThree() {
        User me = new User();
        me.setId("7");
        // The saved user's id marks which ranking row belongs to the viewer.
        PreferenceUtilV2.saveUser(app, me);
        // The first row has no user object at all, which the adapter must survive.
        ArrayList<BbkUserBean> rows = parse("[{\"sum\":30,\"total_money\":900},"
                + "{\"user\":{\"id\":\"7\",\"name\":\"陈明明\"},\"sum\":20,\"total_money\":250},"
                + "{\"user\":{\"id\":\"8\",\"name\":\"欧阳小明\"},\"sum\":10,\"total_money\":100},"
                + "{\"user\":{\"id\":\"9\",\"name\":\"李\"},\"sum\":5,\"total_money\":0},"
                + "{\"user\":{\"id\":\"10\",\"name\":\"\"},\"sum\":1,\"total_money\":5}]",
                new TypeToken<ArrayList<BbkUserBean>>() { });
        BbkAdapter adapter = new BbkAdapter(app, rows);
        FrameLayout parent = new FrameLayout(app);
        // No user or an empty name shows three stars, the viewer's own row shows in full, another
        // name keeps its first character then stars, and a one-character name shows as it is.
        String[] shown = {"***", "陈明明", "欧***", "李", "***"};
        for (int i = 0; i < shown.length; i++) {
            TextView name = adapter.getView(i, null, parent).findViewById(R.id.name);
            assertEquals(shown[i], name.getText().toString());
            // The first three positions are red, the rest black.
            assertEquals(app.getColor(i < 3 ? R.color.red : R.color.black), name.getCurrentTextColor());
        }
        // Reusing the red view of row 0 for row 3 must reset it to black and rank 4 (position plus
        // one), so the adapter has to set colour and rank on every bind.
        View recycled = adapter.getView(0, null, parent);
        adapter.getView(3, recycled, parent);
        assertEquals(app.getColor(R.color.black), ((TextView) recycled.findViewById(R.id.rank)).getCurrentTextColor());
        assertEquals("4", ((TextView) recycled.findViewById(R.id.rank)).getText().toString());
    }

    @Test
    public void countPickerStaysBetweenOneAndTheStock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<MallItem> items = parse("[{\"id\":2,\"name\":\"红酒杯\",\"price\":200,\"stock\":2,"
                + "\"photo_url\":\"/images/item2.png\"}]", new TypeToken<ArrayList<MallItem>>() { });
        View row = new MallAdapter(activity, null, items).getView(0, null, new FrameLayout(activity));
        View picker = row.findViewById(R.id.add_count_container);
        TextView count = row.findViewById(R.id.count);
        // The picker stays hidden until the buy button is tapped.
        assertEquals(View.GONE, picker.getVisibility());
        row.findViewById(R.id.submit).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals("1", count.getText().toString());
        // With stock 2, two adds from 1 stop at 2.
        row.findViewById(R.id.add).performClick();
        row.findViewById(R.id.add).performClick();
        assertEquals("2", count.getText().toString());
        row.findViewById(R.id.minus).performClick();
        assertEquals("1", count.getText().toString());
        // A minus at 1 hides the picker instead of going to 0.
        row.findViewById(R.id.minus).performClick();
        assertEquals(View.GONE, picker.getVisibility());
        // Whatever an add did while the picker was hidden, the next submit starts again at 1.
        row.findViewById(R.id.add).performClick();
        row.findViewById(R.id.submit).performClick();
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void loginStateFollowsTheStoredUser() {
        // Empty preferences: not logged in, still to register, not pending.
        assertFalse(PreferenceUtilV2.isLogin(app));
        assertTrue(PreferenceUtilV2.isUserToRegister(app));
        assertFalse(PreferenceUtilV2.isPending(app));

        User user = new User();
        user.setId("5");
        user.setStatus("approved");
        PreferenceUtilV2.saveUser(app, user);
        // A saved user alone is not a login; a token is needed too.
        assertFalse("no token yet", PreferenceUtilV2.isLogin(app));
        PreferenceUtilV2.setToken(app, "t0k");
        assertTrue(PreferenceUtilV2.isLogin(app));
        // Logged in but without a shop id still counts as needing registration.
        assertTrue("no shop id", PreferenceUtilV2.isUserToRegister(app));
        assertFalse(PreferenceUtilV2.isPending(app));
        user.setShop_id("3");
        user.setStatus("pending");
        PreferenceUtilV2.saveUser(app, user);
        assertFalse(PreferenceUtilV2.isUserToRegister(app));
        assertTrue(PreferenceUtilV2.isPending(app));
        // The status check is case-sensitive, so a capitalised status is not pending.
        user.setStatus("Pending");
        PreferenceUtilV2.saveUser(app, user);
        assertFalse(PreferenceUtilV2.isPending(app));

        // Logout clears user and token but keeps the download link and the force-bind flag, and
        // getShop then returns a shop with an empty name rather than null.
        PreferenceUtilV2.saveDownloadLink(app, "http://host/app.apk");
        PreferenceUtilV2.forceBindWX(app, true);
        PreferenceUtilV2.logout(app);
        assertFalse(PreferenceUtilV2.isLogin(app));
        assertTrue(PreferenceUtilV2.isUserToRegister(app));
        assertEquals("", PreferenceUtilV2.getShop(app).getName());
        assertEquals("http://host/app.apk", PreferenceUtilV2.getDownloadLink(app));
        assertTrue(PreferenceUtilV2.isForceBindWX(app));
    }
}
