/*
 * Carries one ledger entry as seven string fields. The constructor sets all seven, and the setters
 * can change them later. The amount, the balance and the time are all kept as text, with no
 * parsing or checks. A caller that needs numbers or dates must convert them and handle null or
 * badly formed values itself.
 */
package com.drasatra.bean;

/**
 * 流水明细
 * 
 */
public class Income {
	private String id;
	private String openid;
	private String operLogType;
	private String modValue;
	private String balanceCount;
	private String operType;
	private String createTime;
	
	
	/**
	 * Stores the arguments in the order given, without null checks; every parameter is a String,
	 * so two swapped arguments still compile.
	 */
	public Income(String id, String openid, String operLogType,
			String modValue, String balanceCount, String operType,
			String createTime) {
		this.id = id;
		this.openid = openid;
		this.operLogType = operLogType;
		this.modValue = modValue;
		this.balanceCount = balanceCount;
		this.operType = operType;
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOperLogType() {
		return operLogType;
	}

	public void setOperLogType(String operLogType) {
		this.operLogType = operLogType;
	}

	public String getModValue() {
		return modValue;
	}

	public void setModValue(String modValue) {
		this.modValue = modValue;
	}

	public String getBalanceCount() {
		return balanceCount;
	}

	public void setBalanceCount(String balanceCount) {
		this.balanceCount = balanceCount;
	}

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	
	
}
