/*
 * Shows a pull-to-refresh grid of goods from the server, filtered by nothing (category mode, when
 * the intent carries "select"), by a brand ID, or by an encoded keyword. The user can re-sort by
 * sales or price and switch brand from a popup menu. Every load calls
 * JsonUtils.connServerForResult on a new thread and posts the reply in a Bundle under "info" to a
 * Handler. The first-page handler rebuilds the adapter, while the pull-up handler appends to the
 * same list. All paths share list, goods_id_list, URL_PAGE_NUMBER, isOrder, select and the
 * sales_URL/price_URL markers: each new sort or brand choice empties the lists, requests page 1
 * and leaves the counter at 2, and each pull-up builds its URL from that state and then advances
 * the counter.
 */
package com.velronex.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.adapters.ImageAndText;
import com.velronex.adapters.ImageAndTextListAdapter;
import com.velronex.application.SysApplication;
import com.velronex.bean.SelectMenuNameandBrandID;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.JsonUtils;
import com.velronex.utils.PopMenu;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索页面（按品牌搜索）
 */
public class CommoditySearchActivity extends ActionBarActivity {
	//网格
		private GridView mGridView;
		private PullToRefreshGridView mPullToRefreshGridView;
		//自定义适配器
		private ImageAndTextListAdapter adapter;
		/**
		 * Shown with initDialog before the first load, each sort click and each brand choice; only
		 * the first-page handler closes it.
		 */
		private MyProgressDialog dialog;
		
		/**
		 * Brand names in server order; brandID_list holds their IDs at the same indexes until the
		 * popup listener inserts a placeholder at index 0.
		 */
		private List<String> menu_list = new ArrayList<String>();
		private List<SelectMenuNameandBrandID> select_menu_list = new ArrayList<SelectMenuNameandBrandID>();
		private List<String> brandID_list = new ArrayList<String>();
		/**
		 * Goods IDs kept parallel to list, index for index, so a tapped grid position picks its
		 * ID.
		 */
		private List<String> goods_id_list = new ArrayList<String>();

		private List<ImageAndText> list = new ArrayList<ImageAndText>();
		/**
		 * Sort direction toggle: when false, the next sort click sends order_way=1 and sets it
		 * true; when true, it sends order_way=2 and clears it. Pull-up loads read it to repeat the
		 * direction of the last click.
		 */
		private boolean isOrder;
		/**
		 * Reset to 0 whenever a sort click or brand choice empties a non-empty goods_id_list.
		 */
		private int j = 0;

		/**
		 * Created in onCreate on the main thread, so messages posted from worker threads are
		 * handled where the grid and dialog may be touched.
		 */
		private Handler handler;
		private String menu_result;
		//定义弹出菜单PopMenu
		private PopMenu popMenu;
		/**
		 * Time in milliseconds of the last back press that showed the exit toast; 0 until then.
		 */
		private long exitTime;
		//排行  图片箭头
		private ImageView commodity_sorting_sales;
		private ImageView commodity_sorting_price;
		//分类  文本
		private TextView select_textView;
		//排行  文本
		private TextView sales_textView, price_textView;
		
		/**
		 * 从网络获取数据的URL
		 */
		//分类数据的链接  
		private  String select_URL=HttpClientUtil.URL+
				"method=brands_list&cat_type=0";
		//全部数据的链接
		private  String URL=HttpClientUtil.URL+
				"method=goods_list&cat_type=0&page_num=";
		//全部数据，页码
		private  int  URL_PAGE_NUMBER=1;
	    //品牌ID值
		private String brand_id = "&brand_id=";
		/**
		 * Holds the whole "&brand_id=..." query fragment, not the bare ID; it is appended to goods
		 * URLs when select is false and search is empty.
		 */
		private String brand_id_value;
		//排序
		private String order = "&order=";
		//排序ascending order and descending order
		private String order_way="&order_way=";
		//关键字查询
		private String keyWords = "&keywords=";
		//根据关键字查询
		private String keyWords_values;
		
		//销量和价格排行的URL
		private String sales_URL = "";
		/**
		 * Both also act as flags: a non-empty value tells the pull-up loader which sort is active,
		 * and each sort click empties the other one.
		 */
		private String price_URL = "";

		// 是否分类
		private boolean select;
		//从其他activity传过来的值
		private String search = "";
		
		private SelectMenuNameandBrandID mSelectMenuNameandBrandID;
		private ImageAndText mImageAndText;
		
		//搜索框
		private EditText etSearch;
		//删除搜索
		private ImageView ivDeleteText;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			dialog = new MyProgressDialog(this);
			dialog.initDialog();
			SysApplication.getInstance().addActivity(this);
			setContentView(R.layout.activity_commodity_search);
			
			etSearch = (EditText)findViewById(R.id.etSearch);
			select_textView = (TextView) findViewById(R.id.select_textView);
			commodity_sorting_sales = (ImageView) findViewById(R.id.commodity_sorting_sales);
			commodity_sorting_price = (ImageView) findViewById(R.id.commodity_sorting_price);
			ivDeleteText = (ImageView)findViewById(R.id.ivDeleteText);
			ivDeleteText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					etSearch.setText("");
				}
			});
			//搜索的软键盘回车，调用方法
			etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The soft keyboard's action key comes without a key event; a hardware Enter key
					// comes as IME_NULL with its key event, and only its key down searches. The
					// return value of false lets default handling continue.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						//输入法回车，用输入内容重新打开搜索页
						String inputValues = etSearch.getText()+"";
						// Starts a new instance of this activity with only the typed text as
						// "search", so the new page is neither in category mode nor
						// brand-filtered; this instance stays on the back stack.
						Intent intent = new Intent(CommoditySearchActivity.this,CommoditySearchActivity.class);
						intent.putExtra("search", inputValues);
						startActivity(intent);
					}
					return false;
				}
			});
			//搜索框监听
			etSearch.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() == 0) {
						ivDeleteText.setVisibility(View.GONE);
					} else {
						ivDeleteText.setVisibility(View.VISIBLE);
					}
				}
			});
			//初始化GridView
			initPTRGrideView();
			// Must run after initPTRGrideView, because mGridView is taken from the pull-to-refresh
			// view that it looks up.
			initGridView();
			//获取传过来的值(是否分类)
			final Intent intent = getIntent();
			// Only the presence of "select" matters, not its value; category mode shows the brand
			// menu label and loads goods with no brand or keyword filter.
			if(intent.getStringExtra("select")!=null) {
				select_textView.setVisibility(View.VISIBLE);
				select=true;
			}
			// If the intent carries no brand_id, the parameter is left empty.
			brand_id_value = brand_id + (intent.getStringExtra("brand_id") != null ? intent.getStringExtra("brand_id") : "");
			if(intent.getStringExtra("search") != null) {
				search = intent.getStringExtra("search");
			}
			
			// URLEncoder.encode form-encodes the text, so "red shoe" becomes "red+shoe"; with no
			// search extra the fragment is just "&keywords=".
			keyWords_values=keyWords+URLEncoder.encode(search);
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Handles every first-page reply, both from onCreate's thread and from
					// threadTask. After list is filled from the "goods_info"/"goods_list" JSON,
					// IDs are copied from every row of list, which relies on callers emptying list
					// and goods_id_list before a new load.
					Bundle bundle = msg.getData();
					String values = bundle.getString("info");
					JsonUtils.personJSONbrandSearch(list, values, "goods_info", "goods_list");
					for(int i = 0;i < list.size();i++) {
						mImageAndText = list.get(i);
						goods_id_list.add(mImageAndText.getgoods_id());
					}
					// A fresh adapter is set on each first-page load; the pull-up handler calls
					// notifyDataSetChanged on this same adapter, so it needs a first-page load to
					// have completed.
					adapter = new ImageAndTextListAdapter(CommoditySearchActivity.this, list, mGridView);
					mGridView.setAdapter(adapter);
					//关闭屏蔽层
					dialog.colseDialog();
					// Only onCreate's thread sends "menu"; threadTask replies lack it, so the
					// brand list is parsed once.
					String menu_values = bundle.getString("menu");
					if(menu_values != null) {
						JsonUtils.personJSONSelectMenu(select_menu_list, menu_values, "brand_info");
						Log.e("ACE", "select_menu_list====" + select_menu_list);
					}
					// 若第一次加载
					if (popMenu == null) {
						// popMenu stays null until this first reply arrives, and the category
						// label's click listener uses it. The "全部" entry takes position 0, so
						// brand names start at position 1.
						popMenu = new PopMenu(CommoditySearchActivity.this);
						for(int i = 0;i < select_menu_list.size();i++) {
							mSelectMenuNameandBrandID = select_menu_list.get(i);
								Log.e("ACE", "mSelectMenuNameandBrandID====="+ mSelectMenuNameandBrandID);
								menu_list.add(mSelectMenuNameandBrandID.getName());
								brandID_list.add(mSelectMenuNameandBrandID.getBrand_id());
						}
						Log.e("ACE", "menu_list=====" + menu_list);
						// 为弹出菜单选择Item监听，当Item被选中的时候触发监听
						popMenu.addItem("全部");
						popMenu.addItems(menu_list);
						popMenu.setOnItemClickListener(popmenuItemClickListener);
					}
				}
			};
			/**
			 * 开启线程发送网络请求
			 */
			new Thread(new Runnable() {
				String uri = "";
				String result = "";
				
				@Override
				public void run() {
					// Example: with select false, search empty and a brand_id extra of 7, the
					// request is URL + "1&brand_id=7"; with a search it is URL + "1&keywords=..."
					// instead.
					if(select) {
						uri = URL + URL_PAGE_NUMBER;
						result = JsonUtils.connServerForResult(uri);
					}else{
						if(search.equals("")) {
							uri = URL + URL_PAGE_NUMBER + brand_id_value;
							result = JsonUtils.connServerForResult(uri);
						}else{
							uri = URL + URL_PAGE_NUMBER + keyWords_values;
							result = JsonUtils.connServerForResult(uri);
						}
					}
					// The brand list is fetched on the same thread after the goods page, and both
					// replies go out in one message.
					menu_result = JsonUtils.connServerForResult(select_URL);
					
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("info", result);
					bundle.putString("menu", menu_result);
					msg.setData(bundle);
					handler.sendMessage(msg);
					// Incremented after the message is sent, so the first pull-up requests page 2.
					URL_PAGE_NUMBER++;
				}
			}).start();
			
			initViewListener();
		}
		
		/*
		 * 监听
		 */
		private void initViewListener() {
			//排行字
			sales_textView = (TextView) findViewById(R.id.sales_textView);
			price_textView = (TextView) findViewById(R.id.price_textView);
			//销量排行
			sales_textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new sort restarts paging. The items and their IDs are dropped, so the
					// pull-up handler copies IDs from index 0 again, and j is reset.
					if(list.size() > 0) {
						list.removeAll(list);
					}
					if(goods_id_list.size() > 0) {
						goods_id_list.removeAll(goods_id_list);
						j=0;
					}
					dialog.initDialog();
					// Example in category mode: the first click requests URL +
					// "1&order=1&order_way=1" and sets isOrder; the next click requests
					// "1&order=1&order_way=2". The arrow icon is switched only in category mode.
					if(select) {
						if(!isOrder) {
							URL_PAGE_NUMBER = 1;
							sales_URL = URL + URL_PAGE_NUMBER +order+ 1+order_way+1;
							threadTask(sales_URL);
							isOrder = true;
							URL_PAGE_NUMBER++;
							commodity_sorting_price.setVisibility(View.GONE);
							commodity_sorting_sales.setVisibility(View.VISIBLE);
							commodity_sorting_sales.setImageResource(R.drawable.order1);
						} else {
							URL_PAGE_NUMBER = 1;
							sales_URL = URL + URL_PAGE_NUMBER +order+ 1+order_way+2;
							threadTask(sales_URL);
							isOrder = false;
							URL_PAGE_NUMBER++;
							commodity_sorting_price.setVisibility(View.GONE);
							commodity_sorting_sales.setVisibility(View.VISIBLE);
							commodity_sorting_sales.setImageResource(R.drawable.order2);
						}
					}else{
						// Outside category mode a non-empty search wins over the brand filter, as
						// on the first load.
						if(!search.equals("")) {
							if(!isOrder) {
								URL_PAGE_NUMBER = 1;
								sales_URL = URL + URL_PAGE_NUMBER +order+ 1+order_way+1+keyWords_values;
								threadTask(sales_URL);
								isOrder = true;
								URL_PAGE_NUMBER++;
							} else {
								URL_PAGE_NUMBER = 1;
								sales_URL = URL + URL_PAGE_NUMBER +order+ 1+order_way+2+keyWords_values;
								threadTask(sales_URL);
								isOrder = false;
								URL_PAGE_NUMBER++;
							}
						} else {
							if(!isOrder) {
								URL_PAGE_NUMBER = 1;
								sales_URL = URL + URL_PAGE_NUMBER +order+ 1+order_way+1+brand_id_value;
								threadTask(sales_URL);
								isOrder = true;
								URL_PAGE_NUMBER++;
							} else {
								URL_PAGE_NUMBER = 1;
								sales_URL = URL + URL_PAGE_NUMBER +order+ 1+order_way+2+brand_id_value;
								threadTask(sales_URL);
								isOrder = false;
								URL_PAGE_NUMBER++;
							}
						}
					}
					// Emptying price_URL makes later pull-up loads follow the sales sort.
					price_URL = "";
				}
			});
			//价格排列
			price_textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(list.size() > 0) {
						list.removeAll(list);
					}
					if(goods_id_list.size() > 0) {
						goods_id_list.removeAll(goods_id_list);
						j=0;
					}
					dialog.initDialog();
					// Same flow as the sales click, with order=2. isOrder is shared between both
					// sorts, so moving from sales to price continues the toggle instead of
					// starting again at order_way=1.
					if(select) {
						if(!isOrder) {
							URL_PAGE_NUMBER = 1;
							price_URL = URL + URL_PAGE_NUMBER +order+2+order_way+1;
							threadTask(price_URL);
							isOrder = true;
							URL_PAGE_NUMBER++;
							commodity_sorting_sales.setVisibility(View.GONE);
							commodity_sorting_price.setVisibility(View.VISIBLE);
							commodity_sorting_price.setImageResource(R.drawable.order1);
						} else {
							URL_PAGE_NUMBER = 1;
							price_URL = URL + URL_PAGE_NUMBER +order+ 2+order_way+2;
							threadTask(price_URL);
							isOrder = false;
							URL_PAGE_NUMBER++;
							commodity_sorting_sales.setVisibility(View.GONE);
							commodity_sorting_price.setVisibility(View.VISIBLE);
							commodity_sorting_price.setImageResource(R.drawable.order2);
						}
					} else {
						if(!search.equals("")) {
							if(!isOrder) {
								URL_PAGE_NUMBER = 1;
								price_URL = URL + URL_PAGE_NUMBER +order+ 2+order_way+1+keyWords_values;
								threadTask(price_URL);
								isOrder = true;
								URL_PAGE_NUMBER++;
							} else {
								URL_PAGE_NUMBER = 1;
								price_URL = URL + URL_PAGE_NUMBER +order+ 2+order_way+2+keyWords_values;
								threadTask(price_URL);
								isOrder = false;
								URL_PAGE_NUMBER++;
							}
						} else {
							if(!isOrder) {
								URL_PAGE_NUMBER = 1;
								price_URL = URL + URL_PAGE_NUMBER +order+ 2+order_way+1+brand_id_value;
								threadTask(price_URL);
								isOrder = true;
								URL_PAGE_NUMBER++;
							} else {
								URL_PAGE_NUMBER = 1;
								price_URL = URL + URL_PAGE_NUMBER +order+ 2+order_way+2+brand_id_value;
								threadTask(price_URL);
								isOrder = false;
								URL_PAGE_NUMBER++;
							}
						}
					}
					// Emptying sales_URL makes pull-ups follow the price sort; the pull-up loader
					// tests sales_URL first, so only one of the two should be non-empty.
					sales_URL = "";
				}
			});
			
			select_textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popMenu.showAsDropDown(v);
				}
			});
			
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String goods_id = "";
					Intent intent = new Intent();
					// Returns the ID at position; when position is past the end of goods_id_list,
					// goods_id stays empty and the details page receives "".
					for(int i = 0;i < goods_id_list.size();i++) {
						if(i == position) {
							goods_id = goods_id_list.get(i);
							break;
						}
					}
					Log.e("ACE", "goods_id=====>"+goods_id);
					intent.putExtra("goods_id", goods_id);
					intent.setClass(CommoditySearchActivity.this, CommodityAppInfoActivity.class);
					startActivity(intent);
				}
			});
		}
		
		//给弹出菜单item赋值
		AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// list must be emptied first because the first-page handler copies IDs from every
				// row of list.
				if(list.size() > 0) {
					list.removeAll(list);
					brand_id_value = "";
				}
				if(goods_id_list.size() > 0) {
					goods_id_list.removeAll(goods_id_list);
					j=0;
				}
				dialog.initDialog();
				// 占位，使品牌ID下标与菜单中“全部”之后的位置对齐
				if(brandID_list.size() == 0 || !brandID_list.get(0).equals("test")) {
					brandID_list.add(0, "test");
				}
				// Example: a menu of "全部", A, B gives brandID_list [placeholder, idA, idB], so
				// position 2 reads idB. The equality check keeps the placeholder from being
				// inserted again on later choices.
				if (position != 0) {
					brand_id_value = brand_id + brandID_list.get(position);
					Log.e("ACE", "brand_id_value====" + brand_id_value);
					// Choosing a brand leaves category mode, so back then just finishes.
					// sales_URL, price_URL and isOrder are left as they were, so later pull-ups
					// still add the last sort's parameters.
					select = false;
					URL_PAGE_NUMBER = 1;
					String uri = URL + URL_PAGE_NUMBER + brand_id_value;
					Log.e("ACE", "uri====" + uri);
					threadTask(uri);
					URL_PAGE_NUMBER++;
				}else{
					// "全部" returns to category mode with no brand or keyword filter.
					select = true;
					URL_PAGE_NUMBER = 1;
					String uri = URL + URL_PAGE_NUMBER;
					threadTask(uri);
					URL_PAGE_NUMBER++;
				}
				popMenu.dismiss();
		 	}
		};
		
		/**
		 * 开线程获取网络数据
		 * @param uri   网址
		 */
		public void threadTask(final String uri) {
			// Posts only "info", so the first-page handler skips the menu step. Callers reset
			// URL_PAGE_NUMBER before calling and advance it right after, on the calling thread,
			// not here.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = JsonUtils.connServerForResult(uri);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("info", result);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}).start();
		}
		
		/**
		 * 初始化PullToRefreshGrideView
		 */
		private  void initPTRGrideView(){
			mPullToRefreshGridView=(PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
			// 刷新时允许滚动
			mPullToRefreshGridView.setScrollingWhileRefreshingEnabled(true);
			// PULL_FROM_END means a pull at the bottom of the grid loads the next page; there is
			// no pull-down refresh.
			mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			//实现上拉刷新
			 mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
				 // Shadows the activity's handler. A new one is made on each refresh, and it
				 // appends rows to the existing adapter instead of rebuilding it.
				 private  Handler  handler;
				@Override
				public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					 	handler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								Bundle bundle = msg.getData();
								String values = bundle.getString("info");
								JsonUtils.personJSONbrandSearch(list, values, "goods_info", "goods_list");
								// Only the rows past those already in goods_id_list are copied, so
								// the IDs stay in step with the grid whatever a page holds. For
								// example, with list growing from 10 to 20 rows, indexes 10 to 19
								// are copied.
								for(int i = goods_id_list.size();i < list.size();i++) {
									mImageAndText = list.get(i);
									goods_id_list.add(mImageAndText.getgoods_id());
								}
								Log.e("ACE", "list.size()===" + list.size() + "\ngoods_id_list===" + goods_id_list + "\nj==" + j);
								// j grows by ten per pull-up load; it is only logged.
								j = j + 10;
								// notifyDataSetChanged shows the appended rows, and
								// onRefreshComplete ends the refresh state so another pull can
								// start.
								adapter.notifyDataSetChanged();
								mPullToRefreshGridView.onRefreshComplete();
							}
					 	};
					 	
						//启动线程加载数据
						new Thread(new Runnable() {
							String uri;
							@Override
							public void run() {
								// Rebuilds the URL of the active load with the current page. A
								// non-empty sales_URL selects order=1; otherwise a non-empty
								// price_URL selects order=2; otherwise no sort is sent. isOrder
								// true means the last sort click sent order_way=1, so that is
								// repeated. Example: after one sales click in category mode, the
								// first pull-up requests URL + "2&order=1&order_way=1".
								if(!sales_URL.equals("")) {
									if(select) {
										if(isOrder) {
											uri = URL + URL_PAGE_NUMBER +order+ 1+order_way+1;
										} else {
											uri = URL + URL_PAGE_NUMBER +order+ 1+order_way+2;
										}
									} else {
										if(!search.equals("")) {
											if(isOrder) {
												uri = URL + URL_PAGE_NUMBER +order+ 1+order_way+1+keyWords_values;
											} else {
												uri = URL + URL_PAGE_NUMBER +order+ 1+order_way+2+keyWords_values;
											}
										} else {
											if(isOrder) {
												uri = URL + URL_PAGE_NUMBER +order+ 1+order_way+1+brand_id_value;
											} else {
												uri = URL + URL_PAGE_NUMBER +order+ 1+order_way+2+brand_id_value;
											}
										}
									}
								} else if(!price_URL.equals("")) {
									if(select) {
										if(isOrder) {
											uri = URL + URL_PAGE_NUMBER +order+ 2+order_way+1;
										} else {
											uri = URL + URL_PAGE_NUMBER +order+ 2+order_way+2;
										}
									} else {
										if(!search.equals("")) {
											if(isOrder) {
												uri = URL + URL_PAGE_NUMBER +order+ 2+order_way+1+keyWords_values;
											} else {
												uri = URL + URL_PAGE_NUMBER +order+ 2+order_way+2+keyWords_values;
											}
										} else {
											if(isOrder) {
												uri = URL + URL_PAGE_NUMBER +order+ 2+order_way+1+brand_id_value;
											} else {
												uri = URL + URL_PAGE_NUMBER +order+ 2+order_way+2+brand_id_value;
											}
										}
									}
								} else {
									if(select) {
										uri = URL + URL_PAGE_NUMBER;
									} else {
										if(!search.equals("")) {
											uri = URL + URL_PAGE_NUMBER+keyWords_values;
										} else {
											uri = URL + URL_PAGE_NUMBER+brand_id_value;
										}
									}
								}
								String result = JsonUtils.connServerForResult(uri);
								
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("info", result);
								msg.setData(bundle);
								handler.sendMessage(msg);
								// Advanced after sending whatever reply came back, so each pull-up
								// moves one page forward even when the reply is empty.
								URL_PAGE_NUMBER++;
							};
						}).start();
				}
			});
		 }
		/**
		 *初始化GridView
		 */
		private void initGridView(){
			mGridView=mPullToRefreshGridView.getRefreshableView();
		}
		
		/**
		 * 获取触摸事件
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// On each press, the keyboard is hidden when focus is in an EditText and the touch
			// lands outside it. The event is then dispatched normally, so the tap still reaches
			// its target.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				View v = getCurrentFocus();
				if (isShouldHideInput(v, ev)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				return super.dispatchTouchEvent(ev);
			}
			// 必不可少，否则所有的组件都不会有TouchEvent了
			if (getWindow().superDispatchTouchEvent(ev)) {
				return true;
			}
			// Other actions go to the window first and fall back to the activity's own
			// onTouchEvent when no view consumes them.
			return onTouchEvent(ev);
		}

		/**
		 * 判断点击是搜索框否还是他处
		 */
		private boolean isShouldHideInput(View v, MotionEvent event) {
			// Only a focused EditText can trigger hiding; a null or other view returns false.
			if (v != null && (v instanceof EditText)) {
				int[] leftTop = { 0, 0 };
				// 获取输入框当前的location位置
				v.getLocationInWindow(leftTop);
				int left = leftTop[0];
				int top = leftTop[1];
				int bottom = top + v.getHeight();
				int right = left + v.getWidth();
				// Event coordinates are compared with the field's window location using strict
				// bounds, so a touch exactly on an edge counts as outside. Example: for a field at
				// (40,100) sized 600x80, a touch at (50,120) keeps the keyboard and one at
				// (50,300) hides it.
				if (event.getX() > left && event.getX() < right
						&& event.getY() > top && event.getY() < bottom) {
					// 点击的是输入框区域，保留点击EditText的事件
					return false;
				} else {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * 监听手机back键盘
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed in both modes, so the default handling never runs for it.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Only category mode asks for a second press. With exitTime 10000, a press at
				// 11500 (1500 ms later) calls SysApplication exit, while a press at 14000 shows
				// the toast again and resets exitTime. Other modes just close this page.
				if (select) {
					if ((System.currentTimeMillis() - exitTime) > 3000) {
						Toast.makeText(CommoditySearchActivity.this,"再按一次后退键退出程序",Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} else {
						SysApplication.getInstance().exit();
					}
				} else {
					finish();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
