/*
 * Pairs a brand's logo address with its brand id; both are set once in the constructor and then
 * only read through getters.
 */
package com.velronex.bean;

/**
 * 存储二级菜单中的品牌Logo地址和品牌ID的JavaBean
 * 
 */
public class BrandURLandBrandIDInfo {

	private String brandURL;
	private String brand_id;

	public BrandURLandBrandIDInfo(String brandURL,
			String brand_id) {
		this.brandURL = brandURL;
		this.brand_id = brand_id;
	}

	/**
	 * @return the brandURL
	 */
	public String getBrandURL() {
		return brandURL;
	}


	/**
	 * @return the brand_id
	 */
	public String getBrand_id() {
		return brand_id;
	}

}
