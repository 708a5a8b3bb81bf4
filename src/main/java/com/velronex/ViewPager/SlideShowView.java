/*
 * Shows a horizontally swiped row of pictures. A ViewPager fills this frame, setImageUris builds
 * one ImageView per URI and lets Universal Image Loader fill each view, and the inner adapter
 * pages over that shared list. Each call to setImageUris replaces the list and installs a fresh
 * adapter, so the pager starts again from the new pictures.
 */
package com.velronex.ViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the goods pictures: one ImageView per URI, loaded with Universal Image Loader.
 */
public class SlideShowView extends FrameLayout {

	private ViewPager viewPager;
	private List<ImageView> imageViewsList = new ArrayList<ImageView>();

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Clears and refills imageViewsList before setting the adapter, so the adapter's count always
	 * matches the URIs of the latest call. An empty list gives a pager with no pages.
	 */
	public void setImageUris(List<String> imageUris) {
		imageViewsList.clear();
		for (String uri : imageUris) {
			ImageView view = new ImageView(getContext());
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(uri, view);
			imageViewsList.add(view);
		}
		viewPager.setAdapter(new MyPagerAdapter());
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = imageViewsList.get(position);
			// The same ImageView object comes back each time this position is shown. destroyItem
			// has to remove it first, because a view can have only one parent.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the view itself, so an identity check is enough.
			return view == object;
		}
	}
}
