/*
 * Lists the goods of one order. onCreate shows the progress dialog, reads session_id from the
 * userInfo preferences and orderId from the intent, and starts a background GET of
 * method=order_detail. The handler closes the dialog, turns data.goods_info into OrderStateList
 * rows and binds them to the list through OrderStateListAdapter.
 */
package com.velronex.activitys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.adapters.OrderStateListAdapter;
import com.velronex.application.SysApplication;
import com.velronex.bean.OrderStateList;
import com.velronex.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情: 订单中的商品列表
 */
public class OrderStateActivity extends ActionBarActivity {

	private SharedPreferences sp;
	private String session_id;
	private ListView mListView;
	private MyProgressDialog dialog;
	/**
	 * Filled by the handler, which appends to it rather than replacing it.
	 */
	private List<OrderStateList> state_list = new ArrayList<OrderStateList>();

	/**
	 * Runs on the main thread. A JSON error is printed and leaves the list without an adapter, and
	 * by then the dialog is already closed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			dialog.colseDialog();
			try {
				JSONObject json_data = new JSONObject(result);
				JSONObject json = json_data.getJSONObject("data");
				JSONArray goods_info = json.getJSONArray("goods_info");
				for (int i = 0; i < goods_info.length(); i++) {
					// Each array entry is read as an object with goods_name, goods_thumb,
					// goods_number, goods_price and goods_id. A missing key throws and ends the
					// whole loop before the adapter is set.
					JSONObject jsonObject = (JSONObject) goods_info.opt(i);
					String goods_name = jsonObject.getString("goods_name");
					String goods_thumb = jsonObject.getString("goods_thumb");
					String goods_number = jsonObject.getString("goods_number");
					String goods_price = jsonObject.getString("goods_price");
					String goods_id = jsonObject.getString("goods_id");
					state_list.add(new OrderStateList(goods_thumb, goods_name,
							goods_number, goods_price, goods_id));
				}
				OrderStateListAdapter adapter = new OrderStateListAdapter(
						OrderStateActivity.this, state_list, mListView);
				mListView.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		dialog = new MyProgressDialog(this);
		// The dialog opens before the layout is set and stays up until the handler runs.
		dialog.initDialog();
		setContentView(R.layout.activity_order_state);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		session_id = sp.getString("session_id", null);

		mListView = (ListView) findViewById(R.id.order_state_listView);

		String order_id = getIntent().getStringExtra("orderId");
		String url = HttpClientUtil.URL + "method=order_detail" + "&session_id="
				+ session_id + "&order_id=" + order_id;
		threadTask(url);
	}

	private void threadTask(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HttpClientUtil.queryStringForGet(url);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

}
