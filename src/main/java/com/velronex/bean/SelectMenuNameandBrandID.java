/*
 * Pairs a brand name with its brand id; both are fixed in the constructor and returned unchanged
 * by the getters.
 */
package com.velronex.bean;

/**
 * @description:存储全部品牌ID & 品牌名
 * 
 */
public class SelectMenuNameandBrandID {

	private String name;
	private String brand_id;

	public SelectMenuNameandBrandID(String name, String brand_id) {
		this.name = name;
		this.brand_id = brand_id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the brand_id
	 */
	public String getBrand_id() {
		return brand_id;
	}

}
