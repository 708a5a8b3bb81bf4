/*
 * Lists the user's saved addresses and lets the user pick a default one when leaving the screen.
 * onCreate reads session_id from the userInfo preferences and starts a background GET for
 * get_all_address. The Handler parses the reply on the main thread into Address_bean rows for the
 * ListView. A "Refrense" broadcast clears the rows and repeats the fetch. Back press sends the
 * checked row's address_id with set_default_address, then broadcasts "Order_Refrense" and
 * finishes.
 */
package com.velronex.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.adapters.SettingAddressAdapter;
import com.velronex.bean.Address_bean;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.SetListviewHeight;
import com.velronex.utils.ShowDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAddressActivity extends ActionBarActivity {

	private ListView mListView;
	private SettingAddressAdapter adapter;
	/**
	 * Rows appended by the Handler; they must be emptied before a refetch or entries repeat.
	 */
	private List<Address_bean> list = new ArrayList<Address_bean>();
	private SharedPreferences sp;
	private String session_id;
	private Handler handler;
	private Button setting_address_button;
	private MyProgressDialog dialog;
	private Address_bean maddAddress_bean;
	private String addres_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog=new MyProgressDialog(this);
		dialog.initDialog();
		setContentView(R.layout.activity_setting_address);

		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		mListView = (ListView) findViewById(R.id.setting_address_listView);
		// May be null, and string concatenation then puts the text "null" into the URL.
		session_id = sp.getString("session_id", null);

		String url = HttpClientUtil.URL + "method=get_all_address"
				+ "&session_id=" + session_id;
		Log.e("ACE", "SESSION==" + (session_id != null));

		registerBoradcastReceiver();

		// Created before threadTask runs, since the worker thread sends its result through this
		// field. A JSON error stops parsing and is only printed. Rows added before the error stay
		// in list.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String result = msg.getData().getString("result");
				Log.e("ACE", "result===" + result);
				Log.e("ACE", "BBB");
				dialog.colseDialog();

				try {
					JSONObject jsonb = new JSONObject(result);
					JSONObject json = jsonb.getJSONObject("data");
					JSONArray array = json.getJSONArray("all_address_info");

					for (int i = 0; i < array.length(); i++) {
						Log.e("ACE", "CCC");
						JSONObject json1 = (JSONObject) array.opt(i);

						String name = json1.getString("consignee");
						String phone = json1.getString("mobile");
						String address_detail = json1
								.getString("address_detail");
						// Two forms of the region: address_area joins province, city and district
						// directly ("A", "B", "C" gives "ABC"). address separates them and the
						// detail with tabs ("A\tB\tC\tdetail").
						String address_area = json1.getString("province")
								+ json1.getString("city")
								+ json1.getString("district");
						String zipcode = json1.getString("zipcode");
						String address = json1.getString("province") + "\t"
								+ json1.getString("city") + "\t"
								+ json1.getString("district") + "\t"
								+ address_detail;

						String address_id = json1.getString("address_id");

						list.add(new Address_bean(name, phone, address,
								address_id, address_detail, zipcode,
								address_area));
					}

					Log.e("ACE", "DDD");
					// A new adapter is built on every fetch, over the same list object.
					adapter = new SettingAddressAdapter(
							SettingAddressActivity.this, list, mListView);
					mListView.setAdapter(adapter);
					SetListviewHeight.setListViewHeight(mListView);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		};
		threadTask(url);

		setting_address_button = (Button) findViewById(R.id.setting_address_button);
		setting_address_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingAddressActivity.this,
						ArgumentAddressActivity.class);
				SettingAddressActivity.this.startActivity(intent);
			}
		});

	}

	/**
	 * Runs the blocking GET off the main thread and passes the text to handler under the key
	 * "result".
	 */
	private void threadTask(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HttpClientUtil.queryStringForGet(url);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", result);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}


	@Override
	public void onBackPressed() {
		int j = mListView.getCount();
		// Scans the row views for a checked radio button and maps row i to list entry i; if
		// several are checked, the last one wins.
		for (int i = 0; i < j; i++) {
			View view = mListView.getChildAt(i);
			RadioButton rdoBtn = (RadioButton) view
					.findViewById(R.id.setting_adress_radioButton);
			if (rdoBtn.isChecked()) {
				maddAddress_bean = list.get(i);
			}
		}
        // With no addresses the screen closes without a request. Otherwise a default must be
        // chosen, and with none checked only a prompt appears and the screen stays open.
        if(mListView.getCount()==0){
        	finish();
        }else{
		if (maddAddress_bean == null) {
			ShowDialog.showDialog("请选择默认地址", SettingAddressActivity.this);
		} else {
			addres_id = maddAddress_bean.getAddress_id();
			String url = HttpClientUtil.URL + "method=set_default_address"
					+ "&session_id=" + session_id + "&address_id=" + addres_id;
			Log.e("ACE", "URL==method=set_default_address&address_id=" + addres_id);
			dialog.initDialog();
			// The activity finishes from the worker thread once the request returns, not here.
			threadTaskEmpty(url);
		}
        }
	}

	private void threadTaskEmpty(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HttpClientUtil.queryStringForGet(url);
				Log.e("ACE", "result==123" + result);
				// Sent whatever the request returned, right after it completes and before the
				// screen closes.
				Intent intent = new Intent("Order_Refrense");
				SettingAddressActivity.this.sendBroadcast(intent);
				dialog.colseDialog();
				finish();
			}
		}).start();
	}

	private void registerBoradcastReceiver() {

		IntentFilter myIntentFilter = new IntentFilter();

		myIntentFilter.addAction("Refrense");

		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("Refrense")) {

				// Emptied so the Handler's appends do not duplicate the old entries.
				if (list.size() > 0) {
					list.removeAll(list);
				}

				String url = HttpClientUtil.URL + "method=get_all_address"
						+ "&session_id=" + session_id;
				threadTask(url);
				Log.e("ACE", "AAA");
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerBoradcastReceiver call in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}
}
