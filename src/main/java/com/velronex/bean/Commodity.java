/*
 * Carries one goods entry for a listing as twelve strings; prices, counts and flags such as
 * is_collection stay as text, so callers must parse or compare them.
 */
package com.velronex.bean;

/**
 * @Description:主页商品信息Bean
 * 
 */
public class Commodity {
	private String goods_id;
	private String suppliers_id;
	private String goods_thumb;
	private String shop_price;      //原价
	private String goods_name;
	private String goods_number;
	private String goods_start_count;
	private String single_number;
	private String goods_brief;
	private String comments_number;
	private String is_collection;
	private String goods_suppliers_domain;

	/**
	 * The parameter order differs from the field order: goods_thumb comes before goods_id, and
	 * suppliers_id is the tenth argument, not the second. Callers must follow this signature, not
	 * the field list.
	 */
	public Commodity(String goods_thumb, String goods_id, String shop_price,
			String goods_name, String goods_number, String goods_start_count,
			String single_number, String goods_brief, String comments_number,
			String suppliers_id, String is_collection,
			String goods_suppliers_domain) {

		this.goods_thumb = goods_thumb;
		this.goods_id = goods_id;
		this.shop_price = shop_price;
		this.goods_name = goods_name;
		this.goods_number = goods_number;
		this.goods_start_count = goods_start_count;
		this.single_number = single_number;
		this.goods_brief = goods_brief;
		this.comments_number = comments_number;
		this.suppliers_id = suppliers_id;
		this.is_collection = is_collection;
		this.goods_suppliers_domain = goods_suppliers_domain;

	}

	/**
	 * Leaves every field null, and since there are no setters, an object built this way returns
	 * null from every getter.
	 */
	public Commodity() {
	}

	/**
	 * @return the goods_thumb
	 */
	public String getGoods_thumb() {
		return goods_thumb;
	}

	/**
	 * @return the shop_price
	 */
	public String getShop_price() {
		return shop_price;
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
	 * @return the goods_start_count
	 */
	public String getGoods_start_count() {
		return goods_start_count;
	}

	/**
	 * @return the single_number
	 */
	public String getSingle_number() {
		return single_number;
	}

	/**
	 * @return the goods_brief
	 */
	public String getGoods_brief() {
		return goods_brief;
	}

	/**
	 * @return the comments_number
	 */
	public String getComments_number() {
		return comments_number;
	}

	/**
	 * @return the goods_id
	 */
	public String getGoods_id() {
		return goods_id;
	}

	/**
	 * @return the suppliers_id
	 */
	public String getSuppliers_id() {
		return suppliers_id;
	}

	/**
	 * @return the is_collection
	 */
	public String getIs_collection() {
		return is_collection;
	}

	/**
	 * @return the goods_suppliers_domain
	 */
	public String getGoods_suppliers_domain() {
		return goods_suppliers_domain;
	}
}
