/*
 * Shows the signed-in user's personal center. On creation it reads the stored session id and runs
 * an HTTP request on a background thread. It passes the JSON reply to a main-thread Handler, which
 * fills in the phone, rank, collection count, points, red packets and four order-count badges. A
 * receiver registered at runtime keeps the badges current when other screens broadcast new counts,
 * and fetches everything again on refresh actions. Clicks open order lists, addresses, settings,
 * favourites, red packets, a web view or the dialer. The back key must be pressed twice within
 * three seconds to exit the whole app.
 */
package com.velronex.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.application.SysApplication;
import com.velronex.utils.HttpClientUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMCMPActivity extends ActionBarActivity implements
		View.OnClickListener {
	private RelativeLayout my_select_area1, my_select_area2, my_select_area3,
			my_select_area4, my_select_area5;
	private LinearLayout my_integral_linear, my_hongbao_linear,
			mymcmp_receive_goods_layout, mymcmp_send_goods_layout,
			mymcmp_pay_price_layout, mymcmp_comment_layout;
	/**
	 * Time of the back press that last showed the toast. It starts at zero, so the first press
	 * always shows the toast.
	 */
	private long exitTime;
	private TextView service_phone_textView, collection_textView;
	/**
	 * The only message code in use; threadTask does nothing for any other code.
	 */
	private static final int MESSAGE_0 = 0;
	private TextView phone_num, vip_top_textView, integral_textView,
			hongbao_textView;// 积分，红包
	private Button bt;
	private String username, password;
	private MyProgressDialog dialog;
	private String session_id;
	private SharedPreferences sp;
	/**
	 * Built along with the activity on the main thread, so handleMessage runs there and may update
	 * views. It expects the raw reply string under the key result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_0:
				String result = msg.getData().getString("result");
				JSONObject json;
				// The dialog is closed before parsing, so a bad reply still dismisses it.
				dialog.colseDialog();
				try {
					// A null or malformed reply, or any missing key, throws into the catch below.
					// Views already set before the failing key keep their new values, and the rest
					// stay as they were.
					json = new JSONObject(result).getJSONObject("data");
					// 绑定手机号
					phone_num.setText(json.getString("mobile"));
					vip_top_textView.setText(json.getString("rank_name"));
					collection_textView.setText("收藏的商品("
							+ json.getString("collection_num") + ")");
					integral_textView.setText(json.getString("user_integral"));
					hongbao_textView.setText(json.getString("bonus_num"));
					// 待收货，待发货，待付款，待评论
					if (json.getString("order_wait_get_num").equals("0")) {
						receipt_prompt.setVisibility(View.GONE);
					} else {
						receipt_prompt.setVisibility(View.VISIBLE);
						receipt_prompt.setText(json
								.getString("order_wait_get_num"));
					}
					if (json.getString("order_wait_send_num").equals("0")) {
						deliver_prompt.setVisibility(View.GONE);
					} else {
						deliver_prompt.setVisibility(View.VISIBLE);
						deliver_prompt.setText(json
								.getString("order_wait_send_num"));
					}
					if (json.getString("order_wait_pay_num").equals("0")) {
						payment_prompt.setVisibility(View.GONE);
					} else {
						payment_prompt.setVisibility(View.VISIBLE);
						payment_prompt.setText(json
								.getString("order_wait_pay_num"));
					}
					if (json.getString("order_wait_comment_num").equals("0")) {
						comment_prompt.setVisibility(View.GONE);
					} else {
						comment_prompt.setVisibility(View.VISIBLE);
						comment_prompt.setText(json
								.getString("order_wait_comment_num"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};
	/**
	 * Shared by every click branch; each branch replaces it before starting its activity.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is shown before the first request, and the handler closes it when the reply
		// arrives.
		dialog = new MyProgressDialog(this);
		dialog.initDialog();
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_mymcmp);
		// If no session is stored, session_id is null, and string concatenation puts the text null
		// into the request URL.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		session_id = sp.getString("session_id", null);
		// Registered here and unregistered in onDestroy; these two calls must stay paired.
		registerBoradcastReceiver();

		initView();
		String url = HttpClientUtil.URL + "method=my_center_info"
				+ "&session_id=" + session_id;
		threadTask(url, MESSAGE_0);
	}

	/**
	 * Starts a new thread on each call, so the blocking GET stays off the main thread. The result
	 * string travels in a Bundle to handler, which then reads the same key.
	 */
	private void threadTask(final String url, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (num == MESSAGE_0) {
					String result = HttpClientUtil.queryStringForGet(url);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("result", result);
					msg.setData(data);
					msg.what = num;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Must run after setContentView, which onCreate ensures. It also assigns the badge fields
	 * before any reply can reach the handler.
	 */
	private void initView() {
		my_select_area1 = (RelativeLayout) findViewById(R.id.my_select_area1);
		my_select_area1.setOnClickListener(this);
		my_select_area2 = (RelativeLayout) findViewById(R.id.my_select_area2);
		my_select_area2.setOnClickListener(this);
		my_select_area3 = (RelativeLayout) findViewById(R.id.my_select_area3);
		my_select_area3.setOnClickListener(this);
		my_select_area4 = (RelativeLayout) findViewById(R.id.my_select_area4);
		my_select_area4.setOnClickListener(this);
		my_select_area5 = (RelativeLayout) findViewById(R.id.my_select_area5);
		my_select_area5.setOnClickListener(this);

		my_integral_linear = (LinearLayout) findViewById(R.id.my_integral_linear);
		my_integral_linear.setOnClickListener(this);
		my_hongbao_linear = (LinearLayout) findViewById(R.id.my_hongbao_linear);
		my_hongbao_linear.setOnClickListener(this);

		mymcmp_receive_goods_layout = (LinearLayout) findViewById(R.id.mymcmp_receive_goods_layout);
		mymcmp_receive_goods_layout.setOnClickListener(this);
		mymcmp_send_goods_layout = (LinearLayout) findViewById(R.id.mymcmp_send_goods_layout);
		mymcmp_send_goods_layout.setOnClickListener(this);
		mymcmp_pay_price_layout = (LinearLayout) findViewById(R.id.mymcmp_pay_price_layout);
		mymcmp_pay_price_layout.setOnClickListener(this);
		mymcmp_comment_layout = (LinearLayout) findViewById(R.id.mymcmp_comment_layout);
		mymcmp_comment_layout.setOnClickListener(this);

		// These four badges are updated both by the handler and by the broadcast receiver.
		receipt_prompt = (TextView) findViewById(R.id.receipt_prompt);
		deliver_prompt = (TextView) findViewById(R.id.deliver_prompt);
		payment_prompt = (TextView) findViewById(R.id.payment_prompt);
		comment_prompt = (TextView) findViewById(R.id.comment_prompt);

		phone_num = (TextView) findViewById(R.id.phone_num);// 用户手机号
		vip_top_textView = (TextView) findViewById(R.id.vip_top_textView);// 用户等级
		collection_textView = (TextView) findViewById(R.id.collection_textView);
		collection_textView.setOnClickListener(this);
		integral_textView = (TextView) findViewById(R.id.integral_textView);
		hongbao_textView = (TextView) findViewById(R.id.hongbao_textView);

		service_phone_textView = (TextView) findViewById(R.id.service_phone_textView);
		service_phone_textView.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// For example, a first press at t sets exitTime to t. A second press at t+2000 gives
			// 2000, which is not above 3000, so the app exits. A press at t+4000 shows the toast
			// again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 3000)
			{
				Toast.makeText(this, "再按一次后退键退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				SysApplication.getInstance().exit();
			}
			// Returns true in both branches, so the system's default back action never runs.
			handled = true; // 默认已经实现了功能，因此屏蔽了系统的后退功能
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 动态注册广播
	 */
	public void registerBoradcastReceiver() {
		// The four badge actions carry a new count. The three refresh actions trigger a new fetch
		// of the center info.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("receipt_prompt");
		myIntentFilter.addAction("deliver_prompt");
		myIntentFilter.addAction("payment_prompt");
		myIntentFilter.addAction("comment_prompt");
		myIntentFilter.addAction("refrence_UI");
		myIntentFilter.addAction("Refrense_mymcmp");
		myIntentFilter.addAction("Refrense_shopcat");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 反注册广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call made in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 在此方法中通过intent.getAction()来获取到我们之前定义好的action，
			// 然后在根据不同的action来做不同的操作
			String action = intent.getAction();
			// 重置待收货的数量提示
			if (action.equals("receipt_prompt")) {
				// Each badge action needs a count string extra that parses as an int. Zero hides
				// the badge; any other value, including a negative one, is shown.
				int count = Integer.parseInt(intent.getStringExtra("count"));
				if (count == 0) {
					receipt_prompt.setVisibility(View.GONE);
				} else {
					receipt_prompt.setVisibility(View.VISIBLE);
					receipt_prompt.setText(count + "");
				}
			}

			// 重置待发货的数量提示
			if (action.equals("deliver_prompt")) {
				int count = Integer.parseInt(intent.getStringExtra("count"));
				if (count == 0) {
					deliver_prompt.setVisibility(View.GONE);
				} else {
					deliver_prompt.setVisibility(View.VISIBLE);
					deliver_prompt.setText(count + "");
				}
			}

			// 重置待支付的数量提示
			if (action.equals("payment_prompt")) {
				int count = Integer.parseInt(intent.getStringExtra("count"));
				if (count == 0) {
					payment_prompt.setVisibility(View.GONE);
				} else {
					payment_prompt.setVisibility(View.VISIBLE);
					payment_prompt.setText(count + "");
				}
			}

			// 重置待评论的数量提示
			if (action.equals("comment_prompt")) {
				int count = Integer.parseInt(intent.getStringExtra("count"));
				if (count == 0) {
					comment_prompt.setVisibility(View.GONE);
				} else {
					comment_prompt.setVisibility(View.VISIBLE);
					comment_prompt.setText(count + "");
				}
			}

			// 重新获取个人中心信息
			if (action.equals("refrence_UI") || action.equals("Refrense_mymcmp")) {
				// The session id is read again, so a session stored after onCreate is used.
				session_id = sp.getString("session_id", null);
				String url = HttpClientUtil.URL + "method=my_center_info"
						+ "&session_id=" + session_id;
				// The dialog opens again here, and the handler closes it when the reply arrives.
				dialog.initDialog();
				threadTask(url, MESSAGE_0);
			}

			// 购物车变化时重新获取个人中心信息
			if (action.equals("Refrense_shopcat")) {
				// Sends the same request as the refresh actions above.
				session_id = sp.getString("session_id", null);
				String url = HttpClientUtil.URL + "method=my_center_info"
						+ "&session_id=" + session_id;
				dialog.initDialog();
				threadTask(url, MESSAGE_0);
			}

		}
	};

	/**
	 * Declared here but assigned in initView, before any click or broadcast can use them.
	 */
	private TextView receipt_prompt, deliver_prompt, payment_prompt,
			comment_prompt;

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.my_select_area1:
			// Sends no extra, unlike the badge rows below.
			intent = new Intent(MyMCMPActivity.this, OrderTabListActivity.class);
			startActivity(intent);
			break;
		case R.id.my_select_area2:
			intent = new Intent(MyMCMPActivity.this, OrderTabListActivity.class);
			// The extra holds a ready-made query fragment rather than a flag.
			intent.putExtra("big_order", "&big_order=1");
			startActivity(intent);
			break;
		case R.id.my_select_area3:
			// 跳转到收货地址管理页面
			intent = new Intent(MyMCMPActivity.this,
					SettingAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.my_select_area4:
			username=sp.getString("username", null);
			password=sp.getString("password", null);
			
			if (password!=null) {
				
				password = Base64.encodeToString(
						password.trim().getBytes(), Base64.NO_WRAP);
				Log.e("ACE", "password==>111");
			}
			String url =HttpClientUtil.BIG_URL+"act=app_login&username="+username+"&password="+password+"&type=10";
				
			// Opens the web screen, which takes its address from the URL extra.
			intent = new Intent(MyMCMPActivity.this,
					AdvertisingWebViewActivity.class);
			intent.putExtra("URL", url);
			startActivity(intent);
			break;
		case R.id.my_select_area5:
			// 跳转到设置界面
			intent = new Intent(MyMCMPActivity.this, McmpSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.service_phone_textView:
			String phone = service_phone_textView.getText().toString();
			// ACTION_CALL dials at once using the text shown on screen as the number. Android
			// requires the CALL_PHONE permission for this.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			startActivity(intent);
			break;
		case R.id.collection_textView:
			// 跳转到收藏的商品
			intent = new Intent(MyMCMPActivity.this, CollectGoodsActivity.class);
			startActivity(intent);
			break;
		case R.id.my_integral_linear://积分点击事件
			username = sp.getString("username", null);
			password = sp.getString("password", null);
			
			if (password != null) {
				password = Base64.encodeToString(
						password.trim().getBytes(), Base64.NO_WRAP);
			}
			
			
			String integral_url = HttpClientUtil.MOBILE_URL
					+ "app_web_in.php?act=app_login"
					+ "&username="
					+ username
					+ "&password="
					+ password
					+ "&type=1";

			// 跳转到赚取积分界面，也就是WebView界面
			intent = new Intent(MyMCMPActivity.this,
					AdvertisingWebViewActivity.class);
			// Uses the same URL extra key as my_select_area4, so both branches open the same web
			// screen.
			intent.putExtra("URL", integral_url);
			startActivity(intent);
			break;
		case R.id.my_hongbao_linear:
			// 跳转到我的红包界面
			intent = new Intent(MyMCMPActivity.this, MyBounsActivity.class);
			startActivity(intent);
			break;
		// 待收货
		case R.id.mymcmp_receive_goods_layout:
			intent = new Intent(MyMCMPActivity.this, OrderTabListActivity.class);
			// type_num values 1 to 4 select the receive, send, pay and comment lists. They match
			// the badges whose counts the handler fills in.
			intent.putExtra("type_num", "1");
			startActivity(intent);
			break;
		// 待发货
		case R.id.mymcmp_send_goods_layout:
			intent = new Intent(MyMCMPActivity.this, OrderTabListActivity.class);
			intent.putExtra("type_num", "2");
			startActivity(intent);
			break;
		// 待付款
		case R.id.mymcmp_pay_price_layout:
			intent = new Intent(MyMCMPActivity.this, OrderTabListActivity.class);
			intent.putExtra("type_num", "3");
			startActivity(intent);
			break;
		// 待评论
		case R.id.mymcmp_comment_layout:
			intent = new Intent(MyMCMPActivity.this, OrderTabListActivity.class);
			// A string extra like the others, so the order list must read it as a string.
			intent.putExtra("type_num", "4");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
