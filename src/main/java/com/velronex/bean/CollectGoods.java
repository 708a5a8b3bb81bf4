/*
 * Holds one collected goods entry as six strings, set once by the constructor and never changed,
 * since there are no setters.
 */
package com.velronex.bean;

/**
 * @Description：收藏的商品
 * 
 */
public class CollectGoods {
	private String rec_id;
	private String goods_id;
	private String goods_sn;
	private String goods_thumb;
	private String goods_name;
	private String goods_price;

	/**
	 * The arguments are positional and all Strings, so the compiler cannot catch two that are
	 * swapped; pass them in field order, rec_id first and goods_price last.
	 */
	public CollectGoods(String rec_id, String goods_id, String goods_sn,
			String goods_thumb, String goods_name, String goods_price) {
		this.rec_id = rec_id;
		this.goods_id = goods_id;
		this.goods_sn = goods_sn;
		this.goods_thumb = goods_thumb;
		this.goods_name = goods_name;
		this.goods_price = goods_price;
	}

	/**
	 * @return the rec_id
	 */
	public String getRec_id() {
		return rec_id;
	}

	/**
	 * @return the goods_id
	 */
	public String getGoods_id() {
		return goods_id;
	}

	/**
	 * @return the goods_sn
	 */
	public String getGoods_sn() {
		return goods_sn;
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
	 * @return the goods_price
	 */
	public String getGoods_price() {
		return goods_price;
	}

}
