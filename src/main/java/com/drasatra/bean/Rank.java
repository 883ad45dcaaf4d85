/*
 * One row of the money-sending leaderboard. It holds the person's names, contact details,
 * location, shop and totals, all as strings. Only the nickname, the shop and modCount can be read
 * back.
 */
package com.drasatra.bean;

/**
 * 发钱排行榜的一行。modCount is in fen.
 */
public class Rank {
	private String nickName;
	private String realName;
	private String sex;
	private String userMobile;
	private String userProvince;
	private String userCity;
	private String userDistrict;
	private String userShop;
	/**
	 * A fen amount kept as text; parse it and divide by 100 to show yuan, so "1250" is 12.50.
	 */
	private String modCount;
	private String tickCount;

	public Rank(String nickName, String realName, String sex,
			String userMobile, String userProvince, String userCity,
			String userDistrict, String userShop, String modCount,
			String tickCount) {
		this.nickName = nickName;
		this.realName = realName;
		this.sex = sex;
		this.userMobile = userMobile;
		this.userProvince = userProvince;
		this.userCity = userCity;
		this.userDistrict = userDistrict;
		this.userShop = userShop;
		this.modCount = modCount;
		this.tickCount = tickCount;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserShop() {
		return userShop;
	}

	public String getModCount() {
		return modCount;
	}
}
