/*
 * Holds one carousel image's long id, image string and link URL, filled through setters.
 */
package com.solvavio.ylb.bean;

/**
 * 健身房详情的轮播图片
 */
public class FitnessCardDetailsImage {
	private long id;
	private String img;
	private String url;

	public void setId(long id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
