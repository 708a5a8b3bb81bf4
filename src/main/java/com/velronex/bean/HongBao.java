/*
 * Holds one bonus record as eleven strings, set once in the constructor and read back through
 * getters, with no setters to change them.
 */
package com.velronex.bean;

public class HongBao {
	private String bonus_sn;
	private String bonus_id;
	private String order_id;
	private String add_time;
	private String valid_days;
	private String type_name;
	private String type_money;
	private String min_goods_amount;
	private String use_end_date;
	private String status;
	/**
	 * use_end_date and use_enddate are separate fields, filled from the ninth and eleventh
	 * constructor arguments; each getter returns only its own field.
	 */
	private String use_enddate;

	/**
	 * All arguments are Strings in field order, so callers must keep that exact order; nothing
	 * here checks or converts them.
	 */
	public HongBao(String bonus_sn, String bonus_id, String order_id,
			String add_time, String valid_days, String type_name,
			String type_money, String min_goods_amount, String use_end_date,
			String status, String use_enddate) {

		this.bonus_sn = bonus_sn;
		this.bonus_id = bonus_id;
		this.order_id = order_id;
		this.add_time = add_time;
		this.valid_days = valid_days;
		this.type_name = type_name;
		this.type_money = type_money;
		this.min_goods_amount = min_goods_amount;
		this.use_end_date = use_end_date;
		this.status = status;
		this.use_enddate = use_enddate;
	}

	/**
	 * @return the bonus_sn
	 */
	public String getBonus_sn() {
		return bonus_sn;
	}

	/**
	 * @return the bonus_id
	 */
	public String getBonus_id() {
		return bonus_id;
	}

	/**
	 * @return the order_id
	 */
	public String getOrder_id() {
		return order_id;
	}

	/**
	 * @return the add_time
	 */
	public String getAdd_time() {
		return add_time;
	}

	/**
	 * @return the valid_days
	 */
	public String getValid_days() {
		return valid_days;
	}

	/**
	 * @return the type_name
	 */
	public String getType_name() {
		return type_name;
	}

	/**
	 * @return the type_money
	 */
	public String getType_money() {
		return type_money;
	}

	/**
	 * @return the min_goods_amount
	 */
	public String getMin_goods_amount() {
		return min_goods_amount;
	}

	/**
	 * @return the use_end_date
	 */
	public String getUse_end_date() {
		return use_end_date;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the use_enddate
	 */
	public String getUse_enddate() {
		return use_enddate;
	}
}
