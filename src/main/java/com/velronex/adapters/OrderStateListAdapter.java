/*
 * Lists the goods of one order: each OrderStateList entry becomes a row with thumbnail, name,
 * price prefixed by a yen sign and quantity prefixed by x. Rows are recycled by keeping a
 * ViewHolder on each row's tag, and the thumbnail goes through the shared ImageLoader with its
 * default display options. The adapter keeps the caller's list itself rather than a copy.
 */
package com.velronex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velronex.activitys.R;
import com.velronex.bean.OrderStateList;
import com.velronex.bean.Supliers;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderStateListAdapter extends BaseAdapter{
	
	private List<OrderStateList> state_list;
	private Activity activity;
	private ListView mListView;
	/**
	 * One field shared by all rows and reassigned on each getView, so it only ever points at the
	 * holder of the row being bound.
	 */
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;
	private List<Supliers> supliers_list;
	
	public OrderStateListAdapter(Activity activity, List<OrderStateList> state_list,ListView mListView){
		this.mListView=mListView;
		this.activity=activity;
		this.state_list=state_list;
		 imageLoader=ImageLoader.getInstance();
	}
	

	@Override
	public int getCount() {
		return state_list.size();
	}

	@Override
	public Object getItem(int position) {
		return state_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderStateList mOrderStateList;
		View view = convertView;
		// Children are looked up once per inflated row; recycled rows get their holder back from
		// the tag.
		if (view == null) {
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			// With a null root the item's root layout params are not resolved against the list.
			view = layoutInflater.inflate(R.layout.activity_order_state_item, null);
			viewHolder=new ViewHolder();
			viewHolder.order_state_item_imageView=(ImageView)view.findViewById(R.id.order_state_item_imageView);
			viewHolder.order_state_item_textView=(TextView)view.findViewById(R.id.order_state_item_textView);
			viewHolder.order_state_item_price=(TextView)view.findViewById(R.id.order_state_item_price);
			viewHolder.order_state_item_num=(TextView)view.findViewById(R.id.order_state_item_num);
			view.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) view.getTag();
		}
		
		
		
		 mOrderStateList = (OrderStateList) getItem(position);
		 String imageURL = mOrderStateList.getGoods_thumb();
		 // Asynchronous: returns at once and the loader sets the image later.
		 imageLoader.displayImage(imageURL, viewHolder.order_state_item_imageView);
		 viewHolder.order_state_item_textView.setText(mOrderStateList.getGoods_name());
		 // String concatenation, so a price of 12.5 shows as ¥12.5; a quantity of 3 shows as x3 on
		 // the next line.
		 viewHolder.order_state_item_price.setText("¥"+mOrderStateList.getGoods_price());
		 viewHolder.order_state_item_num.setText("x"+mOrderStateList.getGoods_number());
		return view;
	}
	
	private static class ViewHolder {
		ImageView order_state_item_imageView;
		TextView order_state_item_textView;
		TextView order_state_item_price;
		TextView order_state_item_num;
	}
}
