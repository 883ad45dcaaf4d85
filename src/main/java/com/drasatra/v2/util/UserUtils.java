/*
 * Acts as a thin facade over PreferenceUtilV2 for login state, the user, the shop, the token and
 * the WXID. It keeps the stored token in step with HttpUtil's token: saveToken writes both, logout
 * clears both, and init copies the stored token into HttpUtil. Run init before authenticated
 * requests whenever HttpUtil has not yet been given the token.
 */
package com.drasatra.v2.util;

import android.content.Context;

import com.drasatra.util.HttpUtil;
import com.drasatra.util.PreferenceUtilV2;
import com.drasatra.v2.data.Restaurant;
import com.drasatra.v2.data.User;

public class UserUtils {

    /**
     * 获取是否已登录
     */
    public static boolean isLoggedIn(Context context){
        return PreferenceUtilV2.isLogin(context);
    }

    public static boolean isPending(Context context){
        return PreferenceUtilV2.isPending(context);
    }

    /**
     * 用户是否需要注册
     */
    public static boolean isUserToUpdateProfile(Context context){
        // The name differs from its delegate, which is isUserToRegister.
        return PreferenceUtilV2.isUserToRegister(context);
    }

    public static void saveUser(Context context, User user){
       PreferenceUtilV2.saveUser(context, user);
    }

    public static void saveShop(Context context, Restaurant shop){
        PreferenceUtilV2.saveShop(context, shop);
    }

    public static Restaurant getShop(Context context){
        return PreferenceUtilV2.getShop(context);
    }

    public static void saveToken(Context context, String token){
        PreferenceUtilV2.setToken(context, token);
        // The token is persisted first and then handed to HttpUtil for requests.
        HttpUtil.setUserToken(token);
    }

    public static void saveWXID(Context context, String wxID){
        PreferenceUtilV2.saveWXID(context, wxID);
    }

    public static String getWXID(Context context){
        return PreferenceUtilV2.getWxid(context);
    }

    public static void logout(Context context){
        PreferenceUtilV2.logout(context);
        // An empty string, not null, clears the HTTP token.
        HttpUtil.setUserToken("");
    }

    public static void init(Context context){
        String token = PreferenceUtilV2.getToken(context);
        HttpUtil.setUserToken(token);
    }

    public static User getUser(Context context){
        return PreferenceUtilV2.getUser(context);
    }

}
