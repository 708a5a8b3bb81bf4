/*
 * Shows a banner image and a grid of goods fetched over the network, and loads more goods when the
 * user drags the scroll view to its bottom. onCreateView builds the views and starts a background
 * thread that fetches the home data and posts it to a main-thread Handler, which fills the banner
 * and the grid. A drag that ends at the bottom calls loadGridViewImage, whose thread fetches page
 * pageNum and whose own Handler appends the goods and rebuilds the adapter until the last page.
 * Scrolling also sends hide and show broadcasts, paired through the static
 * FragmentTest1.sendBrocast flag.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.velronex.activitys.AdvertisingWebViewActivity;
import com.velronex.activitys.CommodityActivity;
import com.velronex.activitys.CommodityAppInfoActivity;
import com.velronex.activitys.R;
import com.velronex.adapters.ImageAndText;
import com.velronex.adapters.ImageAndTextListAdapter;
import com.velronex.adapters.LinkUrlAndadcode;
import com.velronex.application.SysApplication;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTest2 extends Fragment implements ScrollViewListener {
	private View rootView;
	private List<ImageAndText> list = new ArrayList<ImageAndText>();

	/**
	 * Page one of the goods and the banner list both come from this home_info request; later pages
	 * use GASOLINE_URL with the page number appended.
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
	private boolean isTask;
	/**
	 * Set true on the first touch, so old_heigt keeps the scroll view's height from that moment
	 * for onScrollChanged to compare against.
	 */
	private boolean save;
	private int old_heigt;
	private Intent intent;
	private DisplayImageOptions options;
	private String adcode;
	private String linkURL;
	private String result;
	private String JSONString;
	private ImageView imageView;
	/**
	 * Counts ACTION_MOVE events since the last ACTION_UP, so a tap with no drag never loads a
	 * page.
	 */
	private int index = 0;
	/**
	 * Starts at 2 because page one arrives with home_info; incremented under the lock in
	 * loadGridViewImage after each request.
	 */
	private int pageNum = 2;
	private String page;
	private String max_page;
	private List<LinkUrlAndadcode> lulc = new ArrayList<LinkUrlAndadcode>();
	private String page2values;
	/**
	 * Parallel to list by position: entry i holds the goods id of grid item i, and
	 * child_number_list entry i holds its child number.
	 */
	private ArrayList<String> goods_id_list = new ArrayList<String>();
	private ArrayList<String> child_number_list = new ArrayList<String>();
	private String child_number;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment1, container, false);
		if (rootView == null) {
			Log.i("FragmentA", " onCreateView:view is null");
		} else {
			Log.i("FragmentA", "onCreateView:view is NOOOOOOOOOOOOOOOOT null");
		}
		imageView = (ImageView) rootView.findViewById(R.id.imageview_fragment1);
		SysApplication.getInstance();
		gridview = (GridView) rootView.findViewById(R.id.gridview);
		// Shows home_ad while loading, for an empty URI and on failure; caches in memory and on
		// disk, decodes to RGB_565 (two bytes per pixel, no alpha) and waits 100 ms before
		// loading.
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
			@SuppressWarnings("deprecation")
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
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(uri, imageView, options);

				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								AdvertisingWebViewActivity.class);
						intent.putExtra("URL", linkURL);
						startActivity(intent);
					}
				});

				String vules = bundle.getString("info");
				JsonUtils.personJSON(list, vules, "cat2Data", "goods_list");

				// Walks the parsed list in order so each id lands at the same index as its grid
				// item.
				for (int i = 0; i < list.size(); i++) {
					imageAndText = list.get(i);
					goods_id_list.add(imageAndText.getgoods_id());
					child_number_list.add(imageAndText.getChild_number());
				}
				// Each reply gets a new adapter over the same list, set on the grid.
				adapter = new ImageAndTextListAdapter(getActivity(), list,
						gridview);
				gridview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		};

		// Keeps the network calls off the main thread; home_info is fetched twice, the first reply
		// read for the banner entries and the second sent to the handler as the grid data.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String advertising = JsonUtils
						.connServerForResult(GASOLINE_URL_PAGE1);
				JsonUtils.personJSONAdvertising(lulc, advertising,
						"adCatArray");
				// Takes the second banner entry; with fewer entries linkURL and adcode stay null.
				if (lulc.size() > 1) {
					linkURL = lulc.get(1).getlinkURL();
					adcode = lulc.get(1).getadcode();
				}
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
				String goods_id = "";
				Intent intent = new Intent();
				// Picks the id at the clicked position; the id lists hold every grid position.
				for (int i = 0; i < goods_id_list.size(); i++) {
					if (i == position) {
						goods_id = goods_id_list.get(i);
						break;
					}
				}
				for (int i = 0; i < child_number_list.size(); i++) {
					if (i == position) {
						child_number = child_number_list.get(i);
						break;
					}
				}
				intent.putExtra("goods_id", goods_id);
				// A child_number other than "0" opens the detail screen with children; "0" opens
				// the plain commodity screen.
				if(!child_number.equals("0")){
					intent.setClass(getActivity(), CommodityAppInfoActivity.class);
					startActivity(intent);
				}else{
					intent.setClass(getActivity(), CommodityActivity.class);
					startActivity(intent);
				}
				
			}
		});
		mScrollView = (ElasticScrollView) rootView
				.findViewById(R.id.scrollshowview);
		mScrollView.setScrollViewListener(this);
		// Returning false from onTouch lets the scroll view still scroll on every event.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (save == false) {
					old_heigt = mScrollView.getHeight();
					save = true;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					index++;
					break;
				case MotionEvent.ACTION_UP:
					// Shows the view again only if a scroll hid it earlier and the view is back at
					// the top; clearing the flag afterwards means one SHOW_VIEW follows each hide.
					if (FragmentTest1.sendBrocast) {
						if (v.getScrollY() == 0) {
							intent = new Intent(SHOW_VIEW);
							getActivity().sendBroadcast(intent);
							FragmentTest1.sendBrocast = false;
						}
					}
					break;
				}
				// 手指抬起且有过滑动时，滑到底部则加载下一页
				if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
					index = 0;
					View view = ((ScrollView) v).getChildAt(0);
					// With a 2000 px child, a 600 px tall view and scrollY 1400, 2000 <= 1400 +
					// 600 holds, so the next page is requested.
					if (view.getMeasuredHeight() <= v.getScrollY()
							+ v.getHeight()) {
						loadGridViewImage();
					}
				}
				return false;
			}
		});

		return rootView;
	}

	public void loadGridViewImage() {
		// A new handler on each call, bound to the main thread because touch events arrive there.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (getActivity() == null) {
					return;
				}
				Bundle bundle = msg.getData();
				String vules = bundle.getString("info");
				JsonUtils.personJSON(list, vules, null, "goods_list");
				try {
					// Reads page and max_page from the data object; if parsing fails, both keep
					// their previous values.
					JSONObject jsonObject = new JSONObject(vules);
					JSONObject jsonObject2 = jsonObject.getJSONObject("data");
					page = jsonObject2.getString("page");
					max_page = jsonObject2.getString("max_page");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Starts after what is already indexed, whatever the size of each page: with 10
				// indexed and 13 items, entries 10 to 12 are added.
				for (int i = goods_id_list.size(); i < list.size(); i++) {
					imageAndText = list.get(i);
					goods_id_list.add(imageAndText.getgoods_id());
					child_number_list.add(imageAndText.getChild_number());
				}
				ImageAndTextListAdapter adapter2 = new ImageAndTextListAdapter(
						getActivity(), list, gridview);
				gridview.setAdapter(adapter2);
				adapter2.notifyDataSetChanged();
				// Once the returned page equals max_page, isTask stops further requests; for
				// example page "5" with max_page "5".
				if (page != null && max_page != null) {
					if (page.equals(max_page)) {
						isTask = true;
					}
				}
			}
		};

		new Thread(new Runnable() {
			public void run() {
				// One request at a time, so two quick drags never ask for the same page. isTask
				// is checked only here, so a drag that lands before the last page's reply is
				// handled can still request the page past it.
				synchronized (FragmentTest2.this) {
					if (!isTask) {
						page2values = JsonUtils
								.connServerForResult(GASOLINE_URL + pageNum);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("info", page2values);
						msg.setData(bundle);
						handler.sendMessage(msg);
						// Advanced once per request sent, so each page number is asked for once.
						pageNum++;
					}
				}
			}
		}).start();
	}

	private static final String HIDE_VIEW = "hide_view";
	private static final String SHOW_VIEW = "show_view";

	@Override
	public void onScrollChanged(ElasticScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Hides the view when the previous offset was past 110 px and the view is still scrolled;
		// oldy 120 with y 125 qualifies, oldy 100 does not.
		if (oldy > 110 && y > 0) {
			// Together the two tests mean the scroll view is no taller than it was on the first
			// touch.
			if (old_heigt == mScrollView.getHeight()
					|| old_heigt > mScrollView.getHeight()) {
				intent = new Intent(HIDE_VIEW);
				getActivity().sendBroadcast(intent);
				// Records the hide in the flag FragmentTest1 holds, which the ACTION_UP branch
				// reads before sending SHOW_VIEW.
				FragmentTest1.sendBrocast = true;
			}
		}
	}
}
