/*
 * Holds a dry-cleaning item: an int id, a description, two image strings and a price. The price is
 * kept as a string rather than a number, so formatting or parsing it is left to the code that sets
 * or reads it.
 */
package com.solvavio.ylb.bean;

/**
 * 干洗商品
 */
public class DryInfo {
	private int id;
	private String description;
	private String image;
	private String image2;
	private String price;

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
