/*
 * Keeps one inflated order-list row and looks up its image and six text views on demand, each
 * once. It uses the same lazy pattern as OrderListCacheThree: the constructor stores the row, and
 * each getter fills its field the first time it is called. Each getter searches with an id ending
 * in "_two". Callers need a row inflated from the layout that holds those ids. Otherwise the
 * getters return null, or the cast fails if a view of another type has that id.
 */
package com.velronex.Cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.activitys.R;

public class OrderListCacheTwo {
	/**
	 * The row passed in at construction; the holder never replaces it, so one holder serves
	 * exactly one row view.
	 */
	private View view;
	private ImageView order_list_item_imageView;
	private TextView order_time_content;
	private TextView order_list_num_content;
	private TextView order_list_price_content;
	private TextView order_list_state_payprice;
	private TextView order_list_state_goods;
	private TextView order_list_state_confirm;
	
	public OrderListCacheTwo(View view) {
		this.view = view;
	}

	public ImageView getOrder_list_item_imageView() {
		// Only a non-null result is kept. A missing id makes every call repeat the search and
		// return null again.
		if (order_list_item_imageView == null) {
			order_list_item_imageView = (ImageView) view.findViewById(R.id.order_list_item_imageView_two);
		}
		return order_list_item_imageView;
	}

	public TextView getOrder_time_content() {
		if (order_time_content == null) {
			order_time_content = (TextView) view.findViewById(R.id.order_time_content_two);
		}
		return order_time_content;
	}

	public TextView getOrder_list_num_content() {
		if (order_list_num_content == null) {
			order_list_num_content = (TextView) view.findViewById(R.id.order_list_num_content_two);
		}
		return order_list_num_content;
	}

	public TextView getOrder_list_price_content() {
		if (order_list_price_content == null) {
			order_list_price_content = (TextView) view.findViewById(R.id.order_list_price_content_two);
		}
		return order_list_price_content;
	}

	/**
	 * The ids here differ from the other order-list holders only by the "_two" suffix, so each
	 * holder pairs with exactly one layout.
	 */
	public TextView getOrder_list_state_confirm() {
		if (order_list_state_confirm == null) {
			order_list_state_confirm = (TextView) view.findViewById(R.id.order_list_state_confirm_two);
		}
		return order_list_state_confirm;
	}

	public TextView getOrder_list_state_payprice() {
		// Same cache-on-first-call rule as the other getters; the cast to TextView fails if the
		// layout puts another view type under this id.
		if (order_list_state_payprice == null) {
			order_list_state_payprice = (TextView) view.findViewById(R.id.order_list_state_payprice_two);
		}
		return order_list_state_payprice;
	}

	public TextView getOrder_list_state_goods() {
		if (order_list_state_goods == null) {
			order_list_state_goods = (TextView) view.findViewById(R.id.order_list_state_goods_two);
		}
		return order_list_state_goods;
	}
	
}
