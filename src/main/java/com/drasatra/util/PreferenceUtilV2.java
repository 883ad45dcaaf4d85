/*
 * Persists the signed-in user, their shop, an auth token and a few flags in one private
 * SharedPreferences file named user, and rebuilds User and Restaurant objects from it. Each method
 * opens the file itself, and every writer commits synchronously, so the next call can read the
 * value. The shop data is split: the shop id is written only by saveUser, while getShop reads it
 * together with the name, area and address that saveShop writes. Readers default absent strings to
 * "" and never return null.
 */
package com.drasatra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drasatra.v2.data.Restaurant;
import com.drasatra.v2.data.User;

/**
 * Extends PreferencesUtil so its WeChat helpers are reachable through this class. Its static
 * isLogin hides the parent's: PreferenceUtilV2.isLogin checks the user id and token, while
 * PreferencesUtil.isLogin reads a separate boolean flag in another file.
 */
public class PreferenceUtilV2 extends PreferencesUtil{
    private final static String USER_TABLE = "user";
    private final static String USER_ID = "user_id";
    private final static String USER_NAME = "user_name";
    private final static String GENDER = "gender";
    private final static String SHOP_ID = "shop_id";
    private final static String SHOP_NAME = "shop_name";
    private final static String AREA_ID = "area_id";
    private final static String SHOP_AREA_ID = "shop_area_id";
    private final static String SHOP_ADDRESS = "shop_address";
    private final static String USER_PHONE = "user_phone";
    private final static String WXID = "wxid";
    private final static String TOKEN = "token";
    private final static String DOWNLOAD_LINK = "download_link";
    private final static String STATUS = "status";
    private final static String FORCE_BIND_WX= "force_bind_wx";

    /**
     * The token is not written here; it is stored separately with setToken, and isLogin needs
     * both. Shop name, shop area and address are left untouched.
     */
    public static void saveUser(Context ctx, User user) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(USER_ID, user.getId());
        editor.putString(USER_NAME, user.getName());
        editor.putString(USER_PHONE, user.getTelephone());
        editor.putString(SHOP_ID, user.getShop_id());
        editor.putString(AREA_ID, user.getArea_id());
        editor.putString(GENDER, user.getGender());
        editor.putString(STATUS, user.getStatus());
        editor.putString(WXID, user.getWechat_openid());

        editor.commit();
    }

    /**
     * Defaults to false until forceBindWX stores a value.
     */
    public static boolean isForceBindWX(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);

        return sp.getBoolean(FORCE_BIND_WX, false);
    }

    public static void forceBindWX(Context ctx, boolean forceCheck){
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean(FORCE_BIND_WX, forceCheck);

        editor.commit();
    }

    public static String getDownloadLink(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);

        return sp.getString(DOWNLOAD_LINK, "");
    }

    public static void saveDownloadLink(Context ctx, String link){
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(DOWNLOAD_LINK, link);
        editor.commit();
    }

    /**
     * Writes only name, area id and address. The shop id stored by saveUser is not overwritten, so
     * getShop combines data from both writers.
     */
    public static void saveShop(Context ctx, Restaurant shop) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(SHOP_NAME, shop.getName());
        editor.putString(SHOP_AREA_ID, shop.getArea_id());
        editor.putString(SHOP_ADDRESS, shop.getAddress());

        editor.commit();
    }

    /**
     * Always returns a new Restaurant. With nothing saved, every field is the empty string.
     */
    public static Restaurant getShop(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);

        Restaurant shop = new Restaurant();
        shop.setId(sp.getString(SHOP_ID, ""));
        shop.setName(sp.getString(SHOP_NAME, ""));
        shop.setArea_id(sp.getString(SHOP_AREA_ID, ""));
        shop.setAddress(sp.getString(SHOP_ADDRESS, ""));

        return shop;
    }

    public static User getUser(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);
        User user = new User();

        user.setId(sp.getString(USER_ID, ""));
        user.setName(sp.getString(USER_NAME, ""));
        user.setTelephone(sp.getString(USER_PHONE, ""));
        user.setArea_id(sp.getString(AREA_ID, ""));
        user.setShop_id(sp.getString(SHOP_ID, ""));
        user.setGender(sp.getString(GENDER, ""));
        user.setStatus(sp.getString(STATUS, ""));
        user.setWechat_openid(sp.getString(WXID, ""));

        return user;
    }

    public static void saveWXID(Context ctx, String wxId) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(WXID, wxId);

        editor.commit();
    }

    public static String getWxid(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);

        return sp.getString(WXID, "");
    }

    public static void setToken(Context ctx, String token) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(TOKEN, token);
        editor.commit();
    }

    public static String getToken(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);
        return sp.getString(TOKEN, "");
    }

    /**
     * True only when both a user id and a non-empty token are stored. After logout the token is
     * "", so this returns false even if a user id remains.
     */
    public static boolean isLogin(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);
        String userId = sp.getString(USER_ID, "");
        String accessToken = getToken(ctx);

        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken);
    }

    /**
     * True whenever the stored shop id is missing or empty. The check does not look at the user id
     * or the token.
     */
    public static boolean isUserToRegister(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);
        String shop_id = sp.getString(SHOP_ID, "");

        return TextUtils.isEmpty(shop_id);
    }

    /**
     * Exact, case-sensitive match on the stored status, so "Pending" or an absent value gives
     * false.
     */
    public static boolean isPending(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(USER_TABLE, Context.MODE_PRIVATE);
        String status = sp.getString(STATUS, "");

        return "pending".equals(status);
    }

    /**
     * Overwrites the user and shop fields with whatever a fresh User and Restaurant return, then
     * blanks the token. The download link, the force-bind flag and the files managed by
     * PreferencesUtil are left as they are.
     */
    public static void logout(Context ctx){
        saveUser(ctx, new User());
        saveShop(ctx, new Restaurant());
        setToken(ctx, "");
    }

}
