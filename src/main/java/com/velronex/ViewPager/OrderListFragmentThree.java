/*
 * Shows the type-2 tab of a paged order list and reports how many orders its first page holds.
 * onCreateView builds a page-1 URL from the saved session id, the type and the optional big_order
 * argument, and threadTask fetches it on a new thread. handler runs on the thread that created the
 * fragment: for message 0 it replaces the list and adapter and broadcasts payment_prompt with the
 * row count, and for message 1 it appends a page. Pulls from the end fetch the next page, and the
 * refrense_order_list_3 broadcast resets to page 1 and repeats the first request.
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
import com.velronex.adapters.OrderListAdapterThree;
import com.velronex.bean.OrderList;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragmentThree extends Fragment {
	private View rootView;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private OrderListAdapterThree adapter;
	/**
	 * Holds the last payment_prompt intent; rebuilt on each page-1 reply.
	 */
	private Intent intent;

	private SharedPreferences sp;
	private String session_id;
	/**
	 * Page-1 URL, reused unchanged by the refresh broadcast; pull requests build a local URL with
	 * the current page.
	 */
	private String url;
	/**
	 * Shared by the adapter and both reply kinds: page-1 replies swap in a new list, page replies
	 * add to this one.
	 */
	private List<OrderList> order_list;

	/**
	 * Match the case labels 0 and 1 in handler: full reload versus appended page.
	 */
	private int MESSAGE_ORDER_LIST = 0;
	private int MESSAGE_PAGE = 1;

	private MyProgressDialog dialog;

	/**
	 * Starts at 1, goes up by one per pull and is set back to 1 on refresh.
	 */
	private int page_num = 1;
	/**
	 * Sent as the type value; this tab always asks for type 2.
	 */
	private int type = 2;

	private Bundle bundle;
	private TextView data_null_three;
	private int count = 0;

	/**
	 * 创建一个新的Fragement 把订单的大类型传入
	 * 
	 * @param big_order
	 * @return
	 */
	public static OrderListFragmentThree newInstance(String big_order) {
		// big_order travels in the arguments bundle and is read back in onCreateView.
		OrderListFragmentThree newFragment = new OrderListFragmentThree();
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
		rootView = inflater.inflate(R.layout.order_list_fragment_three, container,
				false);
		// Registration lasts until onDestroy unregisters the same receiver.
		registerBoradcastReceiver();
		// Must run before the listener below, since it assigns mListView.
		initPTRListView();
		sp = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		session_id = sp.getString("session_id", null);

		bundle = getArguments();
		if (bundle != null) {
			// The big_order text is added as is right after the type value, without a parameter
			// name of its own.
			url = HttpClientUtil.URL + "method=order_list" + "&session_id="
					+ session_id + "&page_num=" + page_num + "&type=" + type
					+ bundle.getString("big_order");
		} else {
			url = HttpClientUtil.URL + "method=order_list" + "&session_id="
					+ session_id + "&page_num=" + page_num + "&type=" + type;
		}
		// Starts the first fetch; the dialog stays up until its message 0 is handled.
		threadTask(url,MESSAGE_ORDER_LIST);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position - 1 turns the clicked row into an index, so position 1 maps to
				// order_list index 0.
				String	orderId = order_list.get(position-1).getOrder_id();
				Intent intent = new Intent();
				intent.setClass(getActivity(), OrderStateActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			} 
			
		});
		return rootView;
	}

	/**
	 * 开启线程
	 * 
	 * @param url
	 * @param num
	 */
	private void threadTask(final String url,final int num) {
		// The request blocks, so it runs on a new thread; the reply goes to handler tagged with
		// num as msg.what.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (num == MESSAGE_ORDER_LIST) {
					String result = HttpClientUtil.queryStringForGet(url);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					msg.what = MESSAGE_ORDER_LIST;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else if (num == MESSAGE_PAGE) {
					String result = HttpClientUtil.queryStringForGet(url);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					msg.what = MESSAGE_PAGE;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * No looper is passed, so the handler uses the constructing thread's looper and touches views
	 * on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The user left before the reply came: the fragment has no activity any more.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// A full reload of page 1 builds a new list and adapter, discarding appended pages.
			case 0:
				String result = msg.getData().getString("result");
				order_list = new ArrayList<OrderList>();
				JsonUtils.personJSONOrderList(order_list, result);
				// The adapter keeps this list object, which later page replies fill in place.
				adapter = new OrderListAdapterThree(getActivity(), order_list,mListView);
				mListView.setAdapter(adapter);
				dialog.colseDialog();
				// With no orders the list is hidden and the empty text is shown; a later reload
				// with orders shows the list again.
				if (order_list.size() == 0) {
					data_null_three.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
				} else {
					data_null_three.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
				}
				/**
				 * 未付款的订单要显示个数提示
				 */
				
				intent = new Intent("payment_prompt");
				// The count is the page-1 size as text, e.g. 7 orders gives "7"; appended pages do
				// not send it again.
				intent.putExtra("count", order_list.size()+"");
				getActivity().sendBroadcast(intent);
				break;
			// Adds the next page to the list the adapter shows; needs order_list and adapter set
			// by an earlier page-1 reply.
			case 1:
				String result1 = msg.getData().getString("result");
				JsonUtils.personJSONOrderList(order_list, result1);
				for (int i = 0; i < order_list.size(); i++) {

				}
				adapter.notifyDataSetChanged();
				// Stops the pull indicator started in onRefresh.
				mPullRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/***
	 * 初始化下拉动list view
	 */
	private void initPTRListView() {
		data_null_three = (TextView) rootView.findViewById(R.id.data_null_three);
		mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.order_list_listView_three);
		mListView = mPullRefreshListView.getRefreshableView();

		// Pulling from the end is the only way to fire onRefresh, which fetches the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override 
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The field url keeps page 1 for the refresh broadcast.
						String url;
						// Incremented first, so the first pull after a reset requests page 2.
						page_num += 1;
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
						threadTask(url,MESSAGE_PAGE);
					}
				});
	}

	// 注册广播
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refrense_order_list_3");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Repeats the page 1 request built in onCreateView; paging goes on from page 1.
			if (intent.getAction().equals("refrense_order_list_3")) {
				// Back to page 1, so the next pull requests page 2.
				page_num = 1;
				dialog.initDialog();
				threadTask(url,MESSAGE_ORDER_LIST);
				Log.e("ACE", "广播到了");
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreateView.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
}
