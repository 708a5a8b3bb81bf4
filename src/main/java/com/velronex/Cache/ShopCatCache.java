/*
 * Caches the views of one shopping-cart row: an image, three text views and an edit field. Each
 * getter searches the row on its first call and stores the result for later calls. The row must
 * come from a layout that holds these shop_cat ids.
 */
package com.velronex.Cache;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.activitys.R;

public class ShopCatCache {
	private View view;
	private ImageView imageview;
	private TextView name;
	private TextView price;
	private TextView wholesale;
	private EditText mEditText;
	
	/**
	 * Only stores the row; no lookups happen until a getter is called.
	 */
	public ShopCatCache(View view) {
		this.view = view;
	}

	public ImageView getImageview() {
		if (imageview == null) {
			imageview = (ImageView) view.findViewById(R.id.shop_cat_imageView);
		}
		return imageview;
	}

	public TextView getName() {
		if (name == null) {
			name = (TextView) view.findViewById(R.id.shop_cat_name);
		}
		return name;
	}

	public TextView getPrice() {
		if (price == null) {
			price = (TextView) view.findViewById(R.id.shop_cat_price);
		}
		return price;
	}

	public TextView getWholesale() {
		if (wholesale == null) {
			wholesale = (TextView) view.findViewById(R.id.shop_cat_wholesale);
		}
		return wholesale;
	}

	public EditText getmEditText() {
		if (mEditText == null) {
			// The view under this id must be an EditText or a subclass, or the cast throws.
			mEditText = (EditText) view.findViewById(R.id.shop_cat_editText);
		}
		return mEditText;
	}
	
}
