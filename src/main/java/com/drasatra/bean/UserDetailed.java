/*
 * Holds one user's summary figures: two balances, a scan count and this month's totals. They are
 * string fields set by the constructor and changed by setters. Nothing is parsed or checked, so
 * empty or null values reach whoever reads them.
 */
package com.drasatra.bean;

/**
 * <集分宝详情>
 */
public class UserDetailed {

	private String openid;
	private String availableInte; // 集分宝余额
	private String balanceCount; // 红包余额
	private String sweepCode; // 扫码次数
	private String monthInteCount; // 本月集分宝
	private String monthMoneyCount; // 本月金额

	/**
	 * The six String parameters follow the field order above, so the compiler cannot catch two
	 * swapped arguments.
	 */
	public UserDetailed(String openid, String availableInte,
			String balanceCount, String sweepCode, String monthInteCount,
			String monthMoneyCount) {
		this.openid = openid;
		this.availableInte = availableInte;
		this.balanceCount = balanceCount;
		this.sweepCode = sweepCode;
		this.monthInteCount = monthInteCount;
		this.monthMoneyCount = monthMoneyCount;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAvailableInte() {
		return availableInte;
	}

	public void setAvailableInte(String availableInte) {
		this.availableInte = availableInte;
	}

	public String getBalanceCount() {
		return balanceCount;
	}

	public void setBalanceCount(String balanceCount) {
		this.balanceCount = balanceCount;
	}

	public String getSweepCode() {
		return sweepCode;
	}

	public void setSweepCode(String sweepCode) {
		this.sweepCode = sweepCode;
	}

	public String getMonthInteCount() {
		return monthInteCount;
	}

	public void setMonthInteCount(String monthInteCount) {
		this.monthInteCount = monthInteCount;
	}

	public String getMonthMoneyCount() {
		return monthMoneyCount;
	}

	public void setMonthMoneyCount(String monthMoneyCount) {
		this.monthMoneyCount = monthMoneyCount;
	}

}
