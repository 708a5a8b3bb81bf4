/*
 * Loads the user's collected goods into a grid. onCreate builds the URL from the stored session id
 * and fetches it on a background thread. The handler parses data.collect_list into CollectGoods
 * entries and attaches a CollectGoodsAdapter. Tapping a cell opens CommodityActivity with that
 * item's goods_id, and a long press toggles the adapter's delete mode. The progress dialog opens
 * before the request and closes once the reply is handled, after which an empty list swaps the
 * grid for the empty message.
 */
package com.velronex.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.adapters.CollectGoodsAdapter;
import com.velronex.application.SysApplication;
import com.velronex.bean.CollectGoods;
import com.velronex.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectGoodsActivity extends ActionBarActivity {

	private GridView mGridView;
	private boolean isShowDelete = false;
	private SharedPreferences sp;
	private String session_id;
	private CollectGoodsAdapter adapter;
	private TextView collect_null_four;
	private MyProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new MyProgressDialog(this);
		dialog.initDialog();
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_collect_goods);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		session_id = sp.getString("session_id", null);
		String url = HttpClientUtil.URL+"method=all_collect_goods"+"&session_id="+session_id;           
		mGridView = (GridView)findViewById(R.id.collect_goods_gridView);
		collect_null_four = (TextView) findViewById(R.id.collect_null_four);
		threadTask(url);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
					// The position indexes mCollectGoods directly, because the adapter was built
					// from that list in parse order.
					String goods_id = mCollectGoods.get(position).getGoods_id();
					Intent intent = new Intent(CollectGoodsActivity.this, CommodityActivity.class);
					intent.putExtra("goods_id", goods_id);
					startActivity(intent);
			}
		});
		
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Each long press flips the flag, and returning true consumes the press so the
				// click listener does not also fire.
				if (isShowDelete){
					isShowDelete = false;
				}else{
					isShowDelete = true;
				}
				adapter.setIsShowDelete(isShowDelete);
				return true;
			}
		});
	}
	
	private void threadTask(final String url){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpClientUtil.queryStringForGet(url);     //第一载入的内容
				// msg.what stays 0 and the handler never checks it, so every message is handled as
				// the reply.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			Log.e("ACE", "CollectGoods_result==>"+result);
			try {
				JSONObject jsonObj = new JSONObject(result);
				// The reply must hold data.collect_list; a missing key or a null result is caught
				// below, and the dialog then closes on the empty text.
				JSONArray array = jsonObj.getJSONObject("data").getJSONArray("collect_list");
				for (int i = 0; i < array.length(); i++) {
					// Each element must be an object with all six fields. A missing field throws,
					// which skips adapter creation, but items added before the failure stay in the
					// list.
					JSONObject jsonObject = (JSONObject) array.opt(i);
					String rec_id = jsonObject.getString("rec_id");
					String goods_id = jsonObject.getString("goods_id");
					String goods_sn = jsonObject.getString("goods_sn");
					String goods_thumb = jsonObject.getString("goods_thumb");
					String goods_name = jsonObject.getString("goods_name");
					String goods_price = jsonObject.getString("goods_price");
					mCollectGoods.add(new CollectGoods(rec_id, goods_id, goods_sn, goods_thumb, goods_name, goods_price));
				}
				// The adapter receives session_id along with the list and the grid.
				adapter = new CollectGoodsAdapter(CollectGoodsActivity.this,mCollectGoods,mGridView,session_id);
				mGridView.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.colseDialog();
			// This check also holds when parsing failed before any item was added.
			if (mCollectGoods.size() == 0){
				collect_null_four.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Though declared last, it is initialised with the other fields before onCreate runs, so the
	 * handler and click listener always find a list.
	 */
	private List<CollectGoods> mCollectGoods = new ArrayList<CollectGoods>();
}
