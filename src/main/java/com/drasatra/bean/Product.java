/*
 * Holds one mall product as eight string fields, filled by the constructor and read or replaced
 * through getters and setters. Numeric-looking values such as the exchange count, the per-person
 * limit and the price stay as text. No arithmetic, range check or null check happens here, so a
 * caller must parse and validate them before use.
 */
package com.drasatra.bean;

/**
 * 
 * 商城商品
 *
 */
public class Product {
//	id	主键
//	name	商品名称
//	productImgName	商品图片
//	shortDescription	商品简短描述
//	fullDescription	商品详细描述
//	prtCount	集分宝兑换数量
//	maxGet	限制个人兑换数量
//	shopPrice	商品定价
	
	private String id;
	private String name;
	private String productImgName;
	private String shortDescription;
	private String fullDescription;
	private String prtCount;
	private String maxGet;
	private String shopPrice;
	
	
	/**
	 * All eight parameters are Strings in a fixed order, so an argument passed in the wrong place
	 * is not caught at compile time and is simply stored.
	 */
	public Product(String id, String name, String productImgName,
			String shortDescription, String fullDescription, String prtCount,
			String maxGet, String shopPrice) {
		this.id = id;
		this.name = name;
		this.productImgName = productImgName;
		this.shortDescription = shortDescription;
		this.fullDescription = fullDescription;
		this.prtCount = prtCount;
		this.maxGet = maxGet;
		this.shopPrice = shopPrice;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getProductImgName() {
		return productImgName;
	}


	public void setProductImgName(String productImgName) {
		this.productImgName = productImgName;
	}


	public String getShortDescription() {
		return shortDescription;
	}


	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}


	public String getFullDescription() {
		return fullDescription;
	}


	public void setFullDescription(String fullDescription) {
		this.fullDescription = fullDescription;
	}


	public String getPrtCount() {
		return prtCount;
	}


	public void setPrtCount(String prtCount) {
		this.prtCount = prtCount;
	}


	public String getMaxGet() {
		return maxGet;
	}


	public void setMaxGet(String maxGet) {
		this.maxGet = maxGet;
	}


	public String getShopPrice() {
		return shopPrice;
	}


	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

}
