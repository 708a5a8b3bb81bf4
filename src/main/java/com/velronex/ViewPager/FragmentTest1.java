/*
 * A product-grid page inside an elastic scroll view, with an advert image above or below the grid;
 * more pages load when a drag ends at the bottom. In onCreateView a worker thread requests
 * home_info twice. It reads the first advert's link and image code from one reply and hands the
 * other reply to a main-thread Handler. That Handler shows the advert, parses the first products
 * into list, fills goods_id_list and child_number_list by position, sets the adapter and closes
 * the dialog. loadGridViewImage fetches later pages under a lock on the fragment and appends them.
 * It stops once the reply's page equals max_page. Scrolling sends "hide_view" and a return to the
 * top sends "show_view", coordinated by the static sendBrocast flag.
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

/**
 * 首页商品列表 Fragment
 */
public class FragmentTest1 extends Fragment implements ScrollViewListener{
	
	/**
	 * home_info is requested twice, once for the footer advert and once for the first product page;
	 * later pages use GASOLINE_URL with pageNum appended.
	 */
	private String GASOLINE_URL_PAGE1 = HttpClientUtil.URL+"method=home_info";
	/**
	 * The page number goes at the end of the URL, e.g. pageNum 3 gives "...page_num=3".
	 */
	private String GASOLINE_URL = HttpClientUtil.URL+"method=home_good_info&cat_type=0&page_num=";
	/**
	 * Prefix joined with an advert code to form the image URL given to ImageLoader.
	 */
	private String URI = HttpClientUtil.PAGE_URL;
	
	private String JSONString;
	private String result;
	private Handler handler;
	
	private List<ImageAndText> list = new ArrayList<ImageAndText>();
	private ImageAndText imageAndText;
	private ImageAndTextListAdapter adapter;
	
	private ElasticScrollView mScrollView;
	
	private ImageView imageView;
	private LinkUrlAndadcode linkUrlAndadacode;
	private String linkURL;
	private String adcode;
	/**
	 * Set on each grid tap; "0" opens CommodityActivity, any other value opens
	 * CommodityAppInfoActivity.
	 */
	private String child_number;
	
	private Intent intent;  //发送显示/隐藏顶部广播用的 Intent
	private int index=0;    //手指滑动计数,每次移动自增1,抬起时清零
	private MyProgressDialog dialog;
	
	private View rootView;
	private DisplayImageOptions options;
	private GridView gridview;
	//分页加载返回的页码参数;
	private String page;
	/**
	 * Taken from the data object of the latest page reply. If parsing fails they keep their
	 * earlier values.
	 */
	private String max_page;
	
	//第二页之后的页面参数;
	private int pageNum = 2;
	private String page2values;
	/**
	 * Once true, loadGridViewImage sends no more requests. It is set on the main thread and read
	 * inside the worker's lock.
	 */
	private boolean isTask;
	
	/**
	 * Adverts parsed from home_info; only the first is used.
	 */
	private List<LinkUrlAndadcode>lulc = new ArrayList<LinkUrlAndadcode>(); 
	
	/**
	 * These two lists mirror list by index, so grid position p reads entry p of each.
	 */
	private ArrayList<String>goods_id_list = new ArrayList<String>();
	private ArrayList<String>child_number_list = new ArrayList<String>();

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		//弹出进度窗 
		dialog = new MyProgressDialog(getActivity());
		// Closed by the first-page handler after the grid adapter is set.
		dialog.initDialog();
		
		rootView = inflater.inflate(R.layout.fragment1, container,false);
		
		if (rootView == null) {
			Log.i("FragmentA", " onCreateView:view is null");
		} else {
			Log.i("FragmentA", "onCreateView:view is NOOOOOOOOOOOOOOOOT null");
			
		}
		imageView = (ImageView) rootView.findViewById(R.id.imageview_fragment1);
		
		SysApplication.getInstance();
		gridview = (GridView) rootView.findViewById(R.id.gridview);
		
		//UIL 图片加载参数
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.home_ad)
				.showImageForEmptyUri(R.drawable.home_ad)
				.showImageOnFail(R.drawable.home_ad)
				.cacheInMemory(true)//内存缓存
				.cacheOnDisk(true)  //硬盘缓存
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(100).build();
		
		// Created on the main thread, so handleMessage runs there and may touch views; it receives
		// only the single first-page message.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// The user left before the reply came: the fragment has no activity any more.
				if (getActivity() == null) {
					return;
				}
				
				//获取 底部广告 adcode 和 linkURL
				Bundle bundle = msg.getData();
				String adcode = bundle.getString("adcode");
				final String linkURL = bundle.getString("linkURL");
				//图片缓存
				ImageLoader imageLoader = ImageLoader.getInstance();
				//图片拉伸到全屏
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// While loading, and when the URI is empty or the load fails, options shows
				// home_ad.
				imageLoader.displayImage(URI+adcode, imageView ,options);
				
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						//打开广告页面
						Intent intent = new Intent(getActivity(), AdvertisingWebViewActivity.class);
						intent.putExtra("URL", linkURL);
						startActivity(intent); 
					}
				});
				
				// The parse below appends to list, and the index lists are filled from it, so
				// they stay in step by position.
				String vules = bundle.getString("info");
				
				//第一次加载图片;
				JsonUtils.personJSON(list, vules,"cat1Data","goods_list");
				
				//list保存了gridview item 各个属性值的对象;
				for (int i = 0; i < list.size(); i++) {
					imageAndText = list.get(i);
					goods_id_list.add(imageAndText.getgoods_id());
					child_number_list.add(imageAndText.getChild_number());
				}
				
				// Built only here; loadGridViewImage calls notifyDataSetChanged on it, so it must
				// exist before a later page's reply is handled.
				adapter = new ImageAndTextListAdapter(getActivity(), list, gridview);
				gridview.setAdapter(adapter);
				//关闭dialog
				dialog.colseDialog();
			}
		};
		
		//UI主线程和分支线程分开
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				//footer 的linkURL 和 adcode
				String advertising = JsonUtils.connServerForResult(GASOLINE_URL_PAGE1);
				// This reply is used only for its adCatArray adverts.
				JsonUtils.personJSONAdvertising(lulc, advertising,"adCatArray");
				
				// With no advert, linkURL and adcode keep their previous values, which are null on
				// a first run.
				if (lulc.size() != 0) {
					linkURL = lulc.get(0).getlinkURL();
					adcode = lulc.get(0).getadcode();
				}
				
				// The product list is parsed from this second reply by the handler, under
				// cat1Data/goods_list.
				result = JsonUtils.connServerForResult(GASOLINE_URL_PAGE1);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("info", result);
				bundle.putString("linkURL", linkURL);
				bundle.putString("adcode", adcode);
				msg.setData(bundle);
				handler.sendMessage(msg);
			};
		}).start();
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Stays "" if position is not below goods_id_list.size().
				String goods_id = "";
				
				//点击对应索引值的adapter
				for (int i = 0; i < goods_id_list.size(); i++) {
					if (i == position) {
					    goods_id = goods_id_list.get(i);
						break;
					}
				}
				//点击对应索引值的adapter
				for (int i = 0; i < child_number_list.size(); i++) {
					if (i == position) {
						child_number = child_number_list.get(i);
						break;
					}
				}
				
				Intent intent = new Intent();
				intent.putExtra("goods_id", goods_id);
				
				// The id lists hold every grid position, so the loops above always set child_number.
				if (!child_number.equals("0")) {//有子分类下
					intent.setClass(getActivity(), CommodityAppInfoActivity.class);
					startActivity(intent);
				}else {
					intent.setClass(getActivity(), CommodityActivity.class);
					startActivity(intent);
				}
			}
		});
		
		//反弹加载专用
		mScrollView = (ElasticScrollView) rootView.findViewById(R.id.scrollshowview);
		// Makes this fragment receive onScrollChanged, which drives hide_view.
		mScrollView.setScrollViewListener(this);
		
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The first touch records the view's height as the baseline compared in
				// onScrollChanged; save keeps it from being replaced.
				if (!save) {
					old_heigt = mScrollView.getHeight();
					save = true;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP: // 抬起
					//抬起时若已回到顶部,发送显示顶部的广播
					if (sendBrocast) {
						// show_view goes out only after a hide_view was sent and the view is back
						// at scrollY 0; clearing the flag blocks repeats until the next hide.
						if (v.getScrollY() == 0) {
							intent = new Intent("show_view");
							getActivity().sendBroadcast(intent);
							sendBrocast = false;
						}
					}
					break;
					
					case MotionEvent.ACTION_MOVE: // 移动
						// Counts moves since the last lift, so index > 0 below means the lift
						// ended a drag, not a plain tap.
						index++;
						break;
				default:
					break;
				}
				
				//手指抬起且滑动过时,判断是否滑到底部;
				if (event.getAction() == MotionEvent.ACTION_UP && index>0) {
					index = 0;
					ScrollView scrollView = (ScrollView)v;
					//调用ScrollView的getChildAt得到该ScrollView容器中的唯一子控件view;
					View view = scrollView.getChildAt(0);
					// Bottom test: child height 2000, view height 800, scrollY 1200 gives 2000 <=
					// 2000, so the next page loads.
					if (view.getMeasuredHeight() <= scrollView.getScrollY()+ scrollView.getHeight()) {
						//底部加载数据;
						loadGridViewImage();
					}
				}
				
				// Returning false leaves the event to the ScrollView, so scrolling still works.
				return false;
			}
		});
		
		return rootView;
	} 

	//滑到底部时加载下一页数据;
	public void loadGridViewImage(){
		
		// A new handler per call, made on the calling main thread to receive that call's page.
		final Handler handler2 = new Handler(){
			
			
			public void handleMessage(android.os.Message msg) {
				
				String page2values = msg.getData().getString("info");
				
				// A null first key makes this parse only goods_list and append it to list.
				JsonUtils.personJSON(list, page2values, null, "goods_list");
				
				try {
					JSONObject jsonobject = new JSONObject(page2values);
					JSONObject data = jsonobject.getJSONObject("data");
					page = data.getString("page");
					max_page = data.getString("max_page");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//前面的项已经加入 id 列表,从 id 列表的长度处接着加,每页不必是10项;
				for (int i = goods_id_list.size(); i < list.size(); i++) {
					imageAndText = list.get(i);
					goods_id_list.add(imageAndText.getgoods_id());
					child_number_list.add(imageAndText.getChild_number());
				}
				//提醒适配器更改；
				adapter.notifyDataSetChanged();
				
				// Compared as strings; e.g. page "5" and max_page "5" ends paging.
				if (page != null && max_page != null) {
					if (page.equals(max_page)) {
						isTask = true;
					}
				}
			}
		};
		//UI主线程和分支线程分开
		new Thread(new Runnable() {
		
			@Override
			public void run() {
				//pageNum 从 2 开始; 加锁后一次只取一页,连续抬起不会重复取同一页;
				synchronized (FragmentTest1.this) {
					if (!isTask) {
						page2values = JsonUtils.connServerForResult(GASOLINE_URL+pageNum);
						Message msg2 = new Message();
						Bundle bundle2 = new Bundle();
						bundle2.putString("info", page2values);
						msg2.setData(bundle2);
						handler2.sendMessage(msg2);
						// Advances even when the reply was empty, so each page number is requested
						// once.
						pageNum++;
					}
				}
			};
		}).start();
	}
    
//******************************************************   判断scrollview  顶部广告是否显示*****************************************
    
	private int old_heigt;
	/**
	 * old_heigt is the baseline height from the first touch. sendBrocast is static, so every
	 * instance of this fragment shares it.
	 */
	private boolean save;
	//标志发送广播标记变量字段  ,true 可以发送广播,false 不可以;
	public static boolean sendBrocast;
	
	/**
	 * 滚动时发送隐藏顶部的广播
	 */
	@Override
	public void onScrollChanged(ElasticScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Hides only when the previous position was above 110, the view is below the top, and its
		// height has not grown past the baseline. E.g. oldy 150, y 140 with the same height sends
		// hide_view.
		if (oldy > 110 && y > 0) { //滚动位置超过 110 时;
			if (old_heigt == mScrollView.getHeight() ||old_heigt > mScrollView.getHeight()) {
				intent = new Intent("hide_view");
				//发送全局广播
				getActivity().sendBroadcast(intent);
				//改变发送广播标记,true;
				sendBrocast = true;
			}
		} 
	}
	
}
