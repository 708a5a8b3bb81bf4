/*
 * Keeps one View and hands out three of its children, finding each by ID on first request and
 * storing it in a field for later calls. The constructor only stores the view, so no search
 * happens until a getter runs.
 */
package com.velronex.Cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.activitys.R;

public class CollectGoodsCache {
	private View baseView;
	private TextView collect_name, collect_price;
	private ImageView collect_image;

	public CollectGoodsCache(View baseView) {
		this.baseView = baseView;
	}

	public TextView getCollect_name() {
		if (collect_name == null) {
			collect_name = (TextView) baseView
					.findViewById(R.id.collect_name);
		}
		return collect_name;
	}

	public TextView getCollect_price() {
		if (collect_price == null) {
			collect_price = (TextView) baseView
					.findViewById(R.id.collect_price);
		}
		return collect_price;
	}

	public ImageView getCollect_image() {
		if (collect_image == null) {
			collect_image = (ImageView) baseView
					.findViewById(R.id.collect_image);
		}
		return collect_image;
	}
	
	
}
