/*
 * Mutable holder for one post list row: a long postId and title, authorName and createTime
 * strings, each with a getter and setter. createTime is text, so ordering by time needs parsing by
 * the caller.
 */
package com.solvavio.ylb.bean;

/**
 * 帖子列表一项
 */
public class PostsInfo {
	private long postId;
	private String title;
	private String authorName;
	private String createTime;

	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
