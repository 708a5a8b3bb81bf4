/*
 * Shows one tab of a paged order list. onCreateView builds a page-1 request URL from the saved
 * session id, the fixed type and the optional big_order argument, and threadTask fetches it on a
 * new thread. Each reply comes back through handler on the thread that created the fragment:
 * message 0 replaces the list and adapter, and message 1 appends the next page to the same list.
 * Pulling from the end raises page_num and asks for the next page, while the refrense_order_list_1
 * broadcast resets page_num to 1 and repeats the first request. The receiver is registered with
 * the activity in onCreateView and removed in onDestroy.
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
import com.velronex.adapters.OrderListAdapterOne;
import com.velronex.bean.OrderList;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragmentOne extends Fragment {
	private View rootView;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private OrderListAdapterOne adapter;

	private SharedPreferences sp;
	private String session_id;
	/**
	 * Page-1 request URL, kept so the refresh broadcast can repeat it; page requests build their
	 * own local URL instead.
	 */
	private String url;
	/**
	 * Rows shown by the adapter; replaced on each page-1 reply and appended to in place by each
	 * page reply, so the adapter must hold this same list object.
	 */
	private List<OrderList> order_list;

	/**
	 * These values are the msg.what codes the handler switches on: 0 is a full reload, 1 an
	 * appended page.
	 */
	private int MESSAGE_ORDER_LIST = 0;
	private int MESSAGE_PAGE = 1;

	private MyProgressDialog dialog;

	/**
	 * Last page asked for; starts at 1, is raised before each pull request and is reset to 1 by
	 * the broadcast.
	 */
	private int page_num = 1;
	/**
	 * Sent as the type query value; this tab always asks for type 0.
	 */
	private int type = 0;

	private Bundle bundle;
	private TextView data_null_one;
	private int count = 0;
	
	/**
	 * 创建一个新的Fragement 把订单的大类型传入
	 * @param big_order
	 * @return
	 */
	public static OrderListFragmentOne newInstance(String big_order) {
		// Passes big_order through the arguments bundle so onCreateView can read it back with
		// getArguments.
		OrderListFragmentOne newFragment = new OrderListFragmentOne();
		Bundle bundle = new Bundle();
		bundle.putString("big_order", big_order);
		newFragment.setArguments(bundle);
		return newFragment;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The dialog is shown before the first request and closed when the page-1 reply is
		// handled.
		dialog = new MyProgressDialog(getActivity());
		dialog.initDialog();
		rootView = inflater.inflate(R.layout.order_list_fragment_one, container,
				false);
		// Registered against the activity here and unregistered in onDestroy.
		registerBoradcastReceiver();
		// Looks up the views and sets mListView, which the click listener below needs.
		initPTRListView();
		sp = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		session_id = sp.getString("session_id", null);
		bundle = getArguments();
		if (bundle != null) {
			// big_order is appended as given, directly after the type value, with no parameter
			// name added here.
			url = HttpClientUtil.URL + "method=order_list" + "&session_id="
					+ session_id + "&page_num=" + page_num + "&type=" + type
					+ bundle.getString("big_order");
		} else {
			url = HttpClientUtil.URL + "method=order_list" + "&session_id="
					+ session_id + "&page_num=" + page_num + "&type=" + type;
		}
		// First load; its reply arrives as message 0.
		threadTask(url,MESSAGE_ORDER_LIST);

		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list index is position - 1, so the row at position 1 opens order_list index
				// 0.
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
		// The blocking GET runs off the main thread; both branches differ only in msg.what, which
		// tells the handler whether to replace or append.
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
	 * Created with no looper argument, so it binds to the looper of the thread that constructs the
	 * fragment, and handleMessage runs there, where the views can be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The user left before the reply came: the fragment has no activity any more.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// A full reload of page 1: a new list and a new adapter, so rows loaded from earlier
			// pages are dropped.
			case 0:
				order_list = new ArrayList<OrderList>();
				String result = msg.getData().getString("result");
				// Fills the fresh list from the reply; the new adapter then wraps this same list
				// object.
				JsonUtils.personJSONOrderList(order_list, result);
				adapter = new OrderListAdapterOne(getActivity(), order_list,mListView);
				mListView.setAdapter(adapter);
				dialog.colseDialog();
				// An empty first page hides the list and shows the empty-data text; a later
				// non-empty reload shows the list again.
				if (order_list.size() == 0) {
					data_null_one.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
				} else {
					data_null_one.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
				}
				break;
			// Appends the next page into the list the adapter already holds and refreshes it;
			// relies on a page-1 reply having set order_list and adapter first.
			case 1:
				String result1 = msg.getData().getString("result");
				JsonUtils.personJSONOrderList(order_list, result1);
				for (int i = 0; i < order_list.size(); i++) {

				}
				adapter.notifyDataSetChanged();
				// Ends the pull animation started in onRefresh.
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
		data_null_one = (TextView) rootView.findViewById(R.id.data_null_one);
		mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.order_list_listView_one);
		mListView = mPullRefreshListView.getRefreshableView();

		// Only a pull from the end of the list fires onRefresh, so pulling loads the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The field url keeps page 1 for the refresh broadcast.
						String url;
						// Raised before the URL is built: after a reset to 1, the first pull asks
						// for page 2.
						page_num += 1;
						if (bundle != null) {
							url = HttpClientUtil.URL + "method=order_list"
							+ "&session_id=" + session_id + "&page_num="
							+ page_num + "&type=" + type
							+ bundle.getString("big_order");
						}else{
							url = HttpClientUtil.URL + "method=order_list"
									+ "&session_id=" + session_id + "&page_num="
									+ page_num + "&type=" + type;
						}
						threadTask(url,MESSAGE_PAGE);
					}
				});
	}

	// 注册广播
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refrense_order_list_1");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads page 1 with the URL built in onCreateView; paging goes on from page 1.
			if (intent.getAction().equals("refrense_order_list_1")) {
				// Reset so that the next pull asks for page 2 again.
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
		// Pairs with the registration made in onCreateView.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
}
