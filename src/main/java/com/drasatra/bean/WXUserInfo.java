/*
 * Holds a WeChat userinfo reply: the openid, nickname, sex, language, location, avatar url and
 * privilege list. All are strings with one getter each and no setters.
 */
package com.drasatra.bean;

/**
 * 微信用户信息（userinfo 接口的返回）。privilege is kept as its JSON text.
 */
public class WXUserInfo {
	private String openid;
	private String nickname;
	private String sex;
	private String language;
	private String city;
	private String province;
	private String country;
	private String headimgurl;
	/**
	 * This is the JSON array's text, not a list, so a caller has to parse it to read single
	 * entries.
	 */
	private String privilege;

	public WXUserInfo(String openid, String nickname, String sex,
			String language, String city, String province, String country,
			String headimgurl, String privilege) {
		this.openid = openid;
		this.nickname = nickname;
		this.sex = sex;
		this.language = language;
		this.city = city;
		this.province = province;
		this.country = country;
		this.headimgurl = headimgurl;
		this.privilege = privilege;
	}

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getLanguage() {
		return language;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getCountry() {
		return country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getPrivilege() {
		return privilege;
	}
}
