/*
 * Pairs a long id with a url string for one banner image.
 */
package com.solvavio.ylb.bean;

/**
 * 广告 / 活动轮播图
 */
public class adInfo {
	private long id;
	private String url;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
