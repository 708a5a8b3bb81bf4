/*
 * Binds a list of Address_bean rows to a ListView, each row showing name, phone and address with
 * delete, edit and radio-button controls. Delete asks for confirmation, sends a GET request on a
 * worker thread and removes the row locally at once, then hands the ListView to SetListviewHeight.
 * Edit starts ArgumentAddressActivity with the row's fields and the session id read from the
 * "userInfo" preferences. The radio choice lives in the states map keyed by position, and getView
 * reads it on every bind.
 */
package com.velronex.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.activitys.ArgumentAddressActivity;
import com.velronex.activitys.R;
import com.velronex.bean.Address_bean;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.SetListviewHeight;

import java.util.HashMap;
import java.util.List;

public class SettingAddressAdapter extends BaseAdapter {
	private List<Address_bean> list;
	private Activity activity;
	/**
	 * Keys are row positions as decimal strings; a missing key or false means unchecked, and the
	 * radio click handler leaves at most one true value.
	 */
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private SharedPreferences sp;
	private String address_id;
	private String session_id;
	private ListView listView;
	private MyProgressDialog address_dialog;
	public SettingAddressAdapter() {
		super();
	}

	public SettingAddressAdapter(Activity activity,List<Address_bean> list,ListView listView) {
		super();
		this.activity=activity;
		this.list = list;
		this.listView=listView;
		// session_id is read from these preferences inside each click handler, not here, so each
		// click uses the value stored at that moment.
		sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		address_dialog = new MyProgressDialog(activity);
		// Preselects the first row before any click, since getView checks the button whose key
		// maps to true.
		states.put("0", true);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		ViewHolder viewCache;
		
		// Views are looked up once per inflated row and cached in the ViewHolder tag; a recycled
		// view skips straight to rebinding.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.activity_setting_address_item, null);
			viewCache = new ViewHolder();
			viewCache.setting_address_name = (TextView) view.findViewById(R.id.setting_address_name);
			viewCache.setting_address_phone = (TextView) view.findViewById(R.id.setting_address_phone);
			viewCache.setting_address_address = (TextView) view.findViewById(R.id.setting_address_address);
			viewCache.setting_adress_radioButton = (RadioButton) view.findViewById(R.id.setting_adress_radioButton);
			viewCache.delete_address=(TextView) view.findViewById(R.id.delete_address);
			viewCache.delete_address.setTag(position);
			viewCache.edit_address=(TextView) view.findViewById(R.id.edit_address);
			viewCache.edit_address.setTag(position);
			view.setTag(viewCache);
		}else{
			viewCache = (ViewHolder) view.getTag();
		}
		
		final Address_bean mAddress_bean = (Address_bean) getItem(position);
		viewCache.setting_address_name.setText(mAddress_bean.getName());
		viewCache.setting_address_phone.setText(mAddress_bean.getPhone());
		viewCache.setting_address_address.setText(mAddress_bean.getAddress());
		// Listeners are replaced on every bind, so a recycled row's buttons act on the address and
		// position it currently shows.
		viewCache.delete_address.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				address_id=mAddress_bean.getAddress_id();
				session_id = sp.getString("session_id", null);
				showDialogSession("确定删除该地址吗？", address_id,session_id,position);
			}
		});
		
		viewCache.edit_address.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				address_id=mAddress_bean.getAddress_id();
				session_id = sp.getString("session_id", null);
				String name=mAddress_bean.getName();
				String phone=mAddress_bean.getPhone();
				String address_area=mAddress_bean.getAddress_area();
				String address_detail=mAddress_bean.getAddress_detail();
				String zipcode=mAddress_bean.getZipcode();
				Intent intent=new Intent(activity,ArgumentAddressActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("phone", phone);
				intent.putExtra("address_area", address_area);
				intent.putExtra("address_detail", address_detail);
				intent.putExtra("address_id", address_id);
				intent.putExtra("session_id", session_id);
				intent.putExtra("zipcode", zipcode);
				activity.startActivity(intent);
			}
		});
		// viewCache is assigned on two branches and cannot be captured by the listener, so this
		// final copy is used instead.
		final ViewHolder holder = viewCache;
		viewCache.setting_adress_radioButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Example: with {"0":true,"2":false}, clicking row 2 first sets both to false,
				// then stores "2" as true, and the refresh rebinds every visible row.
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				states.put(String.valueOf(position), holder.setting_adress_radioButton.isChecked());
				SettingAddressAdapter.this.notifyDataSetChanged();
			}
		});

		boolean res = false;
		// Positions not yet seen are stored as false so the click loop clears them too; setting
		// false also unchecks a recycled button still showing its previous row's state.
		if (states.get(String.valueOf(position)) == null	|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else {
			res = true;
		}

		viewCache.setting_adress_radioButton.setChecked(res);
		return view;
	}
	/**
	 * Builds a non-cancelable confirmation; only the positive button acts, and the negative one
	 * just dismisses it.
	 */
	private void showDialogSession(String string,final String address_id,final String session_id,final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(string).setCancelable(false).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
								String url=HttpClientUtil.URL+ "method=delete_one_address"+"&session_id="+session_id+"&address_id="+address_id;
								Log.e("ACE","address_id=="+address_id);
								// The progress dialog opened here is closed by the worker thread
								// once the request returns.
								address_dialog.initDialog();
								threadTask(url);
								// position comes from when the row was bound. Removing it shifts
								// the positions after it down by one, so their keys in states move
								// down with them and the choice stays on its address.
								list.remove(position);
								// Example: three rows with "2" true, deleting position 0 copies
								// "1" into "0" and "2" into "1", then removes "2", so the former
								// third address stays selected at its new position 1.
								for (int i = position; i < list.size(); i++) {
									states.put(String.valueOf(i), states.get(String.valueOf(i + 1)));
								}
								states.remove(String.valueOf(list.size()));
								notifyDataSetChanged();
								// Runs after the data change so the height helper works with the
								// shorter list.
								SetListviewHeight.setListViewHeight(listView);
							}
				}).setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	private static class ViewHolder {
		TextView setting_address_name;
		TextView setting_address_phone;
		TextView setting_address_address;
		RadioButton setting_adress_radioButton;
		TextView delete_address;
		TextView edit_address;

	}
	
	/**
	 * Runs the blocking GET off the UI thread; the response is only logged, so the local removal
	 * stands whatever the server returns.
	 */
	private void threadTask(final String url){
		new Thread(new Runnable(){
			@Override
			public void run() {
				String result = HttpClientUtil.queryStringForGet(url);
				Log.e("ACE", "result==="+result);
				address_dialog.colseDialog();
				
			}
			
		}).start();
		
	}
}
