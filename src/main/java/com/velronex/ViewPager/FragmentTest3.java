/*
 * Shows a banner image and a grid of brands fetched over the network, and opens a brand search
 * when a grid item is clicked. onCreateView shows a progress dialog and starts a background thread
 * that fetches the home data and posts it to a main-thread Handler. That handler sets the banner,
 * fills the grid from the brand entries and closes the dialog. brand_id_list is filled in grid
 * order and maps a clicked position to the brand id passed on; there is no paging, and the scroll
 * callback does nothing.
 */
package com.velronex.ViewPager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.velronex.activitys.AdvertisingWebViewActivity;
import com.velronex.activitys.CommoditySearchActivity;
import com.velronex.activitys.R;
import com.velronex.adapters.ImageAndText;
import com.velronex.adapters.ImageAndTextListAdapter;
import com.velronex.adapters.LinkUrlAndadcode;
import com.velronex.application.SysApplication;
import com.velronex.bean.BrandURLandBrandIDInfo;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class FragmentTest3 extends Fragment implements ScrollViewListener {
	private View rootView;
	/**
	 * Opened at the start of onCreateView and closed by the handler once the brand grid has its
	 * adapter.
	 */
	private MyProgressDialog dialog;
	private List<ImageAndText> list = new ArrayList<ImageAndText>();

	/**
	 * The banner list and the brand grid data both come from this home_info request.
	 */
	private String GASOLINE_URL_PAGE1 = HttpClientUtil.URL
			+ "method=home_info";
	private String GASOLINE_URL = HttpClientUtil.URL
			+ "method=home_good_info&cat_type=1&page_num=";
	private String URI = HttpClientUtil.PAGE_URL;

	private Handler handler;
	private ImageAndTextListAdapter adapter;
	private GridView gridview;
	private ElasticScrollView mScrollView;
	private ImageAndText imageAndText;
	private boolean sendBrocast;
	private DisplayImageOptions options;
	private String adcode;
	private String linkURL;
	private String result;
	private String JSONString;
	private ImageView imageView;
	private int index = 0;
	private int pageNum = 2;
	private List<LinkUrlAndadcode> lulc = new ArrayList<LinkUrlAndadcode>();
	private BrandURLandBrandIDInfo brandInfo;
	private List<BrandURLandBrandIDInfo> brand_list = new ArrayList<BrandURLandBrandIDInfo>();
	private GridViewAdapter gridViewAdapter;
	/**
	 * Parallel to brand_list by position: entry i holds the brand id of grid item i.
	 */
	private ArrayList<String> brand_id_list = new ArrayList<String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set up before the layout is inflated, so it covers the whole wait for the network reply.
		dialog = new MyProgressDialog(getActivity());
		dialog.initDialog();
		rootView = inflater.inflate(R.layout.fragment3, container, false);
		if (rootView == null) {
			Log.i("FragmentA", " onCreateView:view is null");
		} else {
			Log.i("FragmentA", "onCreateView:view is NOOOOOOOOOOOOOOOOT null");
		}
		imageView = (ImageView) rootView.findViewById(R.id.imageview_fragment3);
		SysApplication.getInstance();
		gridview = (GridView) rootView.findViewById(R.id.gridview_fragment3);
		// Shows home_ad while loading, for an empty URI and on failure; caches in memory and on
		// disk, decodes to RGB_565 and waits 100 ms before loading.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.home_ad)
				.showImageForEmptyUri(R.drawable.home_ad)
				.showImageOnFail(R.drawable.home_ad).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
				.build();

		// Created on the main thread in onCreateView, so its messages run there, where the views
		// may be changed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The user left before the reply came: the fragment has no activity any more.
				if (getActivity() == null) {
					return;
				}
				Bundle bundle = msg.getData();
				String adcode = bundle.getString("adcode");
				final String linkURL = bundle.getString("linkURL");

				ImageLoader imageLoader = ImageLoader.getInstance();
				// The banner image address is the page URL with the adcode appended.
				String uri = URI + adcode;
				Log.e("TAG", "6562324446====>" + uri);
				Log.e("TAG", "8888888888====>" + linkURL);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(uri, imageView, options);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (linkURL != null) { // 超链接为空时不跳转
							Intent intent = new Intent(getActivity(),
									AdvertisingWebViewActivity.class);
							intent.putExtra("URL", linkURL);
							startActivity(intent);
						}
					}
				});
				String vules = bundle.getString("info");
				JsonUtils.personJSONbrand(brand_list, vules, "brandData",
						"brand");
				// The adapter is given brand_list before the id loop below runs; both read the
				// same list.
				gridViewAdapter = new GridViewAdapter(getActivity(), brand_list,
						gridview);
				gridview.setAdapter(gridViewAdapter);
				dialog.colseDialog();
				// Records the ids in the same order as the grid items, so a click position indexes
				// into this list.
				for(int i=0;i<brand_list.size();i++){
					brandInfo = brand_list.get(i);
					brand_id_list.add(brandInfo.getBrand_id());
				}
			}
		};

		// Keeps the network calls off the main thread; home_info is fetched twice, the first reply
		// read for the banner entries and the second sent to the handler as the brand data.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String advertising = JsonUtils
						.connServerForResult(GASOLINE_URL_PAGE1);
				JsonUtils.personJSONAdvertising(lulc, advertising,
						"adCatArray");
				// Uses the third banner entry; with fewer entries linkURL and adcode stay null.
				if (lulc.size() > 2) {
					linkURL = lulc.get(2).getlinkURL();
					adcode = lulc.get(2).getadcode();
				}
				Log.e("ACE", "linkURL===>"+linkURL+"adcode===>"+adcode);
				result = JsonUtils.connServerForResult(GASOLINE_URL_PAGE1);

				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("info", result);
				bundle.putString("linkURL", linkURL);
				bundle.putString("adcode", adcode);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				String brand_id = "";
				Intent intent = new Intent();
				// Same as brand_id_list.get(position) when the position is in range; otherwise
				// brand_id stays empty.
				for (int i = 0; i < brand_id_list.size(); i++) {
					if (i == position) {
						brand_id = brand_id_list.get(i);
						break;
					}
				}
				Log.e("ACE", "goods_id=====>"+brand_id);
				intent.putExtra("brand_id", brand_id);
				// CommoditySearchActivity receives the brand id under the "brand_id" extra.
				intent.setClass(getActivity(), CommoditySearchActivity.class);
				startActivity(intent);
				
			}
		});

		return rootView;
	}

	/**
	 * Empty body: this fragment does not react to scroll changes.
	 */
	@Override
	public void onScrollChanged(ElasticScrollView scrollView, int x, int y,
			int oldx, int oldy) {

	}

}
