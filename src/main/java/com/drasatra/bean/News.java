/*
 * Holds one v1 activity item as nine strings, each set only in the constructor. Only the title,
 * the content and the creation time have getters; the remaining fields are carried along and never
 * read in this class.
 */
package com.drasatra.bean;

import java.io.Serializable;

/**
 * 活动信息（v1）。Serializable so it can travel as the "newsInfo" extra.
 */
public class News implements Serializable {
	/**
	 * Declared explicitly so that the version check on the serialized extra does not depend on the
	 * class's compiler-computed hash.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String categoryId;
	private String listTitle;
	private String imgUrl;
	private String description;
	private String newContent;
	private String clickNum;
	private String createTime;
	private String remark;

	public News(String id, String categoryId, String listTitle,
			String imgUrl, String description, String newContent,
			String clickNum, String createTime, String remark) {
		this.id = id;
		this.categoryId = categoryId;
		this.listTitle = listTitle;
		this.imgUrl = imgUrl;
		this.description = description;
		this.newContent = newContent;
		this.clickNum = clickNum;
		this.createTime = createTime;
		this.remark = remark;
	}

	public String getListTitle() {
		return listTitle;
	}

	public String getNewContent() {
		return newContent;
	}

	public String getCreateTime() {
		return createTime;
	}
}
