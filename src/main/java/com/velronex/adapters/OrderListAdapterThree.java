/*
 * Feeds a ListView with order rows built from the supplied OrderList items: each row shows a
 * thumbnail loaded asynchronously by the shared ImageLoader plus order number, amount, time and
 * three status labels derived from numeric status codes. An OrderListCacheThree stored on each
 * row's tag lets recycled rows skip child lookups. The adapter keeps the caller's list rather than
 * a copy, so what it shows follows that list whenever the ListView queries it.
 */
package com.velronex.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velronex.Cache.OrderListCacheThree;
import com.velronex.activitys.R;
import com.velronex.bean.OrderList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class OrderListAdapterThree extends BaseAdapter{
	
	private List<OrderList> list;
	private Activity activity;
	private ListView mListView;
	private ImageLoader imageLoader;
	
	
	public OrderListAdapterThree(Activity activity, List<OrderList> list,ListView mListView){
		this.mListView=mListView;
		this.activity=activity;
		this.list=list;
		 imageLoader=ImageLoader.getInstance();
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
		// Every position reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderListCacheThree viewCache;
		View view = convertView;
		// A null convertView means a fresh row: inflate it and cache its children on the tag;
		// otherwise reuse the cache that a previous call stored there.
		if (view == null) {
			LayoutInflater layoutInflater = activity.getLayoutInflater();

			// Inflated with a null root, so the item's root layout params are not resolved against
			// the list.
			view = layoutInflater.inflate(R.layout.order_list_fragment_three_item, null);

			viewCache= new OrderListCacheThree(view);

			view.setTag(viewCache);

		} else {

			viewCache=(OrderListCacheThree) view.getTag();
		}

		// The cast holds because getItem hands back the typed list element unchanged.
		final OrderList mOrderList = (OrderList) getItem(position);

		String imageURL = mOrderList.getGoods_thumb();

		ImageView imageView = viewCache.getOrder_list_item_imageView();
		imageView.setTag(imageURL);

		// false: the loader takes the image size from the view's layout params, not from its
		// measured size.
		ImageAware imageAware = new ImageViewAware(imageView, false);
		// Recreated for each row: the same drawable is shown while loading, for an empty URL and
		// on failure; bitmaps are kept in memory and on disk, not scaled, decoded as RGB_565 (no
		// alpha), and requested after a 100 ms delay.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.delayBeforeLoading(100)
		.build();
		// The call returns immediately and the image arrives on the view later.
		imageLoader.displayImage(imageURL, imageAware,options);

		TextView order_list_num_content = viewCache.getOrder_list_num_content();
		TextView order_list_price_content = viewCache.getOrder_list_price_content();
		TextView order_list_state_confirm = viewCache.getOrder_list_state_confirm();
		TextView order_list_state_goods = viewCache.getOrder_list_state_goods();
		TextView order_list_state_payprice = viewCache.getOrder_list_state_payprice();
		TextView order_time_content = viewCache.getOrder_time_content();

			String red="";
			// Status text is parsed with Integer.parseInt, so non-numeric input throws
			// NumberFormatException; a code with no case keeps the empty label, and codes 1, 2 and
			// 5 map to one label.
			switch(Integer.parseInt(mOrderList.getOrder_status())){
			case 0:red="未确认,";break;
			case 1:red="已确认,";break;
			case 2:red="已确认,";break;
			case 3:red="已取消,";break;
			case 4:red="无效,";break;
			case 5:red="已确认,";break;
			}
			
			String red_goods="";
			// Codes 4 and 5 yield the code-1 label with a trailing period, so they read slightly
			// differently from code 1 on screen.
			switch(Integer.parseInt(mOrderList.getShipping_status())){
			case 0:red_goods="未发货";break;
			case 1:red_goods="已发货";break;
			case 2:red_goods="确认收货";break;
			case 3:red_goods="备货中";break;
			case 4:red_goods="已发货.";break;
			case 5:red_goods="已发货.";break;
			}
			String red_pay="";
			// Only codes 0, 1 and 2 are labelled; any other pay code leaves the view empty.
			switch(Integer.parseInt(mOrderList.getPay_status())){
			case 0:red_pay="未付款,";break;
			case 1:red_pay="付款中,";break;
			case 2:red_pay="已付款,";break;
			}
			order_list_num_content.setText(mOrderList.getOrder_sn());
			order_list_price_content.setText(mOrderList.getGoods_amount());
			// The order and pay labels carry a trailing comma, while the shipping label ends
			// without one.
			order_list_state_confirm.setText(red);
			order_list_state_goods.setText(red_goods);
			order_list_state_payprice.setText(red_pay);
			order_time_content.setText(mOrderList.getAdd_time());

		return view;
	}
}
