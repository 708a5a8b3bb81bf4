/*
 * Shows three bonus lists in a ViewPager under a row of three radio buttons, kept in step both
 * ways. A click moves the pager to that index, and a page change checks the button with the same
 * index. Button i and fragment i must therefore stay in the same order.
 */
package com.velronex.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.velronex.ViewPager.MyBounsFragment;
import com.velronex.application.SysApplication;

import java.util.ArrayList;

/**
 * 我的红包: 未使用 / 已使用 / 已过期 三页
 */
public class MyBounsActivity extends FragmentActivity {

	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentList;
	private ArrayList<RadioButton> mRadioButtonList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_my_bouns);

		mRadioButtonList = new ArrayList<RadioButton>();
		mRadioButtonList.add((RadioButton) findViewById(R.id.bouns_not_use));
		mRadioButtonList.add((RadioButton) findViewById(R.id.bouns_already_use));
		mRadioButtonList.add((RadioButton) findViewById(R.id.bouns_already_overdue));
		for (int i = 0; i < mRadioButtonList.size(); i++) {
			// Copied to a final local so that each listener keeps its own index; the loop variable
			// itself cannot be captured.
			final int index = i;
			mRadioButtonList.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}

		// 0 未使用, 1 已使用, 2 已过期
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(MyBounsFragment.newInstance(0));
		mFragmentList.add(MyBounsFragment.newInstance(1));
		mFragmentList.add(MyBounsFragment.newInstance(2));

		mViewPager = (ViewPager) findViewById(R.id.my_bouns_viewpager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragmentList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragmentList.get(position);
			}
		});
		// Checks the matching button after a swipe. After a click the pager has already moved to
		// that page, so this only brings the buttons in line.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				mRadioButtonList.get(index).setChecked(true);
			}
		});
	}

}
