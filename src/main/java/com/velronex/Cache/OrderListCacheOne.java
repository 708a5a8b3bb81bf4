/*
 * Keeps one View and finds an image child and six text children in it by ID. Each child is found
 * on first request and then stored, so repeated calls return the same object without searching.
 * The getters mirror those of OrderListCacheFour and OrderListCacheFive, but all IDs here end in
 * _one. The object must therefore wrap a view whose layout declares those IDs.
 */
package com.velronex.Cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.activitys.R;

public class OrderListCacheOne {

	/**
	 * This is the single root for all lookups. It is assigned in the constructor and kept for the
	 * object's lifetime.
	 */
	private View view;

	private ImageView order_list_item_imageView;
	private TextView order_time_content, order_list_num_content,
			order_list_price_content, order_list_state_confirm,
			order_list_state_payprice, order_list_state_goods;

	public OrderListCacheOne(View view) {
		this.view = view;
	}

	public ImageView getOrder_list_item_imageView() {
		if (order_list_item_imageView == null) {
			// Only a successful lookup fills the field. If no child has this ID, it stays null and
			// is searched for again on the next call. A child of another type makes the cast throw
			// ClassCastException.
			order_list_item_imageView = (ImageView) view
					.findViewById(R.id.order_list_item_imageView_one);
		}
		return order_list_item_imageView;
	}

	public TextView getOrder_time_content() {
		if (order_time_content == null) {
			order_time_content = (TextView) view
					.findViewById(R.id.order_time_content_one);
		}
		return order_time_content;
	}

	public TextView getOrder_list_num_content() {
		if (order_list_num_content == null) {
			order_list_num_content = (TextView) view
					.findViewById(R.id.order_list_num_content_one);
		}
		return order_list_num_content;
	}

	public TextView getOrder_list_price_content() {
		if (order_list_price_content == null) {
			order_list_price_content = (TextView) view
					.findViewById(R.id.order_list_price_content_one);
		}
		return order_list_price_content;
	}

	public TextView getOrder_list_state_confirm() {
		if (order_list_state_confirm == null) {
			order_list_state_confirm = (TextView) view
					.findViewById(R.id.order_list_state_confirm_one);
		}
		return order_list_state_confirm;
	}

	public TextView getOrder_list_state_payprice() {
		if (order_list_state_payprice == null) {
			order_list_state_payprice = (TextView) view
					.findViewById(R.id.order_list_state_payprice_one);
		}
		return order_list_state_payprice;
	}

	public TextView getOrder_list_state_goods() {
		if (order_list_state_goods == null) {
			order_list_state_goods = (TextView) view
					.findViewById(R.id.order_list_state_goods_one);
		}
		return order_list_state_goods;
	}
}
