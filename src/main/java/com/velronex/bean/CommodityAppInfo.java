/*
 * Holds the details of one goods item as sixteen strings, fixed at construction and read only
 * through getters; counts, prices and fees are text, so any arithmetic needs the caller to parse
 * them first.
 */
package com.velronex.bean;

/**
 * 商品详情实体类
 * 
 */
public class CommodityAppInfo {

	private String goods_id;
	private String sales_number;
	private String goods_img;
	private String goods_number;
	private String city_start;
	private String city_end;
	private String ID_code;
	private String shipping_time;
	private String goods_shipping_fee;
	private String goods_packing;
	private String goods_source;
	private String goods_start_count;
	private String no_shop_city;
	private String shop_price;
	private String city_send;
	private String goods_purchase;

	/**
	 * All sixteen parameters are Strings taken in field order, goods_id first and goods_purchase
	 * last, so a swapped pair still compiles and only shows up as a wrong value on screen.
	 */
	public CommodityAppInfo(String goods_id, String sales_number,
			String goods_img, String goods_number, String city_start,
			String city_end, String ID_code, String shipping_time,
			String goods_shipping_fee, String goods_packing,
			String goods_source, String goods_start_count, String no_shop_city,
			String shop_price, String city_send, String goods_purchase) {

		// No argument is checked or converted, so a null or empty string is stored as given and
		// comes back unchanged from its getter.
		this.goods_id = goods_id;
		this.sales_number = sales_number;
		this.goods_img = goods_img;
		this.goods_number = goods_number;
		this.city_start = city_start;
		this.city_end = city_end;
		this.ID_code = ID_code;
		this.shipping_time = shipping_time;
		this.goods_shipping_fee = goods_shipping_fee;
		this.goods_packing = goods_packing;
		this.goods_source = goods_source;
		this.goods_start_count = goods_start_count;
		this.no_shop_city = no_shop_city;
		this.shop_price = shop_price;
		this.city_send = city_send;
		this.goods_purchase = goods_purchase;
	}

	/**
	 * @return the goods_id
	 */
	public String getGoods_id() {
		return goods_id;
	}

	/**
	 * @return the sales_number
	 */
	public String getSales_number() {
		return sales_number;
	}

	/**
	 * @return the goods_img
	 */
	public String getGoods_img() {
		return goods_img;
	}

	/**
	 * @return the goods_number
	 */
	public String getGoods_number() {
		return goods_number;
	}

	/**
	 * @return the city_start
	 */
	public String getCity_start() {
		return city_start;
	}

	/**
	 * @return the city_end
	 */
	public String getCity_end() {
		return city_end;
	}

	/**
	 * @return the iD_code
	 */
	public String getID_code() {
		return ID_code;
	}

	/**
	 * @return the shipping_time
	 */
	public String getShipping_time() {
		return shipping_time;
	}

	/**
	 * @return the goods_shipping_fee
	 */
	public String getGoods_shipping_fee() {
		return goods_shipping_fee;
	}

	/**
	 * @return the goods_packing
	 */
	public String getGoods_packing() {
		return goods_packing;
	}

	/**
	 * @return the goods_source
	 */
	public String getGoods_source() {
		return goods_source;
	}

	/**
	 * @return the goods_start_count
	 */
	public String getGoods_start_count() {
		return goods_start_count;
	}

	/**
	 * @return the no_shop_city
	 */
	public String getNo_shop_city() {
		return no_shop_city;
	}

	/**
	 * @return the shop_price
	 */
	public String getShop_price() {
		return shop_price;
	}

	/**
	 * @return the city_send
	 */
	public String getCity_send() {
		return city_send;
	}

	/**
	 * @return the goods_purchase
	 */
	public String getGoods_purchase() {
		return goods_purchase;
	}

}
