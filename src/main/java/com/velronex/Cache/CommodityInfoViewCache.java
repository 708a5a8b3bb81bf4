/*
 * Wraps one View and exposes fifteen of its children, fourteen TextViews and one ImageView,
 * through getters that each search the view tree by ID on first use and store the found child in a
 * field. Later calls return the stored child without searching, so each child costs one lookup.
 * The getters do not depend on each other and may be called in any order.
 */
package com.velronex.Cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.activitys.R;

public class CommodityInfoViewCache {

	// 一个view的成员变量
	private View baseView;
	// 这个view里面的子view
	private TextView sales_number, goods_number, city_start, city_end, ID_code,
			shipping_time, goods_shipping_fee, goods_packing, goods_source,
			no_shop_city, shop_price, city_send, goods_purchase,
			goods_start_count;

	private ImageView goods_img;

	public CommodityInfoViewCache(View baseView) {
		this.baseView = baseView;
	}

	public TextView getSales_number() {
		// A null field means the child has not been found yet. If the layout has no child with
		// this ID, findViewById returns null, the field stays null and the search runs again on
		// every call.
		if (sales_number == null) {
			sales_number = (TextView) baseView.findViewById(R.id.sales_number);
		}
		return sales_number;
	}

	public ImageView getGoods_img() {
		if (goods_img == null) {
			// The cast throws ClassCastException if the child with this ID is not an ImageView.
			// The same holds for each TextView cast in this class.
			goods_img = (ImageView) baseView.findViewById(R.id.goods_img);
		}
		return goods_img;
	}

	public TextView getGoods_number() {
		if (goods_number == null) {
			goods_number = (TextView) baseView.findViewById(R.id.goods_number);
		}
		return goods_number;
	}

	public TextView getCity_start() {
		if (city_start == null) {
			city_start = (TextView) baseView.findViewById(R.id.city_start);
		}
		return city_start;
	}

	public TextView getCity_end() {
		if (city_end == null) {
			city_end = (TextView) baseView.findViewById(R.id.city_end);
		}
		return city_end;
	}

	public TextView getID_code() {
		if (ID_code == null) {
			ID_code = (TextView) baseView.findViewById(R.id.ID_code);
		}
		return ID_code;
	}

	public TextView getShipping_time() {
		if (shipping_time == null) {
			shipping_time = (TextView) baseView.findViewById(R.id.shipping_time);
		}
		return shipping_time;
	}

	public TextView getGoods_shipping_fee() {
		if (goods_shipping_fee == null) {
			goods_shipping_fee = (TextView) baseView
					.findViewById(R.id.goods_shipping_fee);
		}
		return goods_shipping_fee;
	}

	public TextView getGoods_packing() {
		if (goods_packing == null) {
			goods_packing = (TextView) baseView.findViewById(R.id.goods_packing);
		}
		return goods_packing;
	}

	public TextView getGoods_source() {
		if (goods_source == null) {
			goods_source = (TextView) baseView.findViewById(R.id.goods_source);
		}
		return goods_source;
	}

	public TextView getGoods_start_count() {
		if (goods_start_count == null) {
			goods_start_count = (TextView) baseView
					.findViewById(R.id.goods_start_count);
		}
		return goods_start_count;
	}

	public TextView getNo_shop_city() {
		if (no_shop_city == null) {
			no_shop_city = (TextView) baseView.findViewById(R.id.no_shop_city);
		}
		return no_shop_city;
	}

	public TextView getShop_price() {
		if (shop_price == null) {
			shop_price = (TextView) baseView.findViewById(R.id.shop_price);
		}
		return shop_price;
	}

	public TextView getCity_send() {
		if (city_send == null) {
			city_send = (TextView) baseView.findViewById(R.id.city_send);
		}
		return city_send;
	}

	public TextView getGoods_purchase() {
		if (goods_purchase == null) {
			goods_purchase = (TextView) baseView
					.findViewById(R.id.goods_purchase);
		}
		return goods_purchase;
	}

}
