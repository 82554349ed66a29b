/*
 * Holds one gym list entry with an int id and gymName, address, distance, whether_opening and img
 * strings. distance is stored as text rather than a number, so ordering by distance has to parse
 * it first, and no value is checked when it is set.
 */
package com.solvavio.ylb.bean;

/**
 * 健身房列表一项
 */
public class MyFitnessCardBean {
	private int id;
	private String gymName;
	private String address;
	private String distance;
	private String whether_opening;
	private String img;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGymName() {
		return gymName;
	}

	public void setGymName(String gymName) {
		this.gymName = gymName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setWhether_opening(String whether_opening) {
		this.whether_opening = whether_opening;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
