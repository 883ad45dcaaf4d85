/*
 * Holds a user record from the v1 FindUserInfo reply as fourteen string fields, set once in the
 * constructor. Only the nickname and the shop can be read back.
 */
package com.drasatra.bean;

/**
 * 用户信息（v1 FindUserInfo）。Every field is kept as the string it was given.
 */
public class User {
	private String id;
	private String number;
	private String openID;
	private String nickName;
	private String realName;
	private String sex;
	private String userMobile;
	/**
	 * Kept as given; no getter returns it.
	 */
	private String userPwd;
	private String userEmail;
	private String userCity;
	private String userShop;
	private String integral;
	private String balance;
	private String rState;

	/**
	 * All fourteen parameters are Strings, so swapping two of them still compiles; the argument
	 * order must match the parameter list exactly.
	 */
	public User(String id, String number, String openID, String nickName,
			String realName, String sex, String userMobile, String userPwd,
			String userEmail, String userCity, String userShop,
			String integral, String balance, String rState) {
		this.id = id;
		this.number = number;
		this.openID = openID;
		this.nickName = nickName;
		this.realName = realName;
		this.sex = sex;
		this.userMobile = userMobile;
		this.userPwd = userPwd;
		this.userEmail = userEmail;
		this.userCity = userCity;
		this.userShop = userShop;
		this.integral = integral;
		this.balance = balance;
		this.rState = rState;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserShop() {
		return userShop;
	}
}
