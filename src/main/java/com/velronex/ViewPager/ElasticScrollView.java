package com.velronex.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes to a ScrollViewListener.
 */
public class ElasticScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	public ElasticScrollView(Context context) {
		super(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElasticScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	/**
	 * Measures the content at its full height (ScrollView passes UNSPECIFIED, which makes a
	 * GridView inside it one row tall), so every row of the home grids shows and scrolls.
	 */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		// ScrollView's children carry FrameLayout params, which extend MarginLayoutParams, so this
		// cast holds for any child added by layout or addView.
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		// MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec, so the mode bits stay
		// intact. AT_MOST lets wrap_content content report its full height.
		child.measure(getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight()
				+ lp.leftMargin + lp.rightMargin + widthUsed, lp.width),
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The listener is optional; with none set this behaves as a plain ScrollView.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
