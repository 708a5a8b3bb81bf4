/*
 * Builds the home screen: a slideshow of advertising pictures above a ViewPager with four tabs.
 * Tabs and pages are kept in step by index in both directions. A background thread fetches
 * home_info, and the handler turns its ad codes into picture addresses for the slideshow. A
 * broadcast receiver hides or shows the slideshow on "hide_view" and "show_view"; it is registered
 * in onCreate and removed in onDestroy, and the update check starts last.
 */
package com.velronex.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.velronex.ViewPager.FragmentTest1;
import com.velronex.ViewPager.FragmentTest2;
import com.velronex.ViewPager.FragmentTest3;
import com.velronex.ViewPager.FragmentTest4;
import com.velronex.ViewPager.SlideShowView;
import com.velronex.application.SysApplication;
import com.velronex.update.DownloadManager;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 顶部广告轮播 + 四个分类页
 */
public class WebViewActivityTest extends FragmentActivity {

	/**
	 * Resolves to WEB_URL + "/api/app.php?method=home_info".
	 */
	private String URL = HttpClientUtil.URL + "method=home_info";
	private SlideShowView mSlideShowView;
	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentList;
	private ArrayList<RadioButton> mRadioButtonList;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			List<String> adcode_list = JsonUtils.personJSONtop_Advertisement(result);
			List<String> imageUris = new ArrayList<String>();
			for (int i = 0; i < adcode_list.size(); i++) {
				// Each ad code is appended to the picture folder, so a code "a.jpg" becomes
				// WEB_URL + "/data/afficheimg/a.jpg".
				imageUris.add(HttpClientUtil.PAGE_URL + adcode_list.get(i));
			}
			mSlideShowView.setImageUris(imageUris);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_webview_test);

		mSlideShowView = (SlideShowView) findViewById(R.id.home_slideshowView);

		mRadioButtonList = new ArrayList<RadioButton>();
		mRadioButtonList.add((RadioButton) findViewById(R.id.home_tab1));
		mRadioButtonList.add((RadioButton) findViewById(R.id.home_tab2));
		mRadioButtonList.add((RadioButton) findViewById(R.id.home_tab3));
		mRadioButtonList.add((RadioButton) findViewById(R.id.home_tab4));
		for (int i = 0; i < mRadioButtonList.size(); i++) {
			final int index = i;
			mRadioButtonList.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}

		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new FragmentTest1());
		mFragmentList.add(new FragmentTest2());
		mFragmentList.add(new FragmentTest3());
		mFragmentList.add(new FragmentTest4());

		mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
		// 四个分类页都保留,每页的视图只创建一次
		mViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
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
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				mRadioButtonList.get(index).setChecked(true);
			}
		});

		// 顶部广告
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = JsonUtils.connServerForResult(URL);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();

		registerBoradcastReceiver();

		// 检查更新
		new DownloadManager(this, true).checkDownload();
	}

	/**
	 * mBroadcastReceiver is set by a field initializer, so it already exists when onCreate calls
	 * this, even though it is declared below.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("hide_view");
		myIntentFilter.addAction("show_view");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 首页 fragment 滚动时发送 hide_view / show_view,隐藏或显示顶部广告
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only these two actions are in the filter; anything else would simply be ignored.
			if (action.equals("hide_view")) {
				mSlideShowView.setVisibility(View.GONE);
			} else if (action.equals("show_view")) {
				mSlideShowView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Matches the registration in onCreate. Without it the receiver would outlive the activity,
	 * and Android would report a leaked receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
}
