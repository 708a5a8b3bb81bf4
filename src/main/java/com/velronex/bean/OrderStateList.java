/*
 * Holds one goods line of an order as five strings. The review list adapter shows goods_thumb as
 * an image and goods_name as text, puts goods_price after a ¥ sign and goods_number after an x,
 * and sends goods_id when a comment is submitted.
 */
package com.velronex.bean;

/**
 * @description 订单状态页面商品属性的Bean
 */
public class OrderStateList {

	private String goods_thumb;
	private String goods_name;
	private String goods_number;
	private String goods_price;
	private String goods_id;

	public OrderStateList(String goods_thumb, String goods_name,
			String goods_number, String goods_price, String goods_id) {
		this.goods_thumb = goods_thumb;
		this.goods_name = goods_name;
		this.goods_number = goods_number;
		this.goods_price = goods_price;
		this.goods_id = goods_id;
	}

	/**
	 * @return the goods_thumb
	 */
	public String getGoods_thumb() {
		return goods_thumb;
	}

	/**
	 * @return the goods_name
	 */
	public String getGoods_name() {
		return goods_name;
	}

	/**
	 * @return the goods_number
	 */
	public String getGoods_number() {
		return goods_number;
	}

	/**
	 * @return the goods_price
	 */
	public String getGoods_price() {
		return goods_price;
	}

	/**
	 * @return the goods_id
	 */
	public String getGoods_id() {
		return goods_id;
	}

}
