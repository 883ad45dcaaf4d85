package com.drasatra.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	/**
	 * level is an android.util.Log priority: 2 VERBOSE, 3 DEBUG, 4 INFO, 5 WARN, 6 ERROR,
	 * 7 ASSERT. Other values are dropped. ctx may be null.
	 */
	public static void showLog(Context ctx, String tag, int level, String msg) {
		if (level >= Log.VERBOSE && level <= Log.ASSERT) {
			Log.println(level, tag, String.valueOf(msg));
		}
	}
}
