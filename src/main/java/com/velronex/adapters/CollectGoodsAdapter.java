/*
 * Grid adapter for collected goods, with one cell per item showing a thumbnail, name, price and an
 * optional delete button. The same list is passed to ArrayAdapter and kept in mCollectGoods, so
 * removing an item through the field changes what getCount and getItem see. setIsShowDelete
 * switches the delete buttons for every cell at once. A delete click starts a cancel request on a
 * background thread, drops the item from the list at once, rebinds the grid and broadcasts
 * "refrence_UI".
 */
package com.velronex.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.Cache.CollectGoodsCache;
import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.activitys.R;
import com.velronex.bean.CollectGoods;
import com.velronex.utils.HttpClientUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class CollectGoodsAdapter extends ArrayAdapter<CollectGoods> {

	private Activity activity;
	private ImageLoader imageLoader;
	private List<CollectGoods> mCollectGoods;
	private GridView gridView;
	private View deleteView;
	/**
	 * Read in every getView, so a change only shows after notifyDataSetChanged rebinds the visible
	 * cells.
	 */
	private boolean isShowDelete;
	private String session_id;
	/**
	 * Overwritten on every delete click with the id of the clicked item.
	 */
	private String goods_id ;
	private MyProgressDialog dialog;
	
	public CollectGoodsAdapter(Activity activity, List<CollectGoods> mCollectGoods,GridView gridView,String session_id) {
		super(activity, 0, mCollectGoods);
		this.gridView = gridView;
		imageLoader = ImageLoader.getInstance();
		this.mCollectGoods = mCollectGoods;
		this.session_id = session_id;
		this.activity = activity;
		// One progress dialog is shared by all delete clicks. It is opened in the click handler
		// and closed by the request thread once the request returns.
		dialog = new MyProgressDialog(activity);
	}
	
	public void setIsShowDelete(boolean isShowDelete){
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		CollectGoodsCache viewCache;
		// Inflates a cell only when there is no recycled view, and keeps the looked-up child views
		// in the tag for reuse.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.activity_collectgoods_item, null);
			viewCache = new CollectGoodsCache(rowView);
			rowView.setTag(viewCache);
		}else{
			viewCache = (CollectGoodsCache)rowView.getTag();
		}
		
		CollectGoods collectGoods = getItem(position);
		String imageUrl = collectGoods.getGoods_thumb();
		ImageView collect_image = viewCache.getCollect_image();
		collect_image.setTag(imageUrl);
		// false: the loader takes the image size from the view's layout params, not from its
		// measured size.
		ImageAware imageAware = new ImageViewAware(collect_image, false);
		// 显示图片的配置.
		@SuppressWarnings("deprecation")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.good_kind_icon).showImageForEmptyUri(R.drawable.good_kind_icon)
				.showImageOnFail(R.drawable.good_kind_icon).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).build();
		// Shows good_kind_icon while loading, for an empty URI and on failure. Images are cached
		// in memory and on disk, decoded as RGB_565 at 2 bytes per pixel, and loading starts after
		// 100 ms.
		imageLoader.displayImage(imageUrl, imageAware,options);
		
		TextView collect_name = viewCache.getCollect_name();
		TextView collect_price = viewCache.getCollect_price();
		collect_name.setText(collectGoods.getGoods_name());
		collect_price.setText("最低价:"+collectGoods.getGoods_price());

		// Visibility is set on every bind because a recycled cell keeps the state of the item it
		// showed before.
		deleteView = rowView.findViewById(R.id.collect_delete);
		deleteView.setVisibility(isShowDelete? View.VISIBLE : View.GONE);
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View arg0) {
				// Uses the position captured when the cell was bound, not the one in effect at
				// click time.
				CollectGoods collectGoods = getItem(position);
				goods_id = collectGoods.getGoods_id();
				// The request URL is HttpClientUtil.URL followed by method=cancel_collect_goods,
				// the session id and the goods id, with the values appended as they are.
				final String url = HttpClientUtil.URL+"method=cancel_collect_goods"+"&session_id="+session_id+"&goods_id="+goods_id;
				dialog.initDialog();	
				threadTask(url);
				// The item leaves the grid before the request finishes, whatever the server
				// answers. The reply is only logged.
				mCollectGoods.remove(position);
				notifyDataSetChanged();
				
				// Broadcasts the "refrence_UI" action so that any registered receiver can refresh.
				Intent intent = new Intent("refrence_UI");
				activity.sendBroadcast(intent);
			}
		});

		return rowView;

	}
	
	/**
	 * Runs the GET on a new thread, logs the response and then closes the shared dialog.
	 */
	private void threadTask(final String url){

		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("ACE", "COLLECT_ADAPTER_RESULT==>"+HttpClientUtil.queryStringForGet(url));
				dialog.colseDialog();
			}
		}).start();
	}

}
