package com.drasatra.util;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json 解析。A body of another shape, or empty text, gives null instead of an exception, so a
 * caller that then calls a method on the result lands in its own catch.
 */
public class GsonUtil {
	private static final Gson GSON = new Gson();

	public static <T> T parseObjectFromJson(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			LogUtil.showLog(null, "GsonUtil", Log.WARN, e.toString());
			return null;
		}
	}

	public static <T> T parseObjectFromJson(String json, Type type) {
		try {
			return GSON.fromJson(json, type);
		} catch (Exception e) {
			LogUtil.showLog(null, "GsonUtil", Log.WARN, e.toString());
			return null;
		}
	}
}
