/*
 * Binds a list of brand entries to a grid, one image per cell, loaded from each entry's brand URL.
 * A cell is inflated only when the grid passes no convertView; its view cache travels in the tag,
 * so reused cells skip the view lookups. Images come through the Universal Image Loader singleton,
 * with the same placeholder while loading, for an empty URL and on failure.
 */
package com.velronex.ViewPager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velronex.Cache.CommodityViewCache;
import com.velronex.activitys.R;
import com.velronex.bean.BrandURLandBrandIDInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private List<BrandURLandBrandIDInfo> list;
	private Activity activity;
	private BrandURLandBrandIDInfo info;
	private GridView gridView;
	private ImageLoader imageLoader;

	public GridViewAdapter(Activity activity,
			List<BrandURLandBrandIDInfo> list, GridView gridView) {
		this.list = list;
		this.activity = activity;
		this.gridView = gridView;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// The count follows the list passed to the constructor, so additions show after
		// notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CommodityViewCache viewCache = null;
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.fragment3_image_item, null);
			viewCache = new CommodityViewCache(view);
			view.setTag(viewCache);
		} else {
			// A reused cell already carries its cache in the tag, set when it was inflated.
			viewCache = (CommodityViewCache) view.getTag();
		}
		BrandURLandBrandIDInfo info = (BrandURLandBrandIDInfo) getItem(position);
		String imageUrl = info.getBrandURL();
		ImageView imageView = viewCache.getFragment3_image_view();
		ImageAware imageAware = new ImageViewAware(imageView, false);
		// The options are rebuilt on each call and cache images in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.good_kind_icon)
				.showImageForEmptyUri(R.drawable.good_kind_icon)
				.showImageOnFail(R.drawable.good_kind_icon)
				.cacheInMemory(true)// 设置是否缓存内存中
				.cacheOnDisk(true) // 设置是否缓存SD卡中
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
				.build();
		imageLoader.displayImage(imageUrl, imageAware, options);
		return view;
	}
}
