/*
 * Shows a paged list of orders requested with type=3. The first page is fetched on a background
 * thread when the view is created, and each pull up from the bottom fetches the next page. Replies
 * reach the Handler as message what 0, which clears and refills the list, or what 1, which adds a
 * page to it. order_list is one list object for the fragment's whole life and is read by every
 * adapter built here and by item clicks, while each pull rewrites page_num and url. When the
 * fragment has no arguments, the size of the first page is broadcast as "deliver_prompt".
 */
package com.velronex.ViewPager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.velronex.adapters.OrderListAdapterFour;
import com.velronex.bean.OrderList;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragmentFour extends Fragment {
	private View rootView;
	private Bundle bundle;

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;

	/**
	 * 用户登录的session_id sp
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
	 * 默认请求type=3
	 */
	private int type = 3;

	private int count = 0;
	private Intent intent;

	/**
	 * 列表适配器及数据
	 */
	private OrderListAdapterFour adapter;
	/**
	 * Created once and shared with every adapter built below; each first-page load empties it
	 * first.
	 */
	private List<OrderList> order_list = new ArrayList<OrderList>();

	/**
	 * 进度条
	 */
	private MyProgressDialog dialog;

	/**
	 * 无数据
	 */
	private TextView data_null_four;

	/**
	 * Bound to the thread that created the fragment, so views and the dialog are updated only here
	 * and never from the worker thread.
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

				// Clearing instead of replacing keeps order_list the same object that item clicks
				// read.
				order_list.clear();
				JsonUtils.personJSONOrderList(order_list, result);
				adapter = new OrderListAdapterFour(getActivity(), order_list,
						mListView);
				mListView.setAdapter(adapter);
				dialog.colseDialog();
				// Only the empty case changes visibility here: 0 rows show the placeholder and
				// hide the list.
				if (order_list.size() == 0) {
					data_null_four.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
				}

				// The count is the size of the first page.
				intent = new Intent("deliver_prompt");
				intent.putExtra("count", order_list.size() + "");
				// Reads the field, not the local bundle above, so only a fragment created without
				// arguments sends the count: 5 rows send "5".
				if(OrderListFragmentFour.this.bundle == null){
					getActivity().sendBroadcast(intent);
				}
				break;
			case 1:
				bundle = msg.getData();
				String result1 = bundle.getString("result");

				// Adds the parsed page to order_list, then redraws and closes the pull indicator.
				JsonUtils.personJSONOrderList(order_list, result1);
				for (int i = 0; i < order_list.size(); i++) {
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
	 * big_order is later appended right after the type value with no separator; a fragment made
	 * here always has arguments, so it never sends the count broadcast.
	 */
	public static OrderListFragmentFour newInstance(String big_order) {
		OrderListFragmentFour newFragment = new OrderListFragmentFour();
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

		rootView = inflater.inflate(R.layout.order_list_fragment_four,
				container, false);
		initPTRListView();

		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		session_id = sp.getString("session_id", null);
		bundle = getArguments();
		// Reset so a recreated view starts again from page 1 instead of the page the last pull
		// reached.
		page_num = 1;
		if (bundle != null) {
			url = HttpClientUtil.URL + "method=order_list" + "&session_id="
					+ session_id + "&page_num=" + page_num + "&type=" + type
					+ bundle.getString("big_order");
		} else {
			url = HttpClientUtil.URL + "method=order_list" + "&session_id="
					+ session_id + "&page_num=" + page_num + "&type=" + type;
		}
		// With no arguments this url ends in method=order_list&session_id=<id>&page_num=1&type=3.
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
		// Each call starts a new thread; only the raw reply string reaches the Handler, and a num
		// other than 0 or 1 sends nothing.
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
		data_null_four = (TextView) rootView.findViewById(R.id.data_null_four);
		mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.order_list_listView_four);
		mListView = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request, so the first pull asks for page 2; the
						// field url is overwritten as well and afterwards points at the latest
						// page.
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
}
