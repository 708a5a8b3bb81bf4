/*
 * Hosts five order-list fragments in a ViewPager, with five radio buttons as tabs and an image
 * cursor that slides under the selected tab. onCreate measures the cursor first, then ties each
 * button to a page index, builds the fragments from optional intent extras and picks a start page.
 * A button click only sets the pager page. The page-change listener then moves the cursor and
 * checks the matching button, so clicks and swipes both end in onPageSelected.
 */
package com.velronex.activitys;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.velronex.ViewPager.OrderListFragmentFive;
import com.velronex.ViewPager.OrderListFragmentFour;
import com.velronex.ViewPager.OrderListFragmentOne;
import com.velronex.ViewPager.OrderListFragmentThree;
import com.velronex.ViewPager.OrderListFragmentTwo;

import java.util.ArrayList;

public class OrderTabListActivity extends FragmentActivity {
	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentList;
	private RadioButton mRadioButton1, mRadioButton2, mRadioButton3,
			mRadioButton4, mRadioButton5;
	private ArrayList<RadioButton> mRadioButtonList;
	private ImageView imageView;// 动画图片
	/**
	 * Page the cursor currently sits under; onPageSelected reads it as the animation start before
	 * overwriting it.
	 */
	private int currIndex;// 当前页卡编号
	private int bmpW;// 横线图片宽度
	/**
	 * Margin that centers the cursor image inside one fifth of the screen width, set by
	 * InitImageView.
	 */
	private int offset = 0;// 图片偏移量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		// Must run before HomeViewPagerListener is built below, because that listener computes its
		// step from bmpW and offset when it is constructed.
		InitImageView();
		mRadioButton1 = (RadioButton) findViewById(R.id.tab_all);
		mRadioButton2 = (RadioButton) findViewById(R.id.tab_wait_goods);
		mRadioButton3 = (RadioButton) findViewById(R.id.tab_wait_delivery);
		mRadioButton4 = (RadioButton) findViewById(R.id.tab_pay_price);
		mRadioButton5 = (RadioButton) findViewById(R.id.wait_comment);

		mRadioButton1.setOnClickListener(new RadioButtonOnClickListener(0));
		mRadioButton2.setOnClickListener(new RadioButtonOnClickListener(1));
		mRadioButton3.setOnClickListener(new RadioButtonOnClickListener(2));
		mRadioButton4.setOnClickListener(new RadioButtonOnClickListener(3));
		mRadioButton5.setOnClickListener(new RadioButtonOnClickListener(4));

		// Position i in this list matches the index given to that button's listener, so
		// onPageSelected can check the button for page i.
		mRadioButtonList = new ArrayList<RadioButton>();
		mRadioButtonList.add(mRadioButton1);
		mRadioButtonList.add(mRadioButton2);
		mRadioButtonList.add(mRadioButton3);
		mRadioButtonList.add(mRadioButton4);
		mRadioButtonList.add(mRadioButton5);


		mViewPager = (ViewPager) findViewById(R.id.order_list_webview_viewpager);
		mFragmentList = new ArrayList<Fragment>();
		Intent intent = getIntent();

		// With a big_order extra every fragment gets it through newInstance; otherwise all five
		// use no-argument constructors. The add order fixes pages 0 to 4 as One, Five, Four,
		// Three, Two.
		if(intent.getStringExtra("big_order")!=null){
			mFragmentList.add(OrderListFragmentOne.newInstance(intent.getStringExtra("big_order")));
			mFragmentList.add(OrderListFragmentFive.newInstance(intent.getStringExtra("big_order")));
			mFragmentList.add(OrderListFragmentFour.newInstance(intent.getStringExtra("big_order")));
			mFragmentList.add(OrderListFragmentThree.newInstance(intent.getStringExtra("big_order")));
			mFragmentList.add(OrderListFragmentTwo.newInstance(intent.getStringExtra("big_order")));
		}else{
			mFragmentList.add(new OrderListFragmentOne());
			mFragmentList.add(new OrderListFragmentFive());
			mFragmentList.add(new OrderListFragmentFour());
			mFragmentList.add(new OrderListFragmentThree());
			mFragmentList.add(new OrderListFragmentTwo());
		}

		mViewPager.setAdapter(new MainViewPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
				// Set before the listener is registered, so this call does not reach
				// onPageSelected.
				mViewPager.setCurrentItem(0);
		mViewPager
				.setOnPageChangeListener(new HomeViewPagerListener()); /* 注册切换事件监听 */

		// Values "1" to "4" open that page, and since the listener is now registered the cursor
		// moves and the button is checked. Any other value, or no extra, leaves page 0.
		if (intent.getStringExtra("type_num")!=null) {
			if (intent.getStringExtra("type_num").equals("1")) {
				mViewPager.setCurrentItem(1);
			}else if(intent.getStringExtra("type_num").equals("2")){
				mViewPager.setCurrentItem(2);
			}else if(intent.getStringExtra("type_num").equals("3")){

				mViewPager.setCurrentItem(3);
			}else if(intent.getStringExtra("type_num").equals("4")){//待评价
				mViewPager.setCurrentItem(4);
			}
		}
	}

	/**
	 * adapter 子类
	 */
	public class MainViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the activity's own list, not a copy; a null list reports zero pages.
		 */
		ArrayList<Fragment> list;

		public MainViewPagerAdapter(FragmentManager fManager,
									ArrayList<Fragment> arrayList) {
			super(fManager);

			list = arrayList;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed, so a notifyDataSetChanged would make the pager add
			// its pages again.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((Fragment) arg1).getView();
		}

		// 页面不销毁，保留已创建的 Fragment
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

	}

	public class RadioButtonOnClickListener implements View.OnClickListener {
		private int index = 0;

		public RadioButtonOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}

	public class HomeViewPagerListener implements ViewPager.OnPageChangeListener {

		/**
		 * Step between neighbouring tab positions, fixed once at construction. For a 1080 px
		 * screen and a 100 px image, offset is (216 - 100) / 2 = 58 and one is 58 * 2 + 100 = 216,
		 * a fifth of the width.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
           
			// Moves from the old tab's position to the new one, e.g. page 0 to page 2 with one =
			// 216 runs from x 0 to x 432. currIndex is updated only after the start point is read.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* index, 0, 0);
			currIndex = index;
			// Keeps the cursor at the end position after the 300 ms animation instead of snapping
			// back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);

			RadioButton rb = mRadioButtonList.get(index);
			rb.setChecked(true);
		}
	}

	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.tab_order_list_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.btn_bg)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Integer division; an image wider than a fifth of the screen gives a negative offset.
		offset = (screenW / 5 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// Shifts the cursor by offset so it starts centered under the first tab.
		matrix.postTranslate(offset, 0);
		// 将图片移动到初始化位置
		imageView.setImageMatrix(matrix);
	}

}
