/*
 * Holds the fields of a WeChat OAuth access_token reply under that reply's own key names. Each
 * field has a plain getter and none has a setter.
 */
package com.drasatra.bean;

/**
 * 微信授权信息（access_token 接口的返回）
 */
public class WXUser {
	private String access_token;
	/**
	 * The token's lifetime in seconds, kept as text; it has to be parsed before it can be compared
	 * with a clock.
	 */
	private String expires_in;
	private String refresh_token;
	private String openid;
	private String scope;
	private String unionid;

	public WXUser(String access_token, String expires_in, String refresh_token,
			String openid, String scope, String unionid) {
		this.access_token = access_token;
		this.expires_in = expires_in;
		this.refresh_token = refresh_token;
		this.openid = openid;
		this.scope = scope;
		this.unionid = unionid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public String getOpenid() {
		return openid;
	}

	public String getScope() {
		return scope;
	}

	public String getUnionid() {
		return unionid;
	}
}
