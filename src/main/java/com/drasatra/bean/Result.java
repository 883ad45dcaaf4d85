package com.drasatra.bean;

/**
 * 接口返回结果：status 与 msg，均保持原字符串。
 */
public class Result {
	private String status;
	private String msg;

	public Result(String status, String msg) {
		this.status = status;
		this.msg = msg;
	}

	/**
	 * The reply's "status".
	 */
	public String getErrCode() {
		return status;
	}

	/**
	 * The reply's "msg".
	 */
	public String getErrMsg() {
		return msg;
	}
}
