package com.velronex.bean;

/**
 * @description 基本属性 /价格Bean
 * 
 */
public class GoodsExtern {

	private String lable;
	private String price;
	private String format_price;
	private String attr_stock;
	private String id;

	public GoodsExtern(String lable, String price, String format_price,
			String attr_stock, String id) {
		this.lable = lable;
		this.price = price;
		this.format_price = format_price;
		this.attr_stock = attr_stock;
		this.id = id;
	}

	/**
	 * @return the lable
	 */
	public String getLable() {
		return lable;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @return the format_price
	 */
	public String getFormat_price() {
		return format_price;
	}

	/**
	 * @return the attr_stock
	 */
	public String getAttr_stock() {
		return attr_stock;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Prints only the price, so two options with different labels or ids can show the same text.
	 */
	@Override
	public String toString() {
		return "GoodsExtern [price=" + price + "]";
	}

}
