/*
 * Holds the id and name of one province, city or district entry; both are set only in the
 * constructor.
 */
package com.drasatra.bean;

/**
 * 省市县地址
 */
public class Address {
	private int id;
	private String addressName;

	public Address(int id, String addressName) {
		this.id = id;
		this.addressName = addressName;
	}

	public int getId() {
		return id;
	}

	public String getAddressName() {
		return addressName;
	}
}
