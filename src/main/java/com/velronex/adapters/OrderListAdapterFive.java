/*
 * Binds OrderList entries into rows of the fifth order list: a thumbnail loaded in the background,
 * the order number, goods amount and add time, and three status labels. getView reuses an
 * OrderListCacheFive kept as the row's tag. Three switches then turn the numeric order, shipping
 * and pay status strings into Chinese labels.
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

import com.velronex.Cache.OrderListCacheFive;
import com.velronex.activitys.R;
import com.velronex.bean.OrderList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class OrderListAdapterFive extends BaseAdapter {

	private Activity activity;
	private ImageLoader imageLoader;
	private List<OrderList> list;

	public OrderListAdapterFive(Activity activity, List<OrderList> list,
			ListView mListView) {
		this.mListView = mListView;
		this.activity = activity;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Declared after the constructor that assigns it, which Java allows because field declarations
	 * are not ordered against constructor code.
	 */
	private ListView mListView;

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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		OrderListCacheFive viewCache;
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.order_list_fragment_five_item,
					null);
			viewCache = new OrderListCacheFive(view);
			view.setTag(viewCache);
		} else {
			viewCache = (OrderListCacheFive) view.getTag();
		}

		OrderList mOrderList = (OrderList) getItem(position);
		String imageURL = mOrderList.getGoods_thumb();
		ImageView imageView = viewCache.getOrder_list_item_imageView();
		imageView.setTag(imageURL);
		ImageAware imageAware = new ImageViewAware(imageView, false);
		// Options are rebuilt for each row. With RGB_565 a 100×100 thumbnail takes 20,000 bytes,
		// half of the 40,000 that ARGB_8888 would need.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.NONE) // 设置图片的缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.delayBeforeLoading(100) // 下载前的延迟时间（毫秒）
				.build(); // 构建完成

		imageLoader.displayImage(imageURL, imageAware, options);

		TextView order_list_num_content = viewCache.getOrder_list_num_content();
		TextView order_list_price_content = viewCache.getOrder_list_price_content();
		TextView order_list_state_confirm = viewCache.getOrder_list_state_confirm();
		TextView order_list_state_goods = viewCache.getOrder_list_state_goods();
		TextView order_list_state_payprice = viewCache.getOrder_list_state_payprice();
		TextView order_time_content = viewCache.getOrder_time_content();
		String confirm="";
		// Each status string must hold a decimal integer: null or text such as "abc" makes
		// Integer.parseInt throw NumberFormatException. A code no case lists, such as 7, leaves
		// that label empty.
		switch (Integer.parseInt(mOrderList.getOrder_status())) {
		case 0:
			confirm = "未确认,";
			break;
		case 1:
		case 2:
			confirm = "已确认,";
			break;
		case 3:
			confirm = "已取消,";
			break;
		case 4:
			confirm = "无效,";
			break;
		case 5:
			confirm = "已确认,";
			break;
		default:
			break;
		}

		
		String shipping="";
		switch (Integer.parseInt(mOrderList.getShipping_status())) {
		case 0:
			shipping = "未发货";
			break;
		case 1:
			shipping = "已发货";
			break;
		case 2:
			shipping = "确认收货";
			break;
		case 3:
			shipping = "备货中";
			break;
		case 4:
		case 5:
			shipping = "已发货.";
			break;
		default:
			break;
		}


		
		String pay="";
		// Only codes 0 to 2 get a pay label.
		switch (Integer.parseInt(mOrderList.getPay_status())) {
		case 0:
			pay = "未付款,";
			break;
		case 1:
			pay = "付款中,";
			break;
		case 2:
			pay = "已付款,";
			break;
		default:
			break;
		}


		// For order_status "2", shipping_status "4" and pay_status "2" the labels read "已确认,",
		// "已发货." and "已付款,".
		order_list_num_content.setText(mOrderList.getOrder_sn());
		// The amount is shown as given, with no currency sign, unlike the "¥" prefix in
		// CustomAdapter.
		order_list_price_content.setText(mOrderList.getGoods_amount());
		order_list_state_confirm.setText(confirm);
		order_list_state_goods.setText(shipping);
		order_list_state_payprice.setText(pay);
		order_time_content.setText(mOrderList.getAdd_time());
		return view;
	}

}
