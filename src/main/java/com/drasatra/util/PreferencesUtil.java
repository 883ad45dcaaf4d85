/*
 * Stores WeChat login data and a few app flags in several private SharedPreferences files, one per
 * concern: OAuth tokens, WeChat profile, a login flag, a verification record and selected address
 * ids. Each save method opens its file and commits synchronously, and each getter opens the same
 * file and falls back to defaults for missing keys. clearData wipes four of these files in one
 * call but leaves the saved address ids in place. The OAuth and profile keys match the JSON keys
 * Parser reads, so a parsed object can be saved and restored field for field.
 */
package com.drasatra.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasatra.bean.WXUser;
import com.drasatra.bean.WXUserInfo;

public class PreferencesUtil {

    private static String CHECK = "check";
    private static String LATITUDE = "latitude";
    private static String LONGITUDE = "longitude";

    /**
     * These constants name separate SharedPreferences files, not keys inside one file.
     */
    public static final String WX_USER_OAUTH = "wx_user_OAuth";
    public static final String WX_USER_INFO = "wx_user_info";
    public static final String USER_ACTION = "action";
    public static final String USER_LBS = "userLBS";

    public static final String WX_USER_IS_LOGIN = "wx_user_is_login";
    public static final String WX_IS_VERIFICATION = "wx_is_verification";
    public static final String WX_ADDS = "wx_adds";

    /**
     * Replaces every OAuth field at once; all values are stored as strings, including expires_in.
     */
    public static void saveWXUser(Context ctx, WXUser WXuser) {
        SharedPreferences sp = ctx.getSharedPreferences(WX_USER_OAUTH,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("access_token", WXuser.getAccess_token());
        editor.putString("expires_in", WXuser.getExpires_in());
        editor.putString("refresh_token", WXuser.getRefresh_token());
        editor.putString("openid", WXuser.getOpenid());
        editor.putString("scope", WXuser.getScope());
        editor.putString("unionid", WXuser.getUnionid());

        editor.commit();
    }

    /**
     * Always returns a WXUser, never null. With nothing saved every field is "", so an empty
     * openid is what marks the nothing-saved case.
     */
    public static WXUser getWXUser(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(WX_USER_OAUTH,
                Context.MODE_PRIVATE);

        String access_token = sp.getString("access_token", "");
        String expires_in = sp.getString("expires_in", "");
        String refresh_token = sp.getString("refresh_token", "");
        String openid = sp.getString("openid", "");
        String scope = sp.getString("scope", "");
        String unionid = sp.getString("unionid", "");

        return new WXUser(access_token, expires_in, refresh_token,
                openid, scope, unionid);
    }

    public static void saveWXUserInfo(Context ctx, WXUserInfo WXuserInfo) {
        SharedPreferences sp = ctx.getSharedPreferences(WX_USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("openid", WXuserInfo.getOpenid());
        editor.putString("nickname", WXuserInfo.getNickname());
        editor.putString("sex", WXuserInfo.getSex());
        editor.putString("language", WXuserInfo.getLanguage());
        editor.putString("city", WXuserInfo.getCity());
        editor.putString("province", WXuserInfo.getProvince());
        editor.putString("country", WXuserInfo.getCountry());
        editor.putString("headimgurl", WXuserInfo.getHeadimgurl());
        editor.putString("privilege", WXuserInfo.getPrivilege());

        editor.commit();
    }

    /**
     * Unlike getWXUser, this returns null when no openid is stored, so a saved profile with an
     * empty openid is also treated as absent.
     */
    public static WXUserInfo getWXUserInfo(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(WX_USER_INFO,
                Context.MODE_PRIVATE);

        String openid = sp.getString("openid", "");
        String nickname = sp.getString("nickname", "");
        String sex = sp.getString("sex", "");
        String language = sp.getString("language", "");
        String city = sp.getString("city", "");
        String province = sp.getString("province", "");
        String country = sp.getString("country", "");
        String headimgurl = sp.getString("headimgurl", "");
        String privilege = sp.getString("privilege", "");

        WXUserInfo user = null;

        if (!"".equals(openid)) {
            user = new WXUserInfo(openid, nickname, sex, language, city,
                    province, country, headimgurl, privilege);
        }

        return user;
    }

    /**
     * Clears the OAuth, profile, login-flag and verification files. The WX_ADDS file is not
     * touched, so getAddressInfo still returns the last saved ids afterwards.
     */
    public static void clearData(Context ctx) {
        SharedPreferences dataOauth = ctx.getSharedPreferences(WX_USER_OAUTH,
                Context.MODE_PRIVATE);
        dataOauth.edit().clear().commit();

        SharedPreferences dataInfo = ctx.getSharedPreferences(WX_USER_INFO,
                Context.MODE_PRIVATE);
        dataInfo.edit().clear().commit();

        SharedPreferences isLogin = ctx.getSharedPreferences(WX_USER_IS_LOGIN,
                Context.MODE_PRIVATE);
        isLogin.edit().clear().commit();

        SharedPreferences ver = ctx.getSharedPreferences(WX_IS_VERIFICATION,
                Context.MODE_PRIVATE);
        ver.edit().clear().commit();
    }

    public static void saveIsLogin(Context ctx, boolean isLogin) {
        SharedPreferences sp = ctx.getSharedPreferences(WX_USER_IS_LOGIN,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isLogin", isLogin);
        editor.commit();
    }

    /**
     * Reads the flag written by saveIsLogin; it is false when nothing is stored or after
     * clearData.
     */
    public static boolean isLogin(Context ctx) {
        SharedPreferences dataOauth = ctx.getSharedPreferences(WX_USER_IS_LOGIN,
                Context.MODE_PRIVATE);
        return dataOauth.getBoolean("isLogin", false);
    }

    public static void saveVerification(Context ctx, String userName,
                                        String userShop, String userCity) {
        SharedPreferences sp = ctx.getSharedPreferences(WX_IS_VERIFICATION,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_name", userName);
        editor.putString("user_shop", userShop);
        editor.putString("user_city", userCity);

        editor.commit();
    }

    /**
     * Stores three integer ids; getAddressInfo returns them in the same order.
     */
    public static void saveAdds(Context ctx, int province, int city, int county) {
        SharedPreferences sp = ctx.getSharedPreferences(WX_ADDS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("province", province);
        editor.putInt("city", city);
        editor.putInt("county", county);

        editor.commit();
    }

    public static int[] getAddressInfo(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(WX_ADDS,
                Context.MODE_PRIVATE);

        // When nothing is saved the defaults are 8 for province and 0 for city and county, so a
        // fresh install returns {8, 0, 0}.
        int province = sp.getInt("province", 8);
        int city = sp.getInt("city", 0);
        int county = sp.getInt("county", 0);

        return new int[]{province, city, county};
    }

    /**
     * Compares the saved record with the arguments using String.equals, so all three must match
     * exactly, including case. With nothing saved the stored values are "", so the result is true
     * only when all three arguments are also "". A null argument always gives false.
     */
    public static boolean isVerification(Context ctx, String userName,
                                         String userShop, String userCity) {
        SharedPreferences sp = ctx.getSharedPreferences(WX_IS_VERIFICATION,
                Context.MODE_PRIVATE);
        String name = sp.getString("user_name", "");
        String shop = sp.getString("user_shop", "");
        String city = sp.getString("user_city", "");

        return name.equals(userName) && shop.equals(userShop)
                && city.equals(userCity);
    }

}
