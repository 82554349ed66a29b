/*
 * Holds the logged-in user's data with getters only: a long id; phone, pwd, nickName, signature,
 * address and image strings; and age, sex, professionId and state ints. The int fields default to
 * zero when nothing fills them, so a zero cannot be told apart from a missing value.
 */
package com.solvavio.ylb.bean;

/**
 * 登录返回的用户信息（ToolJson 按字段名填充）
 */
public class UserMsgBean {
	private long id;
	private String phone;
	private String pwd;
	private String nickName;
	private int age;
	private int sex;
	private int professionId;
	private String signature;
	private int state;
	private String address;
	private String image;

	public long getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getPwd() {
		return pwd;
	}

	public String getNickName() {
		return nickName;
	}

	public int getAge() {
		return age;
	}

	public int getSex() {
		return sex;
	}

	public int getProfessionId() {
		return professionId;
	}

	public String getSignature() {
		return signature;
	}

	public int getState() {
		return state;
	}

	public String getAddress() {
		return address;
	}

	public String getImage() {
		return image;
	}
}
