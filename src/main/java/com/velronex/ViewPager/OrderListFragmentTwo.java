/*
 * Shows a paged list of orders. It builds the query URL from the stored session id, the page
 * number, the fixed type 5 and an optional big_order argument, then fetches the reply on a
 * background thread. The handler parses the reply into order_list. The first-page reply clears
 * that list and creates the adapter, and each pull from the bottom asks for the next page and
 * appends to it. Tapping a row opens OrderStateActivity with that row's order id. A page reply
 * calls notifyDataSetChanged on the adapter, so the first-page reply must have arrived before it.
 */
package com.velronex.ViewPager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.velronex.adapters.OrderListAdapterTwo;
import com.velronex.bean.OrderList;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragmentTwo extends Fragment {
	
	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	private View rootView;
	private String url ;
	/**
	 * These values are also the literal cases 0 and 1 in handleMessage, so changing one here
	 * breaks the dispatch there.
	 */
	private int MESSAGE_ORDER_LIST = 0;
	private int MESSAGE_PAGE = 1;
	private SharedPreferences sp;
	private String session_id;
	/**
	 * Reset to 1 in onCreateView and raised by one before each pull, so the first pull asks for
	 * page 2.
	 */
	private int page_num = 1;
	
	/**
	 * Sent unchanged with the first-page request and with every page request.
	 */
	private int type = 5;
	private Bundle bundle;
	private TextView data_null_two;
	private OrderListAdapterTwo adapter;
	private MyProgressDialog dialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	// Opened before the first request and closed only by the first-page reply, not by page
    	// replies.
    	dialog = new MyProgressDialog(getActivity());
		dialog.initDialog();
		
		rootView = inflater.inflate(R.layout.order_list_fragment_two, container, false);
		initPTRListView();
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// If no session id was ever stored this is null, and string concatenation puts the text
		// "null" into the URL.
		session_id = sp.getString("session_id", null);
		bundle = getArguments(); 
		page_num = 1;
		if (bundle != null){
			// With page_num 1 the query ends "&page_num=1&type=5", and the big_order argument
			// value follows straight after the 5.
			url = HttpClientUtil.URL+"method=order_list"+"&session_id="+session_id+"&page_num="+page_num+"&type="+type+bundle.getString("big_order");
		}else{
			url = HttpClientUtil.URL+"method=order_list"+"&session_id="+session_id+"&page_num="+page_num+"&type="+type;
		}
		threadTask(url, MESSAGE_ORDER_LIST);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// One is subtracted from the clicked position before indexing, so position 1 maps
				// to order_list index 0.
				String orderId = order_list.get(arg2-1).getOrder_id();
				Intent intent = new Intent();
 				intent.setClass(getActivity(), OrderStateActivity.class);
 				intent.putExtra("orderId", orderId);
 				startActivity(intent);
			}
		});
		
		return rootView;
    }
    
    /**
     * Every page is appended to this one list, and the adapter reads it directly; the first-page
     * load empties it first.
     */
    private List<OrderList> order_list = new ArrayList<OrderList>();//得到完整的order_list
	
	
	//发送请求，获取数据
	private void threadTask(final String url, final int num){
		// The network call runs off the UI thread, and its result reaches the views only through
		// handler, tagged with the caller's message kind.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (num == MESSAGE_ORDER_LIST){
					String result = HttpClientUtil.queryStringForGet(url);     //第一载入的内容
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("result", result);
					msg.what = MESSAGE_ORDER_LIST;                             //当设置值为0时，表明是处理第一次载入数据                 
					Log.e("ACE", "OrderListFragment_52_result==>"+result);
					msg.setData(data);
					handler.sendMessage(msg);
				}else if (num==MESSAGE_PAGE){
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
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The user left before the reply came: the fragment has no activity any more.
			if (getActivity() == null) {
				return;
			}
			String result;
			switch (msg.what) {
			case 0:
				result = msg.getData().getString("result");
				// Emptying first means a repeated first-page load replaces the rows instead of
				// duplicating them.
				order_list.clear();
				JsonUtils.personJSONOrderList(order_list, result);
				// The adapter holds this same list object, so later page appends show up after
				// notifyDataSetChanged without a new adapter.
				adapter = new OrderListAdapterTwo(getActivity(),order_list,mListView);
				mListView.setAdapter(adapter);
				dialog.colseDialog();
				// An empty first page hides the list and shows the empty-data text instead.
				if (order_list.size() == 0){
					data_null_two.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
				}
				break;
			case 1:
				result = msg.getData().getString("result");
				// Parsed rows are added after the existing ones, keeping earlier pages.
				JsonUtils.personJSONOrderList(order_list, result);
				for (int i = 0; i < order_list.size(); i++) {
				}
				adapter.notifyDataSetChanged();
				// Ends the pull indicator started by onRefresh.
				mPullRefreshListView.onRefreshComplete();
				break;
			}
		}
		
	};
	
	/**
	 * Stores big_order in the arguments, where onCreateView reads it back to extend the URL.
	 */
	public static OrderListFragmentTwo newInstance(String big_order){
		OrderListFragmentTwo newFragment = new OrderListFragmentTwo();
		Bundle bundle = new Bundle();
		bundle.putString("big_order", big_order);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	//初始化下拉滑动组件
	private void initPTRListView(){
		data_null_two = (TextView) rootView.findViewById(R.id.data_null_two);
		mPullRefreshListView = (PullToRefreshListView)rootView.findViewById(R.id.order_list_listView_two);		
		mListView = mPullRefreshListView.getRefreshableView();
		// Pulling only from the end means onRefresh fires at the bottom of the list, which is
		// where the next page is loaded.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the URL is rebuilt, so each pull requests the page after the
				// last one asked for.
				page_num++;
				if (bundle != null){
					url = HttpClientUtil.URL+"method=order_list"+"&session_id="+session_id+"&page_num="+page_num+"&type="+type+bundle.getString("big_order");
				}else{
					url = HttpClientUtil.URL+"method=order_list"+"&session_id="+session_id+"&page_num="+page_num+"&type="+type;
				}
				threadTask(url, MESSAGE_PAGE);
			}
		});
	}
	

}
