/*
 * Plain mutable holder for a forum section's image, context text and name, plus two integer
 * section ids. Values go in through setters with no checks, so anything never set stays null or
 * zero.
 */
package com.solvavio.ylb.bean;

/**
 * 论坛板块
 */
public class BbsData {
	private String image;
	private String context;
	private String name;
	private int sectionId;
	private int sysSectionId;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public void setSysSectionId(int sysSectionId) {
		this.sysSectionId = sysSectionId;
	}
}
