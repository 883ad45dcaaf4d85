package com.drasatra.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载。Call it off the main thread.
 */
public class HttpDownloadUtil {

	/**
	 * Downloads url into FusionCode.SD_ROOTPATH + path + fileName through SDCardUtil, which
	 * reports progress to handler and notice. With isReplace false an existing file is kept and
	 * nothing is fetched.
	 *
	 * @return 0 成功, -1 失败
	 */
	public int httpDownFileRe(String url, String path, String fileName, boolean isReplace,
			Handler handler, NotificationUtil notice, Context context) {
		if (!isReplace && new File(FusionCode.SD_ROOTPATH + path, fileName).exists()) {
			return 0;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream input = conn.getInputStream();
			try {
				File file = SDCardUtil.getInstance().write2SDFromInput(path, fileName, input,
						handler, conn.getContentLength(), notice);
				return file != null ? 0 : -1;
			} finally {
				input.close();
			}
		} catch (Exception e) {
			LogUtil.showLog(context, "HttpDownloadUtil", Log.ERROR, e.toString());
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
