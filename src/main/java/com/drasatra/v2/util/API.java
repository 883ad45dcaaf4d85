/*
 * Holds the server base address and the relative endpoint paths, and joins them into full request
 * or image URLs.
 */
package com.drasatra.v2.util;

public class API {

    /**
     * Read once when the class loads; the fallback applies only when the system property is unset.
     * It has no trailing slash because every path below starts with one.
     */
    private static String URL = System.getProperty("drasatra.server", "http://app.vendor.example");

    public static String GET_VERIFICATION = "/sms/code";
    public static String LOGIN = "/login";
    /**
     * GET_USER_INFO and UPDATE_USER_INFO share the same path.
     */
    public static String GET_USER_INFO = "/users/@me";
    public static String UPDATE_USER_INFO = "/users/@me";
    public static String GET_USER_STATICS = "/users/@me/statics";
    public static String GET_SHOPS = "/shops";
    public static String POST_SHOP = "/shops";
    public static String GET_NEWS = "/news";
    public static String POST_SCAN = "/scans";
    public static String GET_SCAN_RECORD = "/users/@me/scans";
    public static String GET_STORE_ITEMS = "/store/items";
    public static String POST_STORE_ITEM = "/store/orders";
    public static String GET_ORDER_ITEMS= "/store/users/@me/orders";
    public static String GET_SCAN_RANK = "/scans/rank";
    public static String GET_SETTINGS = "/settings";
    public static String SEND_FEEDBACK = "/feedbacks";
    public static String GET_WALLET_LOG = "/wallet/log";
    public static String WITHDRAW_MONEY = "/withdraw";

    /**
     * For example, getUrl(LOGIN) yields the base, then "/api", then "/login".
     */
    public static String getUrl(String url){
        return URL + "/api" + url;
    }

    /**
     * Joins the path straight to the base, with no "/api" segment.
     */
    public static String getImageUrl(String url){
        return URL + url;
    }

}
