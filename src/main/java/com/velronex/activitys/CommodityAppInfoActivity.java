/*
 * Shows the list of suppliers for the goods id passed in the launching intent, reading only page 1
 * of the server's list. A background thread fetches the JSON text and posts it to a main-thread
 * Handler. The Handler parses the text, binds a new CommodityListAdapter, closes the progress
 * dialog and copies each entry's goods id into goods_id_list. The item-click listener reads that
 * list, so a tap opens CommodityActivity for the tapped entry's goods id.
 */
package com.velronex.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.adapters.CommodityListAdapter;
import com.velronex.application.SysApplication;
import com.velronex.bean.CommodityAppInfo;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CommodityAppInfoActivity extends ActionBarActivity {
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	static final int MENU_SET_MODE = 2;
	static final int MENU_DEMO = 3;

	private String URL = HttpClientUtil.URL + "method=supplier_list&goods_id=";
	private String URL_PAGE_NUMBER = "&page_num=1";
	private String URL_PERSON = "";
	// 接口数据的list
	private List<CommodityAppInfo> commodity_list = new ArrayList<CommodityAppInfo>();
	/**
	 * Holds goods ids in the same order as commodity_list, so list index n maps to entry n; it is
	 * filled by the Handler.
	 */
	private List<String> goods_id_list = new ArrayList<String>();
	private CommodityListAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems;
	private String goods_id;
	private CommodityAppInfo mCommodityAppInfo;

	private Handler handler;
	private MyProgressDialog dialog;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("ACE", "INFOonCreate");
		dialog = new MyProgressDialog(this);
		dialog.initDialog();
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_commodity_appinfoactivity);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		mListView = mPullRefreshListView.getRefreshableView();

		Intent intent = getIntent();
		goods_id = intent.getStringExtra("goods_id");

		// Example: goods_id "42" gives the base URL followed by
		// "method=supplier_list&goods_id=42&page_num=1".
		URL_PERSON = this.URL + goods_id + this.URL_PAGE_NUMBER;
		// Created on the main thread, so handleMessage runs there and may touch views; it is
		// assigned before the worker thread starts because run() reads this field.
		handler = new Handler() {
			public void handleMessage(Message msg) {

				String result = msg.getData().getString("info");
				commodity_list = JsonUtils.personJSONcommodityAppInfo(result);

				adapter = new CommodityListAdapter(
						CommodityAppInfoActivity.this, commodity_list,
						mListView);
				mListView.setAdapter(adapter);
				dialog.colseDialog();
				for (int i = 0; i < commodity_list.size(); i += 1) {
					mCommodityAppInfo = commodity_list.get(i);
					goods_id_list.add(mCommodityAppInfo.getGoods_id());

				}
			}
		};
        //请求服务器数据
		new Thread(new Runnable() {
			// Runs off the main thread because it does network I/O; the reply goes back under the
			// Bundle key "info", which handleMessage reads.
			public void run() {
				String result = JsonUtils.connServerForResult(URL_PERSON);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("info", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
                // The pull-to-refresh list keeps its header at position 0, so data entries start
                // at position 1; for example, tapping the first supplier gives position 1 and
                // index 0.
                String goods_id = goods_id_list.get(position-1);
				intent.putExtra("goods_id", goods_id);
				intent.setClass(CommodityAppInfoActivity.this,
						CommodityActivity.class);
                startActivity(intent);
        }});
	}
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Removing the list's own elements from it empties commodity_list before the screen
		// closes.
		if (commodity_list.size() > 0) {
			commodity_list.removeAll(commodity_list);
		}
		finish();
	}

}
