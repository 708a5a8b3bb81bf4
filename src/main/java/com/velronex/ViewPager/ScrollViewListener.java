/*
 * Callback receiving an ElasticScrollView's new and previous scroll offsets.
 */
package com.velronex.ViewPager;

public interface ScrollViewListener {
	void onScrollChanged(ElasticScrollView scrollView, int x, int y, int oldx, int oldy);
}
