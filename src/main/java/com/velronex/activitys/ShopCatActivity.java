/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list and starts checkout from the
 * summed price. Each reload empties shop_cat_list, resets the total label to "合计：¥0.00" and
 * fetches method=get_all_cart with the stored session_id on a worker thread. The Handler then
 * refills the list, switches between the empty and filled layouts, sets a new ShopCartAdapter and
 * ends the refresh. A reload starts from a pull gesture or from a "Refrense_shopcat" broadcast,
 * while "totalprice" broadcasts rewrite the total label and "delete_shopcat" shows the empty
 * layout. Checkout reads the total straight from that label, so the label text also serves as
 * selection state.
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
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.adapters.ShopCartAdapter;
import com.velronex.application.SysApplication;
import com.velronex.bean.ShopCat;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.JsonUtils;
import com.velronex.utils.ShowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车页面
 * 
 */
public class ShopCatActivity extends ActionBarActivity implements
		View.OnClickListener {

	private Handler handler;
	private MyProgressDialog dialog;
	/**
	 * Shared by the UI-thread handler, the refresh listener and the broadcast receiver; it is
	 * emptied before each fetch so the parsed reply replaces the old rows instead of adding to
	 * them.
	 */
	private List<ShopCat> shop_cat_list = new ArrayList<ShopCat>();
	private String session_id;

	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	private SharedPreferences sp;

	private ShopCartAdapter adapter;

	private TextView go_pay; // 结算按钮
	private TextView total_textView, shop_cat_totalprice; // 合计
	private CheckBox cb; // 全选的CheckBox
	
	private RelativeLayout shop_cat_null;
	private LinearLayout shop_cat_relativeLayout;
	private RelativeLayout shop_cat_bottom;
	/**
	 * Number of cart rows from the last parse, shown as "共N件商品"; for example, three rows give
	 * "共3件商品".
	 */
	private int count = 0;
	/**
	 * Time in milliseconds of the last back press that only showed the exit toast; it starts at
	 * zero, so the first press always falls outside the 3000 ms window.
	 */
	private long exitTime = 0; // 用于点2次返回键退出程序计算时间

	private ImageView shop_cat_cart_add, shop_cat_cart_des;
	private EditText shop_cat_editText;
	private int shopNum; // 定义数量变量
	private String goods_id, attr_id, goods_number, editTextStr,
			goods_supliers_id;
	private int possition;
	private List<ShopCat> receiver_list = new ArrayList<ShopCat>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_shop_cat);
		dialog = new MyProgressDialog(this);
		dialog.initDialog();
		initPTRListView();
		initView();
		// Registered here and unregistered in onDestroy, so broadcasts reach this screen for its
		// whole lifetime, even while another tab is in front.
		registerBoradcastReceiver();

		mListView = mPullRefreshListView.getRefreshableView();
		// Puts the list into its refreshing state, so the first load runs through the same
		// onRefresh path as a manual pull.
		mPullRefreshListView.setRefreshing(true);

		// 获取sessionid
		sp = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		// Read once here; the broadcast path reads it again before each fetch, so a login made
		// after this screen opened is still picked up.
		session_id = sp.getString("session_id", null);

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The Handler is created on the UI thread, so messages posted by threadTask's
				// worker run where views may be changed.
				String result = msg.getData().getString("result");
				
				
				Log.e("ACE", "result125=="+result);
				
				// Fills shop_cat_list from the reply text; the size checked right after chooses
				// between the empty and the filled layout.
				JsonUtils.personJSONShopCat(shop_cat_list, result);
				// 判断购物车是否为空
						if (shop_cat_list.size() == 0) {
							shop_cat_null.setVisibility(View.VISIBLE);
							shop_cat_relativeLayout.setVisibility(View.GONE);
							shop_cat_bottom.setVisibility(View.GONE);
						} else {
							shop_cat_null.setVisibility(View.GONE);
							shop_cat_relativeLayout.setVisibility(View.VISIBLE);
							shop_cat_bottom.setVisibility(View.VISIBLE);
						}

				// A fresh adapter is set on every load, bound to the same list instance that was
				// just refilled.
				adapter = new ShopCartAdapter(ShopCatActivity.this,
						shop_cat_list, mListView);
				mListView.setAdapter(adapter);
				dialog.colseDialog();

				// 显示商品总件数
				count = shop_cat_list.size();
				Log.e("ACE", "AAAAAA" + count);
				total_textView.setText("共" + count + "件商品");

				// 添加新的商品或者删除商品后回到刷新状态
				mPullRefreshListView.onRefreshComplete();

			}
		};

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The inner ListView counts a header row before the first cart item, so one is
				// subtracted; tapping the first item reports position 1 and reads index 0.
				possition = arg2 - 1; // 记录选择的那个条目
				ShopCat mShopCat = shop_cat_list.get(possition);
				String goods_id = mShopCat.getGoods_id();
				Intent intent = new Intent(ShopCatActivity.this,
						CommodityActivity.class);
				intent.putExtra("goods_id", goods_id);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * 初始化相关UI控件
	 */
	private void initView() {
		View view = getLayoutInflater().inflate(R.layout.activity_shop_cat_item, null);
		
		total_textView = (TextView) findViewById(R.id.total_textView);
		shop_cat_totalprice = (TextView) findViewById(R.id.shop_cat_totalprice);
		cb = (CheckBox)view.findViewById(R.id.cb);
		go_pay = (TextView) findViewById(R.id.go_pay);
		go_pay.setOnClickListener(this);
		shop_cat_null = (RelativeLayout) findViewById(R.id.shop_cat_null); // 空Layout
		shop_cat_relativeLayout = (LinearLayout) findViewById(R.id.shop_cat_relativeLayout);
		shop_cat_bottom = (RelativeLayout) findViewById(R.id.shop_cat_bottom);
	}

	/**
	 * 开启线程加载网络数据
	 * 
	 * @param url
	 */
	private void threadTask(final String url) {
		// Runs the request off the UI thread and hands the reply text to the Handler in a Bundle
		// under "result", the only key handleMessage reads.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HttpClientUtil.queryStringForGet(url);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
				dialog.colseDialog();
			}
		}).start();
	}

	/**
	 * 发起请求，不处理返回结果
	 * 
	 * @param url
	 */
	private void threadTaskRefrense(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpClientUtil.queryStringForGet(url);
				dialog.colseDialog();
			}
		}).start();
	}

	/**
	 * 初始化listView
	 */
	private void initPTRListView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.shop_cat_listView);
		// 设置PullRefreshListView下拉刷新监听
		// 设置PullRefreshListView下拉加载时的操作
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						Log.e("ACE", "219219219");
						// 刷新操作
						// 更新状态显示为"最后更新时间:XXXX"
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Shows the moment of this refresh, as an abbreviated date and time, as
						// the last-updated label of the pull header.
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

						// 清空数据，刷新数据
						if (shop_cat_list.size() > 0) {
							// Clearing before the fetch keeps the handler from adding the new
							// reply to the old rows.
							shop_cat_list.removeAll(shop_cat_list);
						}
						String url = HttpClientUtil.URL
								+ "method=get_all_cart" + "&session_id="
								+ session_id;
						Log.e("ACE", "219219219");
						// Resetting the label blocks checkout until a new "totalprice" broadcast
						// arrives, because onClick compares against this exact text.
						shop_cat_totalprice.setText("合计：¥0.00");
						threadTask(url);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 去结算
		case R.id.go_pay:
			// Exact text match against the reset value; for example, a "totalprice" broadcast of
			// "25.00" sets "合计：¥25.00", which differs, so the order screen opens.
			if (shop_cat_totalprice.getText().toString().equals("合计：¥0.00")) {
				ShowDialog.showDialog("亲，请选择要结算的商品哦", ShopCatActivity.this);
			}else {
				String price = shop_cat_totalprice.getText().toString();
				Intent intent = new Intent(ShopCatActivity.this,
						ConfirmOrderActivity.class);
				// The whole label text, prefix included, is passed as total_price rather than a
				// bare number.
				intent.putExtra("total_price", price);
				intent.putExtra("from_cart", "1");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Listens for three action strings sent by other screens; the cart tab in TabHostActivity
	 * sends "Refrense_shopcat" when a session exists.
	 */
	public void registerBoradcastReceiver() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		// 添加Action
		myIntentFilter.addAction("totalprice"); // 总价变化
		myIntentFilter.addAction("Refrense_shopcat"); // 刷新页面
		myIntentFilter.addAction("delete_shopcat"); // 购物车空
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消广播
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 判断2次点击事件时间
			if ((System.currentTimeMillis() - exitTime) > 3000) {
				Toast.makeText(ShopCatActivity.this, "再按一次后退键退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				SysApplication.getInstance().exit();
			}
			// Returning true consumes every back press, so the back key alone never simply
			// finishes this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The extra carries the amount without a currency sign, since the label adds "合计：¥"
			// itself.
			if (action.equals("totalprice")) {
				String str = intent.getExtras().getString("totalprice");
				shop_cat_totalprice.setText("合计：¥" + str);
				
				Log.e("ACE", "shopcat_hashmap===>"+ShopCartAdapter.shopcat_hashmap);
				
			} else if (action.equals("Refrense_shopcat")) {
				Log.e("ACE", "接受广播");
				if (shop_cat_list.size() > 0) {
					shop_cat_list.removeAll(shop_cat_list);
				}
				
				shop_cat_totalprice.setText("合计：¥0.00");
				// Read again before each broadcast-driven reload, so a session saved by the login
				// screen after onCreate is used.
				session_id = sp.getString("session_id", null);
				String url = HttpClientUtil.URL + "method=get_all_cart"
						+ "&session_id=" + session_id;
				// The progress dialog opened here is closed in handleMessage once the reply has
				// been shown.
				dialog.initDialog();
				threadTask(url);
			} else if (action.equals("delete_shopcat")) {
				Log.e("ACE", "delete_shopcat");
				// Switches to the empty-cart layout without reloading; shop_cat_list and the
				// adapter stay as they are.
				shop_cat_null.setVisibility(View.VISIBLE);
				shop_cat_relativeLayout.setVisibility(View.GONE);
				shop_cat_bottom.setVisibility(View.GONE);
			}
		}
	};

}
