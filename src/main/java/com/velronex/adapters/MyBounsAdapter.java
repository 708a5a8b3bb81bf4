/*
 * Lists MyBouns entries, one row each showing the amount, the name and the end date.
 */
package com.velronex.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronex.activitys.R;
import com.velronex.bean.MyBouns;

import java.util.List;

public class MyBounsAdapter extends BaseAdapter {
	private Activity activity;
	private List<MyBouns> mybouns_list;

	/**
	 * The list is kept by reference, so changes made to it show after notifyDataSetChanged.
	 */
	public MyBounsAdapter(Activity activity, List<MyBouns> mybouns_list) {
		this.activity = activity;
		this.mybouns_list=mybouns_list;
	}

	@Override
	public int getCount() {
		return mybouns_list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mybouns_list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		// arg1, the recycled row, is ignored, so every bind inflates a new row and looks up its
		// views again. An amount of "20" shows as "¥20".
		View view=null;
		view=activity.getLayoutInflater().inflate(R.layout.my_bouns_lsit_item, null);
		TextView mybouns_price=(TextView) view.findViewById(R.id.mybouns_price);
		TextView mybouns_name=(TextView) view.findViewById(R.id.mybouns_name);
		TextView mybouns_time_day=(TextView) view.findViewById(R.id.mybouns_time_day);
		
		MyBouns myBouns=(MyBouns) getItem(position);
		//优惠券金额
		mybouns_price.setText("¥"+myBouns.getType_money());
		//优惠券名称
		mybouns_name.setText(myBouns.getType_name());
		//优惠券结束日期
		mybouns_time_day.setText(myBouns.getUse_enddate());
		return view;
	}

}
