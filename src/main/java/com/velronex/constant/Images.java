/*
 * Holds a fixed list of ten product image URLs in imageUrls, plus an empty imageGasolineUrls
 * array.
 */
package com.velronex.constant;

public class Images {

	/**
	 * The array reference is final but its elements are not, so any caller can overwrite an entry.
	 * Order follows the literals.
	 */
	public static final String[] imageUrls = {
			"http://img.mall.example/images/201506/goods_img/2358_G_1434409413480.jpg",
			"http://img.mall.example/images/201506/goods_img/2339_G_1434409130774.jpg",
			"http://img.mall.example/images/201506/goods_img/624_G_1434409295240.jpg",
			"http://img.mall.example/images/201506/goods_img/2385_G_1434473302249.jpg",
			"http://img.mall.example/images/201506/goods_img/2281_G_1434409919319.jpg",
			"http://img.mall.example/images/201506/goods_img/2374_G_1434409829772.jpg",
			"http://img.mall.example/images/201506/goods_img/2364_G_1434472069181.jpg",
			"http://img.mall.example/images/201506/goods_img/623_G_1434410205443.jpg",
			"http://img.mall.example/images/201506/goods_img/2376_G_1434472875875.jpg",
			"http://img.mall.example/images/201506/goods_img/626_G_1434404771673.jpg" };
	
	/**
	 * Zero-length, so loops over it run no times and reading index 0 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] imageGasolineUrls = {};

}
