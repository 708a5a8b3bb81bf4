/*
 * Renders commodity rows for a list from a List<CommodityAppInfo>. A row view is inflated once and
 * reused, with its child views held in a CommodityInfoViewCache stored in the row's tag. getView
 * takes the item at the given position and starts its image load through the ImageLoader
 * singleton. It then copies each text field of the item into the matching TextView, hiding the ID
 * field when there is no ID.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velronex.Cache.CommodityInfoViewCache;
import com.velronex.activitys.R;
import com.velronex.bean.CommodityAppInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommodityListAdapter extends BaseAdapter {

	
	private ListView mListView;
	private Activity activity;
	private List<CommodityAppInfo> list;
	private ImageLoader imageLoader;
	private PullToRefreshListView mPullRefreshListView;
	
	public CommodityListAdapter(Activity activity,List<CommodityAppInfo> list,ListView mListView){
		this.mListView = mListView;
		this.activity = activity;
		// The list is kept by reference, so getCount reflects additions and removals on the next
		// rebind.
		this.list = list;
		imageLoader = ImageLoader.getInstance();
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
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		CommodityInfoViewCache viewCache;
		// Inflation happens only for a new row. A recycled row reuses the cache stored in its tag.
		if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				// Inflated without a parent, so the root layout params of the item layout are not
				// applied against the list.
				rowView = inflater.inflate(R.layout.activity_commodity_appinfoactivity_listitem, null);
				viewCache = new CommodityInfoViewCache(rowView);
				rowView.setTag(viewCache);
		}else{
			viewCache = (CommodityInfoViewCache)rowView.getTag();
		}
		
		CommodityAppInfo commodityAppInfo = (CommodityAppInfo) getItem(position);
		
		String imageURL = commodityAppInfo.getGoods_img();
		ImageView commdity_Image = viewCache.getGoods_img();
		// Tags the image view with the URL it is expected to show.
		commdity_Image.setTag(imageURL);
		// Uses the loader's default display options. CollectGoodsAdapter, by contrast, passes
		// explicit stub and cache settings.
		imageLoader.displayImage(imageURL, commdity_Image);
		
		TextView sales_number_textView = viewCache.getSales_number();
		TextView goods_number_textView = viewCache.getGoods_number();
		TextView city_start_textView = viewCache.getCity_start();
		TextView city_end_textView = viewCache.getCity_end();
		TextView ID_code_textView = viewCache.getID_code();
		TextView shipping_time = viewCache.getShipping_time();
		
		TextView goods_shipping_fee_textView = viewCache.getGoods_shipping_fee();
		TextView goods_packing_textView = viewCache.getGoods_packing();
		TextView goods_source_textView = viewCache.getGoods_source();
		TextView goods_start_count_textView = viewCache.getGoods_start_count();
		
		TextView no_shop_city_textView = viewCache.getNo_shop_city();	
		TextView commdity_price_textView = viewCache.getShop_price();
		TextView citySend_textView = viewCache.getCity_send();
		TextView goods_purchase_textView = viewCache.getGoods_purchase();
		
		// Every field is set on each bind, which overwrites whatever a recycled row showed before.
		sales_number_textView.setText(commodityAppInfo.getSales_number());
		goods_number_textView.setText(commodityAppInfo.getGoods_number());
		city_start_textView.setText(commodityAppInfo.getCity_start());
		city_end_textView.setText(commodityAppInfo.getCity_end());
		
		// A null or empty ID hides the field; an ID shows it again, as a recycled row may have hidden it.
		if(commodityAppInfo.getID_code() == null || commodityAppInfo.getID_code().equals("")){
			ID_code_textView.setVisibility(View.GONE);
		}else{
			ID_code_textView.setVisibility(View.VISIBLE);
			ID_code_textView.setText("ID:"+commodityAppInfo.getID_code());
		}

		shipping_time.setText(commodityAppInfo.getShipping_time());
		
		
		goods_shipping_fee_textView.setText(commodityAppInfo.getGoods_shipping_fee());
		goods_packing_textView.setText(commodityAppInfo.getGoods_packing());
		goods_source_textView.setText(commodityAppInfo.getGoods_source());
		goods_start_count_textView.setText(commodityAppInfo.getGoods_start_count());
		
		no_shop_city_textView.setText(commodityAppInfo.getNo_shop_city());
		// The price is shown prefixed with a yen sign, so "12.50" becomes "¥12.50".
		commdity_price_textView.setText("¥"+commodityAppInfo.getShop_price());
		citySend_textView.setText(commodityAppInfo.getCity_send());
		// Fills the remaining delivery and purchase fields unconditionally, with no empty check
		// like the ID field has.
		goods_purchase_textView.setText(commodityAppInfo.getGoods_purchase());

		return rowView;
	}
 
}
