/*
 * Builds the GET urls for the v1 server. Each method appends its endpoint name and query to the
 * base address in URL, passing every string value through encode and appending int values as
 * decimal. Nothing is sent from here; the caller hands the finished string to an HTTP client.
 */
package com.drasatra.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * v1 服务器接口地址。Every call is a GET of base + "/v1/Name?k=v&..."; values are URL-encoded
 * UTF-8, and null is sent as empty.
 */
public class API {

	/**
	 * The base comes from the system property drasatra.server if it is set, otherwise from the
	 * default. It is read once when the class loads, so setting the property later has no effect.
	 * It must not end with "/", or each path gets a double slash.
	 */
	private static String URL = System.getProperty("drasatra.server", "http://api.vendor.example");

	/**
	 * type is "province", "city" or "district"; id is the parent's id, 0 for provinces.
	 */
	public static String getAddressList(String type, int id) {
		// For example, getAddressList("city", 11) gives the base plus
		// "/v1/GetAddressList?type=city&id=11".
		return URL + "/v1/GetAddressList?type=" + encode(type) + "&id=" + id;
	}

	public static String getFindUserInfo(String userid, String openid) {
		return URL + "/v1/FindUserInfo?userid=" + encode(userid) + "&openid=" + encode(openid);
	}

	public static String getUserUpdata(String openid, String name, String tel, String province,
			String city, String county, String shop, String address) {
		return URL + "/v1/UserUpdata?openid=" + encode(openid) + "&name=" + encode(name)
				+ "&tel=" + encode(tel) + "&province=" + encode(province) + "&city=" + encode(city)
				+ "&county=" + encode(county) + "&shop=" + encode(shop) + "&address=" + encode(address);
	}

	public static String getVerification(String openid, String tel) {
		return URL + "/v1/Verification?openid=" + encode(openid) + "&tel=" + encode(tel);
	}

	public static String getUserRegister(String openid, String name, String phone, String province,
			String city, String county, String shop, String address) {
		return URL + "/v1/UserRegister?openid=" + encode(openid) + "&name=" + encode(name)
				+ "&phone=" + encode(phone) + "&province=" + encode(province) + "&city=" + encode(city)
				+ "&county=" + encode(county) + "&shop=" + encode(shop) + "&address=" + encode(address);
	}

	public static String getUserDetailed(String openid) {
		return URL + "/v1/UserDetailed?openid=" + encode(openid);
	}

	/**
	 * money is in fen.
	 */
	public static String transferMoney(String openid, int money) {
		// The amount is an int in fen, so 1000 asks for 10 yuan; a negative value is appended with
		// its minus sign.
		return URL + "/v1/TransferMoney?openid=" + encode(openid) + "&money=" + money;
	}

	/**
	 * page is 0-based.
	 */
	public static String getPackagePushList(String openid, String page, String size, String type) {
		// page and size are strings that get encoded, so a non-numeric value reaches the server
		// unchecked.
		return URL + "/v1/PackagePushList?openid=" + encode(openid) + "&page=" + encode(page)
				+ "&size=" + encode(size) + "&type=" + encode(type);
	}

	public static String getShareInfo() {
		return URL + "/v1/ShareInfo";
	}

	/**
	 * null becomes empty text, so "&tel=" is sent with no value rather than the word "null".
	 * Spaces become "+", because URLEncoder encodes form data.
	 */
	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// does, the value goes out unencoded.
			return value;
		}
	}
}
