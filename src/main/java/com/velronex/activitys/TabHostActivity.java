/*
 * Hosts the app's four main screens as tabs and switches them from a bottom RadioGroup. In
 * onCheckedChanged, each radio id maps to a tab tag. The cart and profile buttons also get click
 * listeners that look for a stored session_id. Without one they open McmpLoginActivity; with one
 * they broadcast a refresh action so that tab's activity reloads its data.
 */
package com.velronex.activitys;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.velronex.application.SysApplication;

public class TabHostActivity extends TabActivity implements View.OnClickListener {

	private TabHost tabHost;
	private Intent intent;
	private TabHost.TabSpec spec;
	private RadioButton main_tab_addExam, main_tab_myExam, main_tab_message,
			main_tab_settings;
	private String select;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.tabhost_activity);

		sp = getSharedPreferences("userInfo",
				MODE_PRIVATE);

		tabHost = getTabHost();

		intent = new Intent().setClass(this, WebViewActivityTest.class);
		spec = tabHost.newTabSpec("美车美品").setIndicator("美车美品").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().putExtra("select", "").setClass(this,
				CommoditySearchActivity.class);
		spec = tabHost.newTabSpec("全部商品").setIndicator("全部商品").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, ShopCatActivity.class);
		spec = tabHost.newTabSpec("购物车").setIndicator("购物车").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, MyMCMPActivity.class);
		spec = tabHost.newTabSpec("我的美车").setIndicator("我的美车").setContent(intent);
		tabHost.addTab(spec);

		// 取得底部的各个RadioButton
		main_tab_addExam = (RadioButton) findViewById(R.id.main_tab_addExam);
		main_tab_myExam = (RadioButton) findViewById(R.id.main_tab_myExam);
		main_tab_message = (RadioButton) findViewById(R.id.main_tab_message);
		main_tab_settings = (RadioButton) findViewById(R.id.main_tab_settings);
		// Only the cart and profile buttons get a click listener, since only those two tabs check
		// for a logged-in session.
		main_tab_message.setOnClickListener(this);
		main_tab_settings.setOnClickListener(this);

		// Opens on the first tab; the tags passed to setCurrentTabByTag below must match the tags
		// given to newTabSpec above exactly.
		tabHost.setCurrentTab(0);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		// Every tab switch goes through this listener, keyed by the checked radio id.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 根据ID判断按了那个分段按钮
						switch (checkedId) {
						case R.id.main_tab_addExam:
							tabHost.setCurrentTabByTag("美车美品");
							break;
						case R.id.main_tab_myExam:
							tabHost.setCurrentTabByTag("全部商品");
							break;
						case R.id.main_tab_message:
							tabHost.setCurrentTabByTag("购物车");
							break;
						case R.id.main_tab_settings:
							tabHost.setCurrentTabByTag("我的美车");
							break;

						default:
							break;
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_message: // 购物车
            // A missing session_id means no login: the RadioGroup listener still switches the tab,
            // and the login screen opens on top of it.
            String session_id = sp.getString("session_id", null);
			
			if (session_id == null) {
				intent = new Intent(TabHostActivity.this,McmpLoginActivity.class);
				startActivity(intent);
			} else {
				// ShopCatActivity registers for "Refrense_shopcat" and reloads the cart with the
				// current session when it receives this.
				Intent intent = new Intent("Refrense_shopcat");
				sendBroadcast(intent);
			}
			break;
		case R.id.main_tab_settings: // 我的美车
			String session_id1 = sp.getString("session_id", null);
			if (session_id1 == null) {
				intent = new Intent(TabHostActivity.this,McmpLoginActivity.class);
				startActivity(intent);
			}else {
				Intent intent = new Intent("Refrense_mymcmp");
				sendBroadcast(intent);
			}
		
			break;

		default:
			break;
		}
	}

}
