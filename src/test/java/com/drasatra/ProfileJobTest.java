/*
 * Walks the profile form through both of its modes against the test server. A new phone number
 * registers with a typed-in shop and an area picked level by level. A signed-in user switches to a
 * shop found by search. Picker screens are driven inside pick, which hands their result back to
 * the profile as the system would. Outcomes are read from the server's users and shops tables and
 * from the shop that UserUtils keeps on the device.
 */
package com.drasatra;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drasatra.activity.MainActivity;
import com.drasatra.v2.activity.FindRestaurantActivity;
import com.drasatra.v2.activity.SelectCityActivity;
import com.drasatra.v2.activity.UpdateProfileActivity;
import com.drasatra.v2.activity.UserPendingActivity;
import com.drasatra.v2.data.City;
import com.drasatra.v2.data.Restaurant;
import com.drasatra.v2.util.UserUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering (a new shop, a district) and updating the profile from the My tab. */
public class ProfileJobTest extends JobSupport {

    /** Opens a picker from the profile, lets it act, then hands its result back as the system does. */
    private <T extends Activity> T pick(UpdateProfileActivity profile, int tapId, Class<T> type,
                                         Consumer<T> act) {
        // The picker must finish inside act. Its result code and intent are then delivered to the
        // profile, because Robolectric does not pass results between activities by itself.
        profile.findViewById(tapId).performClick();
        T picker = next(profile, type);
        act.accept(picker);
        assertTrue(picker.isFinishing());
        shadowOf(profile).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        return picker;
    }

    /** Scrolls the city picker's list down to the row of the given name and taps it. */
    private static void tapRow(SelectCityActivity select, String name) {
        // Only laid-out rows exist as children, so each pass checks the visible rows and then
        // scrolls half a screen further, for at most five passes.
        RecyclerView list = select.findViewById(R.id.province_list_view);
        for (int page = 0; page < 5; page++) {
            // Idling first lets the list lay out the rows reloaded after the previous tap, such as
            // the cities that follow a province.
            shadowOf(getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Each row carries its City as the view tag, and the name must match exactly.
                if (name.equals(((City) row.getTag()).getName())) {
                    row.performClick();
                    return;
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
        }
        // The failure message lists what was on screen.
        throw new AssertionError(name + " not listed: " + screenText(list));
    }

    private static JsonObject find(String table, String key, String value) {
        // Returns the first row whose key holds the value, or null if no row does.
        for (JsonElement e : server.db().getAsJsonArray(table)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void registerWithANewShopGoesToReview() throws Exception {
        signIn("13800000042");
        UpdateProfileActivity profile = start(UpdateProfileActivity.class);
        // The loading dialog closes once the profile has come back from the server.
        waitUntil("the profile", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(profile, R.id.register_name));      // the server's name is the phone
        // A new user sees the registration block, and registering with empty fields is refused on
        // the device.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.register_info).getVisibility());
        profile.findViewById(R.id.register).performClick();
        assertEquals("请填写全部信息", ShadowToast.getTextOfLatestToast());

        pick(profile, R.id.register_shop, FindRestaurantActivity.class, find -> {
            ((EditText) find.findViewById(R.id.search_view)).setText("珠江新城小馆");
            find.findViewById(R.id.confirm).performClick();
        });
        assertEquals("珠江新城小馆", text(profile, R.id.register_shop));
        pick(profile, R.id.register_shop_city, SelectCityActivity.class, select -> {
            // The three taps pick province, city and district in turn, and the profile shows them
            // joined by spaces.
            tapRow(select, "广东省");
            tapRow(select, "广州市");
            tapRow(select, "天河区");
        });
        assertEquals("广东省 广州市 天河区", text(profile, R.id.register_shop_city));
        ((EditText) profile.findViewById(R.id.register_name)).setText("陈明");
        ((EditText) profile.findViewById(R.id.register_shop_address)).setText("珠江东路6号");
        profile.findViewById(R.id.sex_female).performClick();
        profile.findViewById(R.id.register).performClick();

        waitUntil("the review toast", () -> "已提交审核".equals(ShadowToast.getTextOfLatestToast()));
        // After the review toast, the profile waits two seconds of looper time before it opens the
        // pending screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(profile, UserPendingActivity.class);
        JsonObject shop = find("shops", "name", "珠江新城小馆");
        assertNotNull(shop);
        // The picked area is stored as the new shop's area_id 440106. The user is left pending and
        // linked to that shop's id.
        assertEquals("440106", shop.get("area_id").getAsString());
        assertEquals("珠江东路6号", shop.get("address").getAsString());
        JsonObject user = find("users", "telephone", "13800000042");
        assertEquals("pending", user.get("status").getAsString());
        assertEquals(shop.get("id").getAsString(), user.get("shop_id").getAsString());
        assertEquals("陈明", user.get("name").getAsString());
        assertEquals("female", user.get("gender").getAsString());
        // The chosen shop is also kept on the device.
        Restaurant saved = UserUtils.getShop(profile);
        assertEquals("珠江新城小馆", saved.getName());
        assertEquals("440106", saved.getArea_id());
    }

    @Test
    public void updateFromTheMyTabTakesAListedShop() throws Exception {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.personal_info).performClick();
        UpdateProfileActivity profile = next(main, UpdateProfileActivity.class);
        waitUntil("the prefilled profile", () -> "张伟".equals(text(profile, R.id.register_name)));
        // A signed-in user sees no registration block, and the shop's area comes prefilled and
        // locked.
        assertEquals(View.GONE, profile.findViewById(R.id.register_info).getVisibility());
        assertEquals("天河一号酒家", text(profile, R.id.register_shop));
        assertEquals("广东省 广州市 天河区", text(profile, R.id.register_shop_city));
        assertEquals("天河路1号", text(profile, R.id.register_shop_address));
        assertFalse(profile.findViewById(R.id.register_shop_city).isEnabled());

        pick(profile, R.id.register_shop, FindRestaurantActivity.class, find -> {
            ((EditText) find.findViewById(R.id.search_view)).setText("荔湾");
            ListView list = find.findViewById(R.id.restaurants_results);
            waitUntil("the shops found", () -> list.getAdapter().getCount() == 1);
            list.performItemClick(null, 0, 0);
        });
        assertEquals("荔湾老字号", text(profile, R.id.register_shop));
        assertEquals("广东省 广州市 荔湾区", text(profile, R.id.register_shop_city));
        profile.findViewById(R.id.register).performClick();

        waitUntil("the update toast", () -> "更新信息成功".equals(ShadowToast.getTextOfLatestToast()));
        // Updating closes the profile, and the user now points at shop 2 with area 440103.
        assertTrue(profile.isFinishing());
        JsonObject user = find("users", "telephone", "13800000001");
        assertEquals("2", user.get("shop_id").getAsString());
        assertEquals("440103", user.get("area_id").getAsString());
        assertEquals("荔湾老字号", UserUtils.getShop(profile).getName());
    }
}
