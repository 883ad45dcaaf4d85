package com.drasatra.util;

import android.os.Environment;

/**
 * 公用常量
 */
public class FusionCode {
	/**
	 * SD卡根目录，不以 "/" 结尾
	 */
	public static final String SD_ROOTPATH = Environment.getExternalStorageDirectory().getPath();
}
