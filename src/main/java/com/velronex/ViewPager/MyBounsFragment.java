/*
 * Shows one category of the signed-in user's bonuses, chosen by the num argument set through
 * newInstance. onCreateView opens the progress dialog, reads the session id from the "userInfo"
 * preferences and fetches the full bonus list on a background thread. The main-thread handler
 * closes the dialog, sorts each entry by status into three lists and shows only the list that num
 * picks. If the chosen list is empty, the list view is hidden and the empty-state text is shown.
 */
package com.velronex.ViewPager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velronex.activitys.R;
import com.velronex.adapters.MyBounsAdapter;
import com.velronex.bean.MyBouns;
import com.velronex.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的红利界面
 */
public class MyBounsFragment extends Fragment {
	private int num;
	private String use_enddate;
	private String status;
	private String type_money;
	private String type_name;
	private List<MyBouns> not_use_list = new ArrayList<MyBouns>();
	private List<MyBouns> already_use_list = new ArrayList<MyBouns>();
	private List<MyBouns> already_overdue_list = new ArrayList<MyBouns>();
	private ListView lsitView;
	private Bundle bundle;
	private String url;
	private View rootView;
	private MyBounsAdapter adapter;
	private SharedPreferences sp;
	private String session_id;
	private MyProgressDialog dialog;
	private TextView my_bouns_null;

	/**
	 * onCreateView reads num back from these arguments, so the fragment is meant to be created
	 * here.
	 */
	public static MyBounsFragment newInstance(int num) {
		MyBounsFragment newFragment = new MyBounsFragment();
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dialog = new MyProgressDialog(getActivity());
		dialog.initDialog();

		rootView = inflater.inflate(R.layout.my_bouns_frament, container, false);
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);  
        session_id = sp.getString("session_id", null);
		bundle = getArguments();
		num = bundle.getInt("num");
		lsitView = (ListView) rootView.findViewById(R.id.my_bouns_listView);
		my_bouns_null = (TextView) rootView.findViewById(R.id.my_bouns_null);
		url = HttpClientUtil.URL + "method=bonus_list_all" + "&session_id="
				+ session_id;
		// The request runs off the main thread; the reply reaches the handler field below.
		threadTask(url);
		return rootView;
	}

	private void threadTask(final String url2) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The raw reply goes into the message under "result", the key the handler reads.
				String result = HttpClientUtil.queryStringForGet(url2);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);			
			}
		}).start();			
	}

	/**
	 * Runs on the main thread. A malformed result lands in the JSONException catch,
	 * leaving the list empty without the empty-state text; the dialog is already closed by then.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The user left before the reply came: the fragment has no activity any more.
			if (getActivity() == null) {
				return;
			}
			String result = msg.getData().getString("result");
			Log.e("ACE", "result===>" + result);
			dialog.colseDialog();
			JSONObject json;
			try {
				json = new JSONObject(result);
				JSONObject data_json = json.getJSONObject("data");
				JSONArray array = data_json.getJSONArray("bouns_info");
				// Clearing first means a second reply replaces the entries instead of adding to
				// them.
				not_use_list.clear();
				already_use_list.clear();
				already_overdue_list.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject de_jsObject = (JSONObject) array.opt(i);
					type_money = de_jsObject.getString("type_money");
					type_name = de_jsObject.getString("type_name");
					use_enddate = de_jsObject.getString("use_enddate");
					status = de_jsObject.getString("status");
					// Status "0" goes to already_use_list, "1" to not_use_list and "-1" to
					// already_overdue_list; any other status is dropped.
					if (status.equals("0")) {
						already_use_list.add(new MyBouns(type_money, type_name,
								use_enddate, status));
					} else if (status.equals("1")) {
						not_use_list.add(new MyBouns(type_money, type_name,
								use_enddate, status));
					} else if (status.equals("-1")) {
						already_overdue_list.add(new MyBouns(type_money,
								type_name, use_enddate, status));
					}
				}
				// num 0 shows status "1", num 1 shows status "0" and num 2 shows status "-1"; any
				// other num sets no adapter. For example, num 2 with two "-1" entries lists those
				// two.
				if (num == 0) {
					adapter = new MyBounsAdapter(getActivity(), not_use_list);
					lsitView.setAdapter(adapter);
					if (not_use_list.size() == 0) {
						my_bouns_null.setVisibility(View.VISIBLE);
						lsitView.setVisibility(View.GONE);
					}
				} else if (num == 1) {
					adapter = new MyBounsAdapter(getActivity(),
							already_use_list);
					lsitView.setAdapter(adapter);
					if (already_use_list.size() == 0) {
						my_bouns_null.setVisibility(View.VISIBLE);
						lsitView.setVisibility(View.GONE);
					}
				} else if (num == 2) {
					adapter = new MyBounsAdapter(getActivity(),
							already_overdue_list);
					lsitView.setAdapter(adapter);
					if (already_overdue_list.size() == 0) {
						my_bouns_null.setVisibility(View.VISIBLE);
						lsitView.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
