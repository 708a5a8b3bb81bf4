/*
 * Shows a hot-oil home page: one advertising image above a grid of goods, fetched on background
 * threads and handed to the main thread through Handlers. onCreateView starts a thread that reads
 * the home info, takes the third ad entry for the banner and posts the reply; the handler fills
 * the shared list, the parallel goods id and child number lists, and a new grid adapter. When a
 * drag is released at the bottom of the elastic scroll view, loadGridViewImage fetches the next
 * page into the same list, until page equals max_page. Scroll changes and releases at the top send
 * "hide_view" and "show_view" broadcasts, linked through the static flag
 * FragmentTest1.sendBrocast.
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
 * 热油--->这个fragment是加油--热油
 */
public class FragmentTest4 extends Fragment implements ScrollViewListener {

	private ImageView imageView;// 广告
	private String linkURL;// 广告图片跳转的URL
	private String adcode;// 广告码
	private String URI = HttpClientUtil.PAGE_URL;// 图片的URI
	private Handler handler;// 用Handler来异步处理数据
	private ImageAndTextListAdapter adapter;
	private ImageAndText imageAndText;// 这个类是广告图片下方的适配器所需要的数据源
	private DisplayImageOptions options; // 配置图片加载及显示选项
	private List<ImageAndText> list = new ArrayList<ImageAndText>(); // 用这个集合来存放适配器的数据
	private GridView gridview;// 下方的各种所需商品
	private View rootView;// 根视图
	private String GASOLINE_URL_PAGE1 = HttpClientUtil.URL
			+ "method=home_info";
	private String GASOLINE_URL = HttpClientUtil.URL
			+ "method=home_good_info&cat_type=3&page_num=";// 热油的分页		
	private String result;// 返回来的整个json字符串
	private ElasticScrollView mScrollView;
	private Intent intent;
	private List<LinkUrlAndadcode> lulc = new ArrayList<LinkUrlAndadcode>(); // 存放链接地址，广告码的集合
	/**
	 * Becomes true once the first touch has stored the scroll view's height in old_heigt.
	 */
	private boolean save;
	/**
	 * Counts ACTION_MOVE events since the last release; paging runs only when it is above zero, so
	 * a plain tap loads nothing.
	 */
	private int index = 0;
	private int old_heigt;
	/**
	 * Next page to request; page 1 comes from the home info request in onCreateView.
	 */
	private int pageNum = 2;
	private String page2values;
	private String page;
	private String max_page;
	/**
	 * Set when the loaded page equals max_page; once true, loadGridViewImage sends no more
	 * requests.
	 */
	private boolean isTask;
	/**
	 * These two lists run parallel to list by position and are read by the grid click listener.
	 */
	private ArrayList<String> goods_id_list = new ArrayList<String>();
	private ArrayList<String> child_number_list = new ArrayList<String>();
	private String  child_number;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment1, container, false);
		if (rootView == null) {
			Log.i("FragmentA", " onCreateView:view is null");
		} else
			Log.i("FragmentA", "onCreateView:view is NOOOOOOOOOOOOOOOOT null");
		imageView = (ImageView) rootView.findViewById(R.id.imageview_fragment1);
		SysApplication.getInstance();
		gridview = (GridView) rootView.findViewById(R.id.gridview);
		// 设置 图片加载配置
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.home_ad)
				.showImageForEmptyUri(R.drawable.home_ad)
				.showImageOnFail(R.drawable.home_ad)
				.cacheInMemory(true)// 设置是否缓存内存中
				.cacheOnDisk(true) // 设置是否缓存SD卡中
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
				.build();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The user left before the reply came: the fragment has no activity any more.
				if (getActivity() == null) {
					return;
				}
				// 获取导航图上方的图片URL
				Bundle bundle = msg.getData();
				String adcode = bundle.getString("adcode");
				String linkURL = bundle.getString("linkURL");
				ImageLoader imageLoader = ImageLoader.getInstance();
				// The banner URL is PAGE_URL followed by the ad code from the bundle.
				String uri = URI + adcode;
				imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 设置scaleType属性，设置图片充满ImageView控件
				imageLoader.displayImage(uri, imageView, options);
				// The listener captures this message's local linkURL, not the field.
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
				// 获取下方各种美油的数据
				String info = bundle.getString("info");
				Log.e("ACE", "vules====>" + info);
				// The loop then mirrors each parsed entry's id and child number into the parallel
				// lists, in the same order as list.
				JsonUtils.personJSON(list, info, "cat3Data", "goods_list");

				for (int i = 0; i < list.size(); i++) {
					imageAndText = list.get(i);
					goods_id_list.add(imageAndText.getgoods_id());
					child_number_list.add(imageAndText.getChild_number());
				}

				// A new adapter over the same list is built on every reply.
				adapter = new ImageAndTextListAdapter(getActivity(), list,
						gridview);
				gridview.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 运行在子线程中,请求广告和商品数据
				String info = JsonUtils
						.connServerForResult(GASOLINE_URL_PAGE1);
				JsonUtils.personJSONAdvertising(lulc, info, "adCatArray");
				// Only the entry at index 2 is used; with two or fewer entries, linkURL and adcode
				// keep their earlier values, which are null on the first load.
				if (lulc.size() > 2) {
					linkURL = lulc.get(2).getlinkURL();
					adcode = lulc.get(2).getadcode();
				}
				// The reply to this second request, not the first, is what the handler parses for
				// the grid.
				result = JsonUtils.connServerForResult(GASOLINE_URL_PAGE1);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("info", result);
				bundle.putString("linkURL", linkURL);
				bundle.putString("adcode", adcode);
				msg.setData(bundle);
				// The handler was created in onCreateView on the main thread, so handleMessage
				// runs there.
				handler.sendMessage(msg);
			}
		}).start();

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				String goods_id = "";
				Intent intent = new Intent();
				// If position is past the end of a list, goods_id stays "" and child_number keeps
				// its earlier value.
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
				// child_number of "0" opens the plain goods page, any other value opens the app
				// info page. The id lists hold every grid position.
				if (!child_number.equals("0")) {
					intent.setClass(getActivity(), CommodityAppInfoActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), CommodityActivity.class);
					startActivity(intent);
				}
			}
		});

		mScrollView = (ElasticScrollView) rootView
				.findViewById(R.id.scrollshowview);

		mScrollView.setScrollViewListener(FragmentTest4.this);

		mScrollView.setOnTouchListener(new View.OnTouchListener() {// 监听触摸事件

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first touch records the height; onScrollChanged compares the current
				// height against it.
				if (!save) {
					old_heigt = mScrollView.getHeight();
					save = true;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					index++;
					break;
				case MotionEvent.ACTION_UP:// 触摸屏幕的时候，弹起加载
					// A release at scroll top after a hide sends "show_view" once, then clears the
					// flag so later releases at the top send nothing.
					if (FragmentTest1.sendBrocast) {
						if (v.getScrollY() == 0) {
							intent = new Intent("show_view");
							getActivity().sendBroadcast(intent);
							FragmentTest1.sendBrocast = false;
						}
					}
					break;
				default:
					break;
				}
				// Paging needs a real drag and a scroll at the bottom: content 2000 tall, viewport
				// 800 and scrollY 1200 give 2000 <= 2000, so the next page loads.
				if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
					index = 0;
					ScrollView view = (ScrollView) v;
					View child = view.getChildAt(0);
					if (child.getMeasuredHeight() <= v.getScrollY()
							+ v.getHeight()) {
						// 满足这个条件，进行分页处理，默认初始进入第一页
						loadGridViewImage();
					}
				}

				// Returning false leaves the event to the scroll view, so it still scrolls.
				return false;
			}
		});

		return rootView;
	}

	/**
	 * 加载gridview列表数据 但item项的图片小于gridview布局显示高度时， 上拉刷新下一页的gridview列表数据
	 */
	public void loadGridViewImage() {
		// This local handler hides the field; it is built on the main thread because the touch
		// listener calls this method.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (getActivity() == null) {
					return;
				}
				Bundle bundle = msg.getData();
				page2values = bundle.getString("info");
				JsonUtils.personJSON(list, page2values, null, "goods_list");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(page2values);
					JSONObject jsonObject2 = jsonObject.getJSONObject("data");
					// page and max_page are compared as strings; if parsing fails they keep their
					// earlier values.
					page = jsonObject2.getString("page");
					max_page = jsonObject2.getString("max_page");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Copies only the newly added goods into the id lists: they start where the id
				// lists end, whatever the size of each page.
				for (int i = goods_id_list.size(); i < list.size(); i++) {
					imageAndText = list.get(i);
					goods_id_list.add(imageAndText.getgoods_id());
					child_number_list.add(imageAndText.getChild_number());
				}
				ImageAndTextListAdapter adapter2 = new ImageAndTextListAdapter(
						getActivity(), list, gridview);
				gridview.setAdapter(adapter2);
				adapter2.notifyDataSetChanged();
				if (page != null && max_page != null) {
					if (page.equals(max_page)) {
						isTask = true;
					}
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pageNum starts at 2 because page 1 was loaded in onCreateView; it rises only
				// after a request is sent, one request at a time, so two quick releases never
				// ask for the same page.
				synchronized (FragmentTest4.this) {
					if (!isTask) {
						// The request runs under the fragment's lock, so a second thread waits
						// until this one has posted its reply and advanced pageNum.
						page2values = JsonUtils.connServerForResult(GASOLINE_URL
								+ pageNum);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("info", page2values);
						msg.setData(bundle);
						handler.sendMessage(msg);
						pageNum++;
					}
				}
			}
		}).start();
	}

	@Override
	public void onScrollChanged(ElasticScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Hides when the previous y is above 110, the new y is positive and the view is no taller
		// than on first touch: scrolling from 120 to 130 sends "hide_view" and sets the flag that
		// a later release at the top acts on.
		if (oldy > 110 && y > 0) {
			if (old_heigt == mScrollView.getHeight()
					|| old_heigt > mScrollView.getHeight()) {
				intent = new Intent("hide_view");
				getActivity().sendBroadcast(intent);
				FragmentTest1.sendBrocast = true;
			}
		}
	}

}
