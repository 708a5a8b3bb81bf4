/*
 * Holds one order as twenty-three strings: status and amount fields, the consignee's address and
 * contact details, payment details and a thumbnail. All are fixed by the constructor and read
 * through getters. Statuses and amounts stay text, so comparing or summing them is up to the
 * caller.
 */
package com.velronex.bean;

/**
 * 订单列表
 * 
 */
public class OrderList {
	private String order_id;
	private String order_sn;
	private String user_id;
	private String order_status;
	private String goods_amount;
	private String shipping_status;
	private String pay_status;
	private String bonus;
	private String order_amount;
	private String refund_status;
	private String pay_id;

	/**
	 * The consignee's address and contact fields are stored exactly as passed; nothing here joins
	 * them into one address or checks them.
	 */
	private String consignee;
	private String country;
	private String province;
	private String city;
	private String district;
	private String address;
	private String tel;
	private String mobile;
	private String station_id;

	private String pay_name;
	private String add_time;

	private String goods_thumb;

	/**
	 * The twenty-three positional String arguments follow the field order, order_id first and
	 * goods_thumb last. Because every type is String, an argument shifted by one place still
	 * compiles and moves every later value into the wrong field.
	 */
	public OrderList(String order_id, String order_sn, String user_id,
			String order_status, String goods_amount, String shipping_status,
			String pay_status, String bonus, String order_amount,
			String refund_status, String pay_id, String consignee,
			String country, String province, String city, String district,
			String address, String tel, String mobile, String station_id,
			String pay_name, String add_time, String goods_thumb) {
		// No argument is checked for null or format, so a value the caller left out comes back as
		// null from its getter.
		this.order_id = order_id;
		this.order_sn = order_sn;
		this.user_id = user_id;
		this.order_status = order_status;
		this.goods_amount = goods_amount;
		this.shipping_status = shipping_status;
		this.pay_status = pay_status;
		this.bonus = bonus;
		this.order_amount = order_amount;
		this.refund_status = refund_status;
		this.pay_id = pay_id;
		this.consignee = consignee;
		this.country = country;
		this.province = province;
		this.city = city;
		this.district = district;
		this.address = address;
		this.tel = tel;
		this.mobile = mobile;
		this.station_id = station_id;
		this.pay_name = pay_name;
		this.add_time = add_time;
		this.goods_thumb = goods_thumb;
	}

	/**
	 * @return the order_id
	 */
	public String getOrder_id() {
		return order_id;
	}

	/**
	 * @return the order_sn
	 */
	public String getOrder_sn() {
		return order_sn;
	}

	/**
	 * @return the user_id
	 */
	public String getUser_id() {
		return user_id;
	}

	/**
	 * @return the order_status
	 */
	public String getOrder_status() {
		return order_status;
	}

	/**
	 * @return the goods_amount
	 */
	public String getGoods_amount() {
		return goods_amount;
	}

	/**
	 * @return the shipping_status
	 */
	public String getShipping_status() {
		return shipping_status;
	}

	/**
	 * @return the pay_status
	 */
	public String getPay_status() {
		return pay_status;
	}

	/**
	 * @return the bonus
	 */
	public String getBonus() {
		return bonus;
	}

	/**
	 * @return the order_amount
	 */
	public String getOrder_amount() {
		return order_amount;
	}

	/**
	 * @return the refund_status
	 */
	public String getRefund_status() {
		return refund_status;
	}

	/**
	 * @return the pay_id
	 */
	public String getPay_id() {
		return pay_id;
	}

	/**
	 * @return the consignee
	 */
	public String getConsignee() {
		return consignee;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @return the province
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the district
	 */
	public String getDistrict() {
		return district;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the tel
	 */
	public String getTel() {
		return tel;
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @return the station_id
	 */
	public String getStation_id() {
		return station_id;
	}

	/**
	 * @return the pay_name
	 */
	public String getPay_name() {
		return pay_name;
	}

	/**
	 * @return the add_time
	 */
	public String getAdd_time() {
		return add_time;
	}

	/**
	 * @return the goods_thumb
	 */
	public String getGoods_thumb() {
		return goods_thumb;
	}

}
