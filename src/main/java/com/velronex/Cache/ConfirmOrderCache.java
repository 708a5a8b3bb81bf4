/*
 * Stores one View and, on demand, finds one image child and three text children inside it by ID.
 * Each child is remembered, so only the first call of each getter searches the tree.
 */
package com.velronex.Cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.activitys.R;

public class ConfirmOrderCache {

	// 一个view的成员变量
	private View baseView;
	// 这个view里面的子view
	private ImageView commdity_imageView;
	private TextView commdity_name_textView, commdity_price_textView,
			commdity_num_textView;

	public ConfirmOrderCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getCommdity_imageView() {
		// The null test is the only record of whether a search has run. If the ID is missing,
		// findViewById keeps returning null and the search is repeated on every call.
		if (commdity_imageView == null) {
			commdity_imageView = (ImageView) baseView
					.findViewById(R.id.commdity_imageView);
		}
		return commdity_imageView;
	}

	public TextView getCommdity_name_textView() {
		if (commdity_name_textView == null) {
			commdity_name_textView = (TextView) baseView
					.findViewById(R.id.commdity_name_textView);
		}
		return commdity_name_textView;
	}

	public TextView getCommdity_price_textView() {
		if (commdity_price_textView == null) {
			commdity_price_textView = (TextView) baseView
					.findViewById(R.id.commdity_price_textView);
		}
		return commdity_price_textView;
	}

	public TextView getCommdity_num_textView() {
		if (commdity_num_textView == null) {
			commdity_num_textView = (TextView) baseView
					.findViewById(R.id.commdity_num_textView);
		}
		return commdity_num_textView;
	}
}
