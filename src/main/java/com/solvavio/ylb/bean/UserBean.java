/*
 * Holds one delivery address: an int id and name, tele, address and detail strings. It is
 * Serializable so an instance can be sent in Intent extras and returned from the address screen;
 * address has a getter but no setter here.
 */
package com.solvavio.ylb.bean;

import java.io.Serializable;

/**
 * 收货地址；经 Intent 进出 AddAddressActivity
 */
public class UserBean implements Serializable {
	/**
	 * A fixed version id keeps serialized instances compatible after fields change.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String tele;
	private String address;
	private String detail;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public String getAddress() {
		return address;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
