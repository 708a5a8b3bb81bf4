/*
 * Holds one entry of a bonus list as four strings, set once in the constructor in the same order
 * as the getters, and never changed afterwards.
 */
package com.velronex.bean;

/**
 * 我的红包列表
 * 
 */
public class MyBouns {
	private String type_money;
	private String type_name;
	private String use_enddate;
	private String status;

	public MyBouns(String type_money, String type_name, String use_enddate,
			String status) {
		this.type_money = type_money;
		this.type_name = type_name;
		this.use_enddate = use_enddate;
		this.status = status;
	}

	/**
	 * @return the type_money
	 */
	public String getType_money() {
		return type_money;
	}

	/**
	 * @return the type_name
	 */
	public String getType_name() {
		return type_name;
	}

	/**
	 * @return the use_enddate
	 */
	public String getUse_enddate() {
		return use_enddate;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

}
