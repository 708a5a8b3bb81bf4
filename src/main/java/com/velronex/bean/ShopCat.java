/*
 * Holds one shopping cart item as eight strings; setters can change its fields after construction,
 * and it can be written with Java serialization.
 */
package com.velronex.bean;

import java.io.Serializable;

/**
 * @description 购物车商品信息
 * 
 */
public class ShopCat implements Serializable {

	/**
	 * A fixed serialVersionUID keeps streams written by this class readable after compatible field
	 * changes; changing the number makes earlier serialized objects fail to load.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	private String imageUrl;// 商品图片
	private String name;// 商品名
	private String price; // 商品价格
	private String goods_id;
	private String goods_attr_id;
	private String goods_number;
	private String goods_supliers_id;
	private String goods_supliers_domain;

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public ShopCat() {
	}

	/**
	 * The eight positional String arguments follow the field order, so swapping two, such as
	 * goods_id and goods_attr_id, still compiles and stores each value under the wrong name.
	 */
	public ShopCat(String imageUrl, String name, String price,
			String goods_id, String goods_attr_id, String goods_number,
			String goods_supliers_id, String goods_supliers_domain) {
		this.imageUrl = imageUrl;
		this.name = name;
		this.price = price;
		this.goods_id = goods_id;
		this.goods_attr_id = goods_attr_id;
		this.goods_number = goods_number;
		this.goods_supliers_id = goods_supliers_id;
		this.goods_supliers_domain = goods_supliers_domain;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_attr_id() {
		return goods_attr_id;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setGoods_attr_id(String goods_attr_id) {
		this.goods_attr_id = goods_attr_id;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_supliers_id() {
		return goods_supliers_id;
	}

	public void setGoods_supliers_id(String goods_supliers_id) {
		this.goods_supliers_id = goods_supliers_id;
	}

	public String getGoods_supliers_domain() {
		return goods_supliers_domain;
	}

	public void setGoods_supliers_domain(String goods_supliers_domain) {
		this.goods_supliers_domain = goods_supliers_domain;
	}

}
