/*
 * Wraps one View and exposes an image child and six text children. Each is looked up by ID on the
 * first getter call and kept in a field, so later calls skip the search. The getter names are the
 * same as in OrderListCacheFive and OrderListCacheOne, but every ID here ends in _four. A view
 * whose layout lacks those IDs yields null from each getter.
 */
package com.velronex.Cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.activitys.R;

public class OrderListCacheFour {

	/**
	 * Every getter searches under this view. The reference is set once in the constructor and
	 * never replaced.
	 */
	private View view;

	private ImageView order_list_item_imageView;
	private TextView order_time_content, order_list_num_content,
			order_list_price_content, order_list_state_confirm,
			order_list_state_payprice, order_list_state_goods;

	public OrderListCacheFour(View view) {
		this.view = view;
	}

	public ImageView getOrder_list_item_imageView() {
		if (order_list_item_imageView == null) {
			// The field is filled only when the lookup finds a child. A missing ID leaves it null,
			// so the search runs again next time. A child that is not an ImageView makes the cast
			// throw ClassCastException.
			order_list_item_imageView = (ImageView) view
					.findViewById(R.id.order_list_item_imageView_four);
		}
		return order_list_item_imageView;
	}

	public TextView getOrder_time_content() {
		if (order_time_content == null) {
			order_time_content = (TextView) view
					.findViewById(R.id.order_time_content_four);
		}
		return order_time_content;
	}

	public TextView getOrder_list_num_content() {
		if (order_list_num_content == null) {
			order_list_num_content = (TextView) view
					.findViewById(R.id.order_list_num_content_four);
		}
		return order_list_num_content;
	}

	public TextView getOrder_list_price_content() {
		if (order_list_price_content == null) {
			order_list_price_content = (TextView) view
					.findViewById(R.id.order_list_price_content_four);
		}
		return order_list_price_content;
	}

	public TextView getOrder_list_state_confirm() {
		if (order_list_state_confirm == null) {
			order_list_state_confirm = (TextView) view
					.findViewById(R.id.order_list_state_confirm_four);
		}
		return order_list_state_confirm;
	}

	public TextView getOrder_list_state_payprice() {
		if (order_list_state_payprice == null) {
			order_list_state_payprice = (TextView) view
					.findViewById(R.id.order_list_state_payprice_four);
		}
		return order_list_state_payprice;
	}

	public TextView getOrder_list_state_goods() {
		if (order_list_state_goods == null) {
			order_list_state_goods = (TextView) view
					.findViewById(R.id.order_list_state_goods_four);
		}
		return order_list_state_goods;
	}
}
