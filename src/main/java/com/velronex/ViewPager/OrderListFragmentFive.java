/*
 * Shows a paged list of orders requested with type=4. The list is fetched over HTTP on a
 * background thread and drawn on the main thread through a Handler. onCreateView builds the page 1
 * url from the stored session_id and the optional big_order argument, then starts the load.
 * Pulling up from the end asks for the next page, and a "refrense_order_list_2" broadcast reloads
 * page 1. Message what 0 replaces the list and broadcasts "receipt_prompt" with its size, while
 * what 1 adds a page to the same list; page_num and order_list change only on the main thread.
 */
package com.velronex.ViewPager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velronex.activitys.OrderStateActivity;
import com.velronex.activitys.R;
import com.velronex.adapters.OrderListAdapterFive;
import com.velronex.bean.OrderList;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragmentFive extends Fragment {
	private View rootView;
	private Bundle bundle;

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;

	/**
	 * 用户登录的session_id
	 */
	private String session_id;
	private SharedPreferences sp;

	/**
	 * 新请求的连接
	 */
	private String url;
	/**
	 * These two values are the message codes; the Handler's case labels 0 and 1 must stay equal to
	 * them.
	 */
	private int MESSAGE_ORDER_LIST = 0;
	private int MESSAGE_PAGE = 1;

	/**
	 * 每次默认请求，页数=1
	 */
	private int page_num = 1;

	/**
	 * 默认请求type=4
	 */
	private int type = 4;

	private int count = 0;
	private Intent intent;

	/**
	 * 列表适配器及数据
	 */
	private OrderListAdapterFive adapter;
	/**
	 * Replaced by a new list on each page 1 reply and extended in place by each later page; item
	 * clicks index into it.
	 */
	private List<OrderList> order_list;

	/**
	 * 进度条
	 */
	private MyProgressDialog dialog;

	/**
	 * 无数据
	 */
	private TextView data_null_five;

	/**
	 * Bound to the thread that created the fragment, so the list view and dialog are touched only
	 * here and never from the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The user left before the reply came: the fragment has no activity any more.
			if (getActivity() == null) {
				return;
			}
			Bundle bundle;
			switch (msg.what) {
			case 0:
				bundle = msg.getData();
				String result = bundle.getString("result");

				// A fresh list and a fresh adapter drop any pages loaded before, so a reload after
				// paging shows only page 1.
				order_list = new ArrayList<OrderList>();
				JsonUtils.personJSONOrderList(order_list, result);
				adapter = new OrderListAdapterFive(getActivity(), order_list,
						mListView);
				mListView.setAdapter(adapter);
				dialog.colseDialog();
				// An empty page hides the list; a later reload that returns rows shows it again.
				if (order_list.size() == 0) {
					data_null_five.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
				} else {
					data_null_five.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
				}

				// The count is the number of rows just loaded, sent as a string: 7 rows give "7".
				intent = new Intent("receipt_prompt");
				intent.putExtra("count", order_list.size() + "");
				getActivity().sendBroadcast(intent);
				break;
			case 1:
				bundle = msg.getData();
				String result1 = bundle.getString("result");

				// Parses the next page into the list that case 0 gave the adapter, then redraws
				// and ends the pull animation.
				JsonUtils.personJSONOrderList(order_list, result1);
				for (int i = 0; i < order_list.size(); i++) {
					Log.e("ACE", "oRDERlIST===>"+order_list.get(i).getAdd_time());
				}
				adapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * big_order is stored in the arguments and later appended to the request right after the type
	 * value, with no separator of its own; a fragment made here always has arguments, so the
	 * longer url form is used.
	 */
	public static OrderListFragmentFive newInstance(String big_order) {
		OrderListFragmentFive newFragment = new OrderListFragmentFive();
		Bundle bundle = new Bundle();
		bundle.putString("big_order", big_order);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		dialog = new MyProgressDialog(getActivity());
		dialog.initDialog();

		rootView = inflater.inflate(R.layout.order_list_fragment_five,
				container, false);
		// Registered before the first load so a refresh broadcast can already arrive; onDestroy
		// removes it.
		registerBoradcastReceiver();
		initPTRListView();

		// When no session_id was saved this is null, and string concatenation then sends the text
		// "null".
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		session_id = sp.getString("session_id", null);
		bundle = getArguments();
		if (bundle != null) {
			url = HttpClientUtil.URL + "method=order_list" + "&session_id="
					+ session_id + "&page_num=" + page_num + "&type=" + type
					+ bundle.getString("big_order");
		} else {
			url = HttpClientUtil.URL + "method=order_list" + "&session_id="
					+ session_id + "&page_num=" + page_num + "&type=" + type;
		}
		// With no arguments the url ends in method=order_list&session_id=<id>&page_num=1&type=4.
		threadTask(url, MESSAGE_ORDER_LIST);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions are one ahead of the list index: a tap at position 3 opens
				// order_list.get(2).
				String orderId = order_list.get(arg2 - 1).getOrder_id();
				Intent intent = new Intent();
				intent.setClass(getActivity(), OrderStateActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		});

		return rootView;
	}

	/**
	 * 直接调用后台方法
	 * 
	 * @param url
	 *            请求的连接
	 * @param num
	 *            请求的方式：num=0：表示第一次进入默认请求，num=1：上拉刷新请求
	 */
	private void threadTask(final String url, final int num) {
		// Each call starts a new thread that does the network read and passes only the raw reply
		// string to the Handler; a num other than 0 or 1 sends nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (num == MESSAGE_ORDER_LIST) {
					String result = HttpClientUtil.queryStringForGet(url);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("result", result);
					msg.what = MESSAGE_ORDER_LIST;
					msg.setData(data);
					handler.sendMessage(msg);
				} else if (num == MESSAGE_PAGE) {
					String result = HttpClientUtil.queryStringForGet(url);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("result", result);
					msg.what = MESSAGE_PAGE;
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void initPTRListView() {
		data_null_five = (TextView) rootView.findViewById(R.id.data_null_five);
		mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.order_list_listView_five);
		mListView = mPullRefreshListView.getRefreshableView();

		// Only a pull up from the bottom triggers a load, and that load asks for the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The field url keeps page 1 for the refresh broadcast.
						String url;
						// Incremented before the request: after page 1, the first pull asks for
						// page 2 and the next for page 3.
						page_num = page_num + 1;
						if (bundle != null) {
							url = HttpClientUtil.URL + "method=order_list"
									+ "&session_id=" + session_id
									+ "&page_num=" + page_num + "&type=" + type
									+ bundle.getString("big_order");
						} else {
							url = HttpClientUtil.URL + "method=order_list"
									+ "&session_id=" + session_id
									+ "&page_num=" + page_num + "&type=" + type;
						}
						threadTask(url, MESSAGE_PAGE);
					}
				});
	}
	
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Senders must use exactly this action string for the reload to happen.
		myIntentFilter.addAction("refrense_order_list_2");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 广播接收者,刷新
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refrense_order_list_2")) {
				// Resetting here means the first pull after a reload asks for page 2 again.
				page_num = 1;
				dialog.initDialog();
				// Reuses the page 1 url built in onCreateView; paging goes on from page 1.
				threadTask(url, MESSAGE_ORDER_LIST);
				Log.e("ACE", "广播到了");
			}
		}
	};
	
	/**
	 * Removes the receiver that onCreateView registered.
	 */
	public void onDestroy() {
		super.onDestroy();
		//注销广播
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
}
