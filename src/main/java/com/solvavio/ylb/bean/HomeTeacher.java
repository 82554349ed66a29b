/*
 * Holds a tutor's name, course, type and location strings, plus cost and level as floats, each
 * readable and writable. It implements Serializable so a whole instance can travel inside a Bundle
 * between screens.
 */
package com.solvavio.ylb.bean;

import java.io.Serializable;

/**
 * 家教老师；整个对象经 Bundle 传给 TeacherDetailsActivity
 */
public class HomeTeacher implements Serializable {
	/**
	 * A fixed version id, so a serialized instance still matches this class after fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String course;
	private float cost;
	private float level;
	private String location;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public float getCost() {
		return cost;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}

	public float getLevel() {
		return level;
	}

	public void setLevel(float level) {
		this.level = level;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
