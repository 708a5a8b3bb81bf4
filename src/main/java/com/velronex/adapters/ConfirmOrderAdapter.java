/*
 * Builds the order-confirmation list, with one row per cart item, a delivery-mode area and a strip
 * of districts offering logistics stations. The constructor flattens the map's values into a list
 * and reads session_id from the "userInfo" preferences. Each getView creates a main-thread
 * handler, sets the delivery controls from from_cart, is_pick_goods and is_shipping_home, and
 * starts a background request for the row's supplier stations. The request thread posts the reply,
 * the row's ViewHolder and the supplier id to the handler. The handler then either fills a radio
 * group with distinct districts or shows the no-logistics text.
 */
package com.velronex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderAdapter extends BaseAdapter{

	private ListView mListView;
	private Activity activity;
	private List<ShopCat> list;
	private ImageLoader imageLoader;
	private Handler handler;
	/**
	 * Keyed by Integer, but only the values are used.
	 */
	private HashMap<Integer, Object> shopcat_hashmap;
	private List<Supliers> supliers_list;
	private String supliers_id ;
	private SharedPreferences sp;
	private String session_id ;
	/**
	 * Reassigned on every getView. Replies do not depend on it because they carry their own holder
	 * in msg.obj.
	 */
	private ViewHolder viewHolder;
	private String is_pick_goods;
	private String is_shipping_home;
	private String from_cart;
	private String address_id;
	
	public ConfirmOrderAdapter(Activity activity,HashMap<Integer, Object> shopcat_hashmap,ListView mListView,String is_pick_goods,
			String is_shipping_home, String from_cart, String address_id){
		this.mListView = mListView;
		this.activity = activity;
		this.shopcat_hashmap = shopcat_hashmap;
		this.is_pick_goods = is_pick_goods;
		this.is_shipping_home = is_shipping_home;
		this.from_cart = from_cart;
		this.address_id = address_id;
		sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		session_id = sp.getString("session_id", null);
		imageLoader = ImageLoader.getInstance();
		// HashMap iteration order is not guaranteed, so row order need not follow the integer
		// keys.
		Iterator iter = shopcat_hashmap.entrySet().iterator();
		list =  new ArrayList<ShopCat>();
		
		while (iter.hasNext()) {

			Map.Entry entry = (Map.Entry) iter.next();
			ShopCat mShopCat =  (ShopCat) entry.getValue();
			list.add(mShopCat);	
		}
		Log.e("ACE", "SUBMIT-LIST=="+list);
	}
	
	@Override
	public int getCount() {
		Log.e("ACE", "getCount()=====>"+shopcat_hashmap.size());
		// The count comes from the list built in the constructor, so later changes to
		// shopcat_hashmap do not add or remove rows.
		return list.size();
	}
	

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("resource")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Log.e("ACE", "getCount()=====>"+getCount());
		
		// A new handler is created on every getView call and replaces the shared field. A reply
		// carries the row's own viewHolder and supliers_id, so it fills the row that asked for it.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				String result = msg.getData().getString("result");
				ViewHolder viewHolder = (ViewHolder) msg.obj;
				String supliers_id = msg.getData().getString("supliers_id");
				
				JSONObject jsonObject;
				try {
					
					// A null reply, or one without a data object or without the supplier's key,
					// throws here. The catch below only prints it and leaves the row as it was.
					jsonObject = new JSONObject(result);
					JSONObject data = jsonObject.getJSONObject("data");
					// The response's data object is keyed by supplier id, so the array is taken
					// from the row's supliers_id.
					JSONArray array = data.getJSONArray(supliers_id);
					Log.e("ACE", "ARRAY=="+array.length());
					// A non-empty array switches the row from the text to the district strip.
					if(array.length()!=0){
						Log.e("ACE", "bbb==");
						// Replaced by each reply, so the field holds the stations of whichever row
						// answered last.
						supliers_list = new ArrayList<Supliers>();
						for (int i = 0; i < array.length(); i++) {
							viewHolder.commdity_logistics_content.setVisibility(View.GONE);
							viewHolder.orizontalScrollView_RelativeLayout.setVisibility(View.VISIBLE);
							
							JSONObject json = (JSONObject) array.opt(i);
							String station_id = json.getString("station_id");
							String logistics_id = json.getString("logistics_id");
							String province = json.getString("province");
							String city = json.getString("city");
							String district = json.getString("district");
							String address = json.getString("address");
							String telphone = json.getString("telphone");
							String mobilephone = json.getString("mobilephone");
							String logistics_name = json.getString("logistics_name");
							// getString throws if a key is missing. The whole reply is then
							// dropped, but the visibility changes made earlier in the loop stay.
							String supplier_id = json.getString("supplier_id");
							
							Supliers mSupliers = new Supliers(station_id, logistics_id, province, city, district, address, telphone, mobilephone, logistics_name, supplier_id);
							supliers_list.add(mSupliers);
						}
						
					    List<String> district_list = new ArrayList<String>();
					    
					    //遍历list将地区添加到district_list中
					    for(int i = 0; i < supliers_list.size(); i++) {
					        district_list.add(supliers_list.get(i).getDistrict());
					    }
					    
					    //创建一个新数组存放district_list中地区的值，每次检测要添加的值是否在新数组中，不在的话就添加过去
					    //从而达到去除数组中重复值的要求
					    List<String> unique_district_list = new ArrayList<String>();
					    // Keeps the first occurrence of each district in its original order, so
					    // [A, B, A] becomes [A, B].
					    for(int i = 0; i < district_list.size(); i++) {
					        if(!unique_district_list.contains(district_list.get(i))) {
					            unique_district_list.add(district_list.get(i));
					        }
					    }
					    
					    //创建一个RadioGroup的单选组，多个RadioButton放入它里面
					    viewHolder.horizontalScrollView_linear.removeView(viewHolder.gruop);
					    // The group is rebuilt from scratch each time, so a recycled row or a
					    // repeated reply does not stack groups in the strip.
					    viewHolder.gruop = new RadioGroup(activity);
					    //让单选按钮横着排列
					    viewHolder.gruop.setOrientation(RadioGroup.HORIZONTAL);
					    // Adds one button per distinct district. None is checked when the group is
					    // created.
					    for (int i = 0; i < unique_district_list.size(); i++) {
					        RadioButton rb = new RadioButton(activity);
					        //将地区的值放到rb(即RadioButton)上
					        rb.setText(unique_district_list.get(i));
					        //将它rb添加到group(RadioGroup)中
					        viewHolder.gruop.addView(rb);
					    }
					    Log.e("ACE", "unique_district_list=="+unique_district_list);
					    //将gruop添加到viewHolder.horizontalScrollView_linear中
					    viewHolder.horizontalScrollView_linear.addView(viewHolder.gruop);
					       
					}else{
						Log.e("ACE", "aaa==");
						// An empty station array shows the no-logistics text and hides the
						// district strip.
						viewHolder.commdity_logistics_content.setVisibility(View.VISIBLE);
						viewHolder.orizontalScrollView_RelativeLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};	
		
		View rowView = convertView;
		if(rowView == null){
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.activity_confirm_order_item, null);
			viewHolder = new ViewHolder();
			viewHolder.commdity_imageView = (ImageView) rowView.findViewById(R.id.commdity_imageView);
			viewHolder.commdity_name_textView = (TextView) rowView.findViewById(R.id.commdity_name_textView);
			viewHolder.commdity_price_textView = (TextView) rowView.findViewById(R.id.commdity_price_textView);
			viewHolder.commdity_num_textView = (TextView) rowView.findViewById(R.id.commdity_num_textView);
			viewHolder.commdity_logistics_content = (TextView) rowView.findViewById(R.id.commdity_logistics_content);
			// The position tag is only set when the row is inflated, so a recycled row keeps the
			// position it was first created for.
			viewHolder.commdity_logistics_content.setTag(position);
			viewHolder.commdity_way_content = (TextView) rowView.findViewById(R.id.commdity_way_content);
			viewHolder.radiogroup = (RadioGroup) rowView.findViewById(R.id.radiogroup);
			viewHolder.sm_radioButton = (RadioButton) rowView.findViewById(R.id.sm_radioButton);
			viewHolder.zt_radioButton = (RadioButton) rowView.findViewById(R.id.zt_radioButton);
			viewHolder.orizontalScrollView_RelativeLayout = (RelativeLayout) rowView.findViewById(R.id.orizontalScrollView_RelativeLayout);
			viewHolder.orizontalScrollView_RelativeLayout.setTag(position);
			viewHolder.horizontalScrollView_linear = (LinearLayout) rowView.findViewById(R.id.horizontalScrollView_linear);
			viewHolder.horizontalScrollView_linear.setTag(position);
			rowView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)rowView.getTag();
		}
		
		// from_cart "1" overrides the other flags. Otherwise "0"/"0" shows the radio group,
		// is_shipping_home "1" shows the text, and is_pick_goods "1" shows the group with only
		// sm_radioButton. With both flags "1" the shipping branch is chosen first.
		if(from_cart.equals("1")){
			viewHolder.radiogroup.setVisibility(View.GONE);
			viewHolder.commdity_way_content.setVisibility(View.VISIBLE);
		}else{
			if(is_pick_goods.equals("0") && is_shipping_home.equals("0")){
				viewHolder.radiogroup.setVisibility(View.VISIBLE);
				viewHolder.commdity_way_content.setVisibility(View.GONE);
				
			}else if(is_shipping_home.equals("1")){
				viewHolder.radiogroup.setVisibility(View.GONE);
				viewHolder.commdity_way_content.setVisibility(View.VISIBLE);
				
			}else if(is_pick_goods.equals("1")){
				viewHolder.commdity_way_content.setVisibility(View.GONE);
				viewHolder.radiogroup.setVisibility(View.VISIBLE);
				viewHolder.sm_radioButton.setVisibility(View.VISIBLE);
				viewHolder.zt_radioButton.setVisibility(View.GONE);
				
			}
		}
		
		ShopCat mShopCat = (ShopCat) getItem(position);
		String imageURL = mShopCat.getImageUrl();
		// The field is overwritten for each row. The request thread gets its own copy through the
		// threadTask parameter.
		supliers_id = mShopCat.getGoods_supliers_id();
		
		// A request is sent on every bind, so scrolling a row back into view fetches its stations
		// again.
		final String url = HttpClientUtil.URL+"method=logistics_list"+"&session_id="+session_id+"&supplier_ids="+supliers_id+"&addr_id="+address_id;
		threadTask(url, viewHolder, supliers_id);
		
		viewHolder.commdity_imageView.setTag(imageURL);
		imageLoader.displayImage(imageURL, viewHolder.commdity_imageView);
		
		viewHolder.commdity_name_textView.setText(mShopCat.getName());
		viewHolder.commdity_price_textView.setText("¥"+mShopCat.getPrice());
		viewHolder.commdity_num_textView.setText("x"+mShopCat.getGoods_number());
		
		
		return rowView;
	}
	
	  /**
	   * Runs the GET off the main thread and packs the reply and supplier id into a Bundle, with
	   * the holder as msg.obj. It reads the handler field when the request ends, so the most
	   * recently created handler receives the message; every handler has the same body.
	   */
	  private void threadTask(final String url, final ViewHolder holder, final String supliers_id){
		
		  new Thread(new Runnable() {
				@Override
				public void run() {
					String result = HttpClientUtil.queryStringForGet(url);
					Log.e("ACE", "RESULT==="+result);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("result", result);
					data.putString("supliers_id", supliers_id);
					msg.setData(data);
					msg.obj = holder;
					handler.sendMessage(msg);
				}
			}).start();
	}

	/**
	 * Child views of one row. gruop is not part of the layout; the reply handler creates it at
	 * runtime and replaces it on every non-empty reply.
	 */
	private static class ViewHolder{
		  ImageView commdity_imageView;
		  TextView commdity_name_textView;
		  TextView commdity_price_textView;
		  TextView commdity_num_textView;
		  TextView commdity_way_content;
		  TextView commdity_logistics_content;
		  RadioGroup radiogroup;
		  RadioButton sm_radioButton;
		  RadioButton zt_radioButton;
		  RadioGroup gruop;
		  LinearLayout horizontalScrollView_linear;
		  RelativeLayout orizontalScrollView_RelativeLayout;
	}

}
