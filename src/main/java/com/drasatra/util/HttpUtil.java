package com.drasatra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用户 token 与网络图片。The token set here is sent by v2 HttpUtils on every request.
 */
public class HttpUtil {
	private static String userToken = "";

	public static void setUserToken(String token) {
		userToken = token;
	}

	public static String getUserToken() {
		return userToken;
	}

	/**
	 * Fetches and decodes the image at url. Any failure, a bad address included, gives null.
	 */
	public static Bitmap getLocalOrNetBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream input = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (Exception e) {
			LogUtil.showLog(null, "HttpUtil", Log.ERROR, e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
