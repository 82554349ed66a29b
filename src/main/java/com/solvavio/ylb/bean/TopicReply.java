/*
 * Holds one reply to a post: a long userId and userNickName, userHeadImg, floorNum, createTime and
 * context strings, each with a getter and setter. floorNum is text, so ordering replies needs
 * parsing, because a string comparison puts "10" before "9". No field is validated, and unset
 * strings stay null.
 */
package com.solvavio.ylb.bean;

/**
 * 帖子回复
 */
public class TopicReply {
	private long userId;
	private String userNickName;
	private String userHeadImg;
	private String floorNum;
	private String createTime;
	private String context;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserHeadImg() {
		return userHeadImg;
	}

	public void setUserHeadImg(String userHeadImg) {
		this.userHeadImg = userHeadImg;
	}

	public String getFloorNum() {
		return floorNum;
	}

	public void setFloorNum(String floorNum) {
		this.floorNum = floorNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
