/*
 * Holds one post in a section list: id, title, createTime and userNickName. The values are set
 * once through the constructor and read through getters, and there are no setters to change them
 * afterwards.
 */
package com.solvavio.ylb.bean;

/**
 * 板块帖子列表一项（PostListAdapter 显示）
 */
public class PostListBean {
	private long id;
	private String title;
	private String createTime;
	private String userNickName;

	public PostListBean(long id, String title, String createTime, String userNickName) {
		this.id = id;
		this.title = title;
		this.createTime = createTime;
		this.userNickName = userNickName;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUserNickName() {
		return userNickName;
	}
}
