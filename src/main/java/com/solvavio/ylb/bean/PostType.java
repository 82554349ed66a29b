/*
 * Holds one post category's name and two int ids, set once in the constructor. Getters expose name
 * and postsTypeId, and Serializable lets instances be packed into extras.
 */
package com.solvavio.ylb.bean;

import java.io.Serializable;

/**
 * 帖子分类；列表经 Intent 传给 PublishedActivity
 */
public class PostType implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private int postsTypeId;
	private int sysPostsTypeId;

	public PostType(String name, int postsTypeId, int sysPostsTypeId) {
		this.name = name;
		this.postsTypeId = postsTypeId;
		this.sysPostsTypeId = sysPostsTypeId;
	}

	public String getName() {
		return name;
	}

	public int getPostsTypeId() {
		return postsTypeId;
	}
}
