/*
 * Feeds a grid of drawable images. The count is the array length, getItem returns the resource id
 * at a position, and getView shows that id.
 */
package com.velronex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid adapter of the about screen: one ImageView per drawable id, in the order given.
 */
public class AboutMcmpAdapter extends BaseAdapter {

	private int[] imageId;
	private Context context;

	public AboutMcmpAdapter(int[] imageId, Context context) {
		this.imageId = imageId;
		this.context = context;
	}

	@Override
	public int getCount() {
		return imageId.length;
	}

	@Override
	public Object getItem(int position) {
		return imageId[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused as it is, and only its image changes. A new one gets full
		// width, and setAdjustViewBounds makes its height follow the image's aspect ratio.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setImageResource(imageId[position]);
		return imageView;
	}
}
