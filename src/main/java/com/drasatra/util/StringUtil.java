package com.drasatra.util;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * 
 * <p>
 * <b>判断字符串的帮助类</b>
 * </p>
 * 
 */
public class StringUtil {
	/**
	 * <p>
	 * <b>TODO</b>判断字符串空
	 * </p>
	 * @param string 需要判断的字符串
	 * @return 空返回false 非空返回true
	 */
	public static boolean isStringNull(String string) {
		// Returns true only for non-blank text. A string made only of ASCII whitespace or only of
		// full-width spaces (U+3000) counts as empty.
		return string != null && string.length() > 0
				&& string.trim().length() > 0
				&& string.replace("\u3000", "").length() > 0;
	}

	/**
	 * <p>
	 * <b>TODO</b>判断字符串空且达到数量
	 * </p>
	 * 
	 * @param string
	 * @param length
	 * @return
	 */
	public static boolean isStringLength(String string, int length) {
		return isStringNull(string) && string.length() >= length;
	}

	/**
	 * <p>
	 * <b>TODO</b>相同字符串
	 * </p>
	 * 
	 * @param string1
	 * @param string2
	 * @return
	 */
	public static boolean isStringEqual(String string1, String string2) {
		// Two blank strings give false, even when they are identical.
		return isStringNull(string1) && isStringNull(string2) ? string1
				.equals(string2) : false;
	}

	/**
	 * 得到整数的小数位
	 * 
	 * @param numberStr
	 * @param digit
	 * @return String
	 */
	public static String getDecimal(String numberStr, int digit) {
		String resultStr;
		if (!"0".equals(numberStr)) {
			// The value must parse as an int and is always formatted with two decimals, e.g.
			// "1234" with digit 100 gives "12.34". Only "0" gets a digit-dependent number of
			// decimal places.
			float rmb = (float) Integer.parseInt(numberStr) / digit;
			DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
			resultStr = decimalFormat.format(rmb);
		} else {
			switch (digit) {
			case 10:
				resultStr = "0.0";
				break;
			case 100:
				resultStr = "0.00";
				break;
			case 1000:
				resultStr = "0.000";
				break;
			case 10000:
				resultStr = "0.0000";
				break;
			default:
				resultStr = "0.00";
				break;
			}
		}
		return resultStr;
	}

	/**
	 * 
	 * <p>
	 * <b>TODO把时间中的时分秒－秒去掉</b>
	 * </p>
	 * 
	 * @param timeStr
	 * @return
	 */
	public static String removeSec(String timeStr) {

		if (isStringNull(timeStr)) {
			// Requires a ':' in the string, e.g. "12:30:45" gives "12:30".
			int index = timeStr.lastIndexOf(":");
			return timeStr.substring(0, index);
		}

		return "";
	}

	
	/**
     * <pre>
     * 字符编码转换
     * String   s   =   "药品";   
     * StringUtil.changeStrCode（s, "GBK", "utf-8") 
     * </pre>
     */
    public static String changeStrCode(String str, String oldCode, String newCode) {
    	try {
			// Encodes with oldCode and decodes the bytes as newCode. An unsupported charset
			// returns str unchanged.
			return new String(str.getBytes(oldCode), newCode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
    }
	
    /**
	 * 
	 * @param urlFile
	 * @return
	 */
	public static String url2FileName(String urlFile) {
		if (urlFile == null) {
			return "";
		}
		//处理空格字符
		String urls = urlFile.trim().replace(" ", "");
		if ("".equals(urls))
			return "";
		int idx = urls.lastIndexOf("/");
		// A "/" at position 0, or no "/" at all, yields "".
		if (idx>0)
			return urls.substring(idx + 1);
		return "";
	}
}
