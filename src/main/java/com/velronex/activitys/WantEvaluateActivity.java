/*
 * Lists the goods of one order so the user can pick items to evaluate. onCreate reads the order_id
 * extra and the stored session_id, then requests method=order_detail on a worker thread. The
 * Handler turns data.goods_info into OrderStateList entries and shows them through
 * WantEvaluatctListAdapter.
 */
package com.velronex.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ListView;

import com.velronex.adapters.WantEvaluatctListAdapter;
import com.velronex.bean.OrderStateList;
import com.velronex.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WantEvaluateActivity extends ActionBarActivity{
	
	private Intent intent;
	private String session_id;
	private List<OrderStateList> evaluate_list = new ArrayList<OrderStateList>();
	private SharedPreferences sp;
	private ListView mListView;
	
	/**
	 * Created while the activity is constructed on the main thread, so the worker's messages are
	 * handled on the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");

			// Expects {"data": {"goods_info": [...]}}; a missing key or field throws, is logged,
			// and no adapter is set, so the list stays blank.
			try {
				JSONObject json_data = new JSONObject(result);
				JSONObject json = json_data.getJSONObject("data");
				JSONArray goods_info = json.getJSONArray("goods_info");
				for (int i = 0; i < goods_info.length(); i++) {
					JSONObject jsonObject = (JSONObject) goods_info.opt(i);
					String goods_name = jsonObject.getString("goods_name");
					String goods_thumb = jsonObject.getString("goods_thumb");
					String goods_number = jsonObject.getString("goods_number");
					String goods_price = jsonObject.getString("goods_price");
					String goods_id = jsonObject.getString("goods_id");
					// Each array element becomes one row, built from the thumbnail, name, number,
					// price and id strings in that constructor order; an array of two goods gives
					// two rows.
					evaluate_list.add(new OrderStateList(goods_thumb, goods_name, goods_number, goods_price, goods_id));
				}
				
				WantEvaluatctListAdapter adapter = new WantEvaluatctListAdapter(WantEvaluateActivity.this, evaluate_list, mListView);
				mListView.setAdapter(adapter);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_want_evaluate);
		
		sp = getSharedPreferences("userInfo",
				MODE_PRIVATE);

		session_id = sp.getString("session_id", null);
		
		
		mListView = (ListView)findViewById(R.id.evaluate_listView);
		
		
		intent = getIntent();
		String order_id = intent.getStringExtra("order_id");
		Log.e("ACE", "order_id===>"+order_id);
		
		// Sends both the session and the order id as GET query parameters appended to
		// HttpClientUtil.URL.
		String url = HttpClientUtil.URL+"method=order_detail"+"&session_id="+session_id+"&order_id="+order_id;
		threadTask(url);

	}
	
	
	private void threadTask(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Blocking network call on the worker thread; the reply text reaches the handler
				// under the "result" key.
				String result = HttpClientUtil.queryStringForGet(url);
				Log.e("ACE", "WANT_EVALUATE RESULT===>82"+result);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

}
