/*
 * Shows the goods of an order being confirmed as list rows, and reports the chosen delivery way by
 * broadcast. The constructor copies the values of the given map into a list, which getCount,
 * getItem and getView then read. It also reads the session id once from the "userInfo"
 * preferences. getView reuses a ViewHolder kept as the row's tag and uses the three flag strings
 * to pick between a delivery radio group and a fixed text. It sends an Intent with action
 * "sm_radioButton" or "zt_radioButton" both while binding and when the radio choice changes. The
 * viewHolder and intent fields are shared by all rows and overwritten on each bind.
 */
package com.velronex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velronex.activitys.R;
import com.velronex.bean.ShopCat;
import com.velronex.bean.Supliers;
import com.velronex.utils.HttpClientUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.CustomLinearLayout;

public class CustomAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private List<ShopCat> list;
	private ViewHolder viewHolder;
	private CustomLinearLayout mListView;

	private Handler handler;
	private List<Supliers> supliers_list;
	private String supliers_id;
	
	private HashMap<Integer, Object> shopcat_hashmap;
	private SharedPreferences sp;
	/**
	 * Read once in the constructor, so a later change to the stored session id is not seen by this
	 * adapter.
	 */
	private String session_id;
	private PullToRefreshListView mPullRefreshListView;
	private Intent intent;
	private Activity activity;
	private String is_pick_goods;
	private String is_shipping_home;
	private String from_cart;
	private String address_id;


	@SuppressWarnings("unchecked")
	public CustomAdapter(Activity activity, HashMap<Integer, Object> shopcat_hashmap, final CustomLinearLayout mListView, String is_pick_goods, String is_shipping_home, String from_cart, String address_id) {
		this.mListView = mListView;
		this.activity = activity;
		this.shopcat_hashmap = shopcat_hashmap;
		this.is_pick_goods = is_pick_goods;
		this.is_shipping_home = is_shipping_home;
		this.from_cart = from_cart;
		this.address_id = address_id;
		sp=activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		session_id=sp.getString("session_id", null);
		imageLoader = ImageLoader.getInstance();
		// Rows follow the map's iteration order, which a HashMap does not tie to insertion order.
		// Every value must be a ShopCat, or the cast below throws ClassCastException.
		Iterator iter = shopcat_hashmap.entrySet().iterator();
		list = new ArrayList<ShopCat>();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			list.add((ShopCat) entry.getValue());
		}
		Log.e("ACE", "SUBMIT-LIST==" + list);
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("ACE", "getCount()=====>"  + getCount());
		View view = convertView;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.activity_confirm_order_item, null);
			viewHolder = new ViewHolder();
			viewHolder.commdity_imageView = (ImageView) view
					.findViewById(R.id.commdity_imageView);
			viewHolder.commdity_name_textView = (TextView) view
					.findViewById(R.id.commdity_name_textView);
			viewHolder.commdity_price_textView = (TextView) view
					.findViewById(R.id.commdity_price_textView);
			viewHolder.commdity_num_textView = (TextView) view
					.findViewById(R.id.commdity_num_textView);
		
			viewHolder.commdity_way_content = (TextView) view
					.findViewById(R.id.commdity_way_content);
			viewHolder.radiogroup = (RadioGroup) view
					.findViewById(R.id.radiogroup);
			viewHolder.sm_radioButton = (RadioButton) view
					.findViewById(R.id.sm_radioButton);

			viewHolder.zt_radioButton = (RadioButton) view
					.findViewById(R.id.zt_radioButton);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		
		// from_cart outranks the other two flags: when it is "1" the radio group is hidden
		// whatever they hold. All three strings must be non-null, since equals is called on them.
		if (from_cart.equals("1")) {
			viewHolder.radiogroup.setVisibility(View.GONE);
			viewHolder.commdity_way_content.setVisibility(View.VISIBLE);
			
		}else {
			// Branches are tried in order, so is_pick_goods "1" together with is_shipping_home "1"
			// takes the shipping-home branch. A combination no branch matches, such as "0" and
			// "2", leaves visibility as the inflated layout or the recycled row had it.
			if (is_pick_goods.equals("0") && is_shipping_home.equals("0")) {
				viewHolder.radiogroup.setVisibility(View.VISIBLE);
				viewHolder.commdity_way_content.setVisibility(View.GONE);
				// 自提，普通物流都允许
				// 第一个选中
				intent = new Intent(viewHolder.zt_radioButton.isChecked() ? "zt_radioButton" : "sm_radioButton");
				// This broadcast is sent on every getView call, so a list of 3 rows sends it at
				// least 3 times; it tells the row's own choice, so a rebind keeps the user's pick.
				activity.sendBroadcast(intent);
			}else if (is_shipping_home.equals("1")) {
				// 普通物流配送
				viewHolder.radiogroup.setVisibility(View.GONE);
				viewHolder.commdity_way_content.setVisibility(View.VISIBLE);
			}else if (is_pick_goods.equals("1")) {
				// 自提
				viewHolder.commdity_way_content.setVisibility(View.GONE);
				// Pick-up only: just the sm button of the group stays visible, and the sm action
				// is broadcast on every bind.
				viewHolder.radiogroup.setVisibility(View.VISIBLE);
				viewHolder.sm_radioButton.setVisibility(View.VISIBLE);
				intent = new Intent("sm_radioButton");
				activity.sendBroadcast(intent);
				viewHolder.zt_radioButton.setVisibility(View.GONE);
			}
		}
		
		// Each bind sets a new listener in place of the old one. It compares checkedId with the
		// two buttons' ids and broadcasts the matching action. Any other id, such as the -1 a
		// RadioGroup reports when its check is cleared, sends nothing.
		viewHolder.radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == viewHolder.sm_radioButton.getId()) {
							intent = new Intent("sm_radioButton");
							activity.sendBroadcast(intent);
						} else if (checkedId == viewHolder.zt_radioButton
								.getId()) {
							intent = new Intent("zt_radioButton");
							activity.sendBroadcast(intent);
						}
					}
				});
		ShopCat mShopCat = (ShopCat) getItem(position);
		final String imageURL = mShopCat.getImageUrl();
		supliers_id = mShopCat.getGoods_supliers_id();
		viewHolder.commdity_imageView.setTag(imageURL);
		imageLoader.displayImage(imageURL, viewHolder.commdity_imageView);
		viewHolder.commdity_name_textView
				.setText(mShopCat.getName());
		// Price and count are shown as given, with a prefix: price "12.50" and number "3" show
		// "¥12.50" and "x3".
		viewHolder.commdity_price_textView
				.setText("¥" + mShopCat.getPrice());
		viewHolder.commdity_num_textView
				.setText("x" + mShopCat.getGoods_number());

		return view;
	}

	private static class ViewHolder {
		ImageView commdity_imageView;
		TextView commdity_name_textView;
		TextView commdity_price_textView;
		TextView commdity_num_textView;
		
		RadioGroup radiogroup;
		RadioButton sm_radioButton;
		RadioButton zt_radioButton;
		
		TextView commdity_way_content;
	}



	/**
	 * Runs a GET for url on a new thread, because Android does not allow network calls on the main
	 * thread. It hands the response text to handler in a Message whose Bundle holds it under the
	 * key "result".
	 */
	private void threadTask(final String url) {
		new Thread(new Runnable() {
			public void run() {
				String result = HttpClientUtil.queryStringForGet(url);
				Log.e("ACE", "RESULT===" + result);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", result);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}

}
