/*
 * Holds one View and finds an image child and six text children in it only when asked. Each getter
 * searches by ID once and returns the stored result afterwards. Its getter names match those of
 * OrderListCacheFour and OrderListCacheOne, but every ID it searches ends in _five. It therefore
 * finds children only in a layout that declares those IDs.
 */
package com.velronex.Cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.activitys.R;

public class OrderListCacheFive {

	/**
	 * This is the root of every search. Holding it keeps the whole view reachable for as long as
	 * this object is.
	 */
	private View view;

	private ImageView order_list_item_imageView;
	private TextView order_time_content, order_list_num_content,
			order_list_price_content, order_list_state_confirm,
			order_list_state_payprice, order_list_state_goods;

	public OrderListCacheFive(View view) {
		this.view = view;
	}

	public ImageView getOrder_list_item_imageView() {
		if (order_list_item_imageView == null) {
			// If this view has no child with this ID, the field stays null and the lookup repeats
			// on the next call. A child of the wrong type makes the cast throw ClassCastException.
			order_list_item_imageView = (ImageView) view
					.findViewById(R.id.order_list_item_imageView_five);
		}
		return order_list_item_imageView;
	}

	public TextView getOrder_time_content() {
		if (order_time_content == null) {
			order_time_content = (TextView) view
					.findViewById(R.id.order_time_content_five);
		}
		return order_time_content;
	}

	public TextView getOrder_list_num_content() {
		if (order_list_num_content == null) {
			order_list_num_content = (TextView) view
					.findViewById(R.id.order_list_num_content_five);
		}
		return order_list_num_content;
	}

	public TextView getOrder_list_price_content() {
		if (order_list_price_content == null) {
			order_list_price_content = (TextView) view
					.findViewById(R.id.order_list_price_content_five);
		}
		return order_list_price_content;
	}

	public TextView getOrder_list_state_confirm() {
		if (order_list_state_confirm == null) {
			order_list_state_confirm = (TextView) view
					.findViewById(R.id.order_list_state_confirm_five);
		}
		return order_list_state_confirm;
	}

	public TextView getOrder_list_state_payprice() {
		if (order_list_state_payprice == null) {
			order_list_state_payprice = (TextView) view
					.findViewById(R.id.order_list_state_payprice_five);
		}
		return order_list_state_payprice;
	}

	public TextView getOrder_list_state_goods() {
		if (order_list_state_goods == null) {
			order_list_state_goods = (TextView) view
					.findViewById(R.id.order_list_state_goods_five);
		}
		return order_list_state_goods;
	}
}
