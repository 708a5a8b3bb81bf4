/*
 * Holds a session id together with the user id, phone numbers and order_num as five strings, fixed
 * at construction and read through getters only.
 */
package com.velronex.bean;

/**
 * @description 运营商端用户session
 * 
 */
public class UserSession {
	private String session_id;
	private String user_id;
	private String tel_num;
	private String referee_mobile;
	private String order_num;

	/**
	 * Positional String parameters follow the field order, session_id first and order_num last, so
	 * swapped arguments are not caught by the compiler.
	 */
	public UserSession(String session_id, String user_id, String tel_num,
			String referee_mobile, String order_num) {

		this.session_id = session_id;
		this.user_id = user_id;
		this.tel_num = tel_num;
		this.referee_mobile = referee_mobile;
		this.order_num = order_num;
	}

	/**
	 * @return the session_id
	 */
	public String getSession_id() {
		return session_id;
	}

	/**
	 * @return the user_id
	 */
	public String getUser_id() {
		return user_id;
	}

	/**
	 * @return the tel_num
	 */
	public String getTel_num() {
		return tel_num;
	}

	/**
	 * @return the referee_mobile
	 */
	public String getReferee_mobile() {
		return referee_mobile;
	}

	/**
	 * @return the order_num
	 */
	public String getOrder_num() {
		return order_num;
	}

}
