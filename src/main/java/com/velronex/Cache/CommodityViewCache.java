/*
 * Keeps one View and finds two TextViews and two ImageViews inside it by ID only when first asked
 * for. Each child is stored, so repeated getter calls skip the tree search.
 */
package com.velronex.Cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.activitys.R;

public class CommodityViewCache {

	// 一个view的成员变量
	private View baseView;
	// 这个view里面的子view
	private TextView textView1, textView2;

	private ImageView imageView, fragment3_image_view;

	public CommodityViewCache(View baseView) {
		this.baseView = baseView;
	}

	public TextView getTextView1() {
		if (textView1 == null) {
			// The field names and the resource IDs differ here: getTextView1 searches ItemText1,
			// getTextView2 searches ItemText2 and getImageView searches ItemImage.
			textView1 = (TextView) baseView.findViewById(R.id.ItemText1);
		}
		return textView1;
	}

	public TextView getTextView2() {
		if (textView2 == null) {
			textView2 = (TextView) baseView.findViewById(R.id.ItemText2);
		}
		return textView2;
	}

	public ImageView getImageView() {
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.ItemImage);
		}
		return imageView;
	}

	public ImageView getFragment3_image_view() {
		if (fragment3_image_view == null) {
			fragment3_image_view = (ImageView) baseView
					.findViewById(R.id.fragment3_image_view);
		}
		return fragment3_image_view;
	}

}
