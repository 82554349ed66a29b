/*
 * Holds one review of a tutor: userName, date and comment strings and a float num, each with a
 * getter and setter. Because num is a float, fractional values such as 4.5 are kept.
 */
package com.solvavio.ylb.bean;

/**
 * 老师评价
 */
public class TeacherComment {
	private String userName;
	private String date;
	private String comment;
	private float num;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public float getNum() {
		return num;
	}

	public void setNum(float num) {
		this.num = num;
	}
}
