/*
 * Binds ShopCat rows to a shopping-cart ListView, inflating a fresh row on every call and loading
 * each image with Universal Image Loader. The quantity buttons and delete send GET requests on a
 * worker thread, which then broadcasts "Refrense_shopcat". Checkbox choices are kept in
 * check_state and the static shopcat_hashmap, both keyed by position, and each change recomputes
 * the checked total in cents and broadcasts it as "totalprice". Deleting the last item also
 * broadcasts "delete_shopcat".
 */
package com.velronex.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velronex.Cache.ShopCatCache;
import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.activitys.R;
import com.velronex.bean.ShopCat;
import com.velronex.utils.HttpClientUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCartAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ShopCat> list;
	private Activity activity;
	private ShopCartAdapter mShopCartAdapter;
	ShopCat map;
	/**
	 * Holds true for each checked position; unchecked rows have no key, and getView and
	 * checkPriceAdd test for null rather than the value.
	 */
	public HashMap<Integer, Boolean> check_state;
	/**
	 * Static and replaced by each new adapter; maps the same positions as check_state to the
	 * checked ShopCat objects, so other classes can read the selection without an adapter
	 * reference.
	 */
	public static HashMap<Integer, Object> shopcat_hashmap;
	// 定义一个商品数量
	private int shopNum;
	/**
	 * Last text seen in each row's quantity field, keyed by position and written by the
	 * TextWatcher.
	 */
	private Map<Integer, String> mMapContent;

	private String editTextStr;

	ShopCat mShopCat;
	private CheckBox cb;
	private EditText editText;
	TextView price_textView;

	// 图片加载类
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	Intent intent;
	/**
	 * Running sum in cents built by checkPriceAdd; every caller zeroes it first.
	 */
	int total_price = 0;
	private String goods_id;
	private String attr_id;
	private SharedPreferences sp;
	private String session_id;
	private ListView mListView;
	private ImageView image_add;
	private ImageView image_des;
	private MyProgressDialog dialog;
	private String goods_number;

	public ShopCartAdapter(Activity activity, List<ShopCat> list,ListView listview) {
		super();
		this.mMapContent = new HashMap<Integer, String>();
		this.check_state = new HashMap<Integer, Boolean>();
		this.mListView=listview;
		this.activity = activity;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		shopcat_hashmap = new HashMap<Integer, Object>();
		sp = activity
				.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Read once here, so every request from this adapter uses the session id stored when it
		// was created.
		session_id = sp.getString("session_id", null);
		dialog=new MyProgressDialog(activity);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {

		// The passed-in view is ignored and a new row is inflated on every call, so no state
		// carries over from another row.
		inflater = activity.getLayoutInflater();
		view = inflater.inflate(R.layout.activity_shop_cat_item, null);
		ShopCatCache viewCache = new ShopCatCache(view);
		view.setTag(viewCache);

		/** 加载imageview、商品名称、数量、价格 */
		mShopCat = (ShopCat) getItem(position);
		/** 商品图片加载 */
		String imageURL = mShopCat.getImageUrl();
		ImageView imageView = viewCache.getImageview();
		imageView.setTag(imageURL);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_small) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_small) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_small) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片以如何的编码方式显示
				.delayBeforeLoading(100)
				// 下载前的延迟时间
				.build(); // 构建完成

		imageLoader.displayImage(imageURL, imageView, options);
		

		/** 商品名称赋值 */
		TextView name_textView = viewCache.getName();
		/** 商品价格 */
		price_textView = viewCache.getPrice();
		/** 显示商品数量的editText */
		editText = viewCache.getmEditText();

		name_textView.setText(mShopCat.getName());
		price_textView.setText("¥" + mShopCat.getPrice());

		final ViewHolder holder = new ViewHolder();

		holder.delete_shop_cat = (TextView) view
				.findViewById(R.id.delete_shop_cat);
		holder.delete_shop_cat.setTag(position);
		holder.delete_shop_cat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mShopCat = (ShopCat) getItem(position);
				String goods_id=mShopCat.getGoods_id();
				String attr_id=mShopCat.getGoods_attr_id();
				showDialogSession("您确定将此件商品移除购物车吗？", session_id,goods_id,attr_id,position);
			}
		});

		holder.edit = (EditText) view.findViewById(R.id.shop_cat_editText);
		holder.edit.addTextChangedListener(new TextWatcher() {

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
				// The watcher is attached before setText below, so the initial quantity is
				// recorded here as well as user edits.
				mMapContent.put(position, s.toString());
			}
		});

		/** 显示商品数量 */
		holder.edit.setText(mShopCat.getGoods_number());
		// 增加
		holder.add = (ImageView) view.findViewById(R.id.shop_cat_cart_add);
		holder.add.setTag(position);

		// 减少
		holder.des = (ImageView) view.findViewById(R.id.shop_cat_cart_des);
		holder.des.setTag(position);

		inflater.inflate(R.layout.activity_shop_cat, null);
		cb = (CheckBox) view.findViewById(R.id.cb);

		// 减少
		holder.des.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

						// parseInt throws on empty or non-numeric text. At 1 nothing is sent, so
						// this button never requests less than 1; a field showing 3 sends
						// number=3-1=2.
						editTextStr = holder.edit.getText().toString();
						shopNum = Integer.parseInt(editTextStr);
						if (shopNum == 1) {

						} else {
							shopNum -= 1;
							mShopCat = (ShopCat) getItem(position);
							goods_id=mShopCat.getGoods_id();
							attr_id=mShopCat.getGoods_attr_id();
							// Neither the field nor the ShopCat is changed here; the worker
							// broadcasts "Refrense_shopcat" after the request finishes.
							String url_add=HttpClientUtil.URL+"method=cart_update_num"+"&session_id="+session_id+"&goods_id="+goods_id+"&number="+shopNum+"&attr_id="+attr_id;
							dialog.initDialog();
							threadTaskRefrense(url_add);
						}
					}
			
		});

		// 增加
		holder.add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					editTextStr = holder.edit.getText().toString();
					shopNum = Integer.parseInt(editTextStr);
					Log.e("ACE", "shopNum===" + shopNum);
					// Example: a field showing 2 sends number=3; no upper bound is checked.
					shopNum += 1;
					mShopCat = (ShopCat) getItem(position);
					goods_id=mShopCat.getGoods_id();
					attr_id=mShopCat.getGoods_attr_id();
					String url_add=HttpClientUtil.URL+"method=cart_update_num"+"&session_id="+session_id+"&goods_id="+goods_id+"&number="+shopNum+"&attr_id="+attr_id;
					dialog.initDialog();
					threadTaskRefrense(url_add);
			}
		});

		// 每次刷新UI都会调用getview()，这里的监听和选中状态会重新设置
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check_state.put(position, isChecked);
					shopcat_hashmap.put(position, getItem(position));
				} else {
					// 如果没有选中，则从集合中移除该项
					check_state.remove(position);
					shopcat_hashmap.remove(position);
				}
				// The total in total_price is a field, so it must be reset before recomputing.
				// Otherwise it would add onto the previous sum.
				total_price = 0;
				checkPriceAdd();
			}
		});
		// If this changes the box's state it fires the listener above, which recomputes the total
		// for a restored checked row.
		cb.setChecked(check_state.get(position) == null ? false : true);
		return view;
	}

	/** 计算选中商品总价格，并通过广播发送 */
	public void checkPriceAdd() {
		// For each position with a check_state key, converts the price to cents with
		// movePointRight(2).intValue(), so "12.5" becomes 1250, truncating past two decimals, and
		// multiplies by the ShopCat's quantity, so 3 gives 3750. The sum is turned back into
		// "37.50" with movePointLeft(2). A broadcast goes out on each pass with the sum so far, so
		// the last carries the full total, and an empty list sends none.
		HashMap<Integer, Boolean> state = check_state;

		for (int j = 0; j < getCount(); j++) {
			System.out.println("state.get(" + j + ")=="
					+ String.valueOf(state.get(j)));

			if (state.get(j) != null) {
				ShopCat shopCat = (ShopCat) getItem(j);
				String price = shopCat.getPrice();
				String num = shopCat.getGoods_number();
				// 商品价格，以分计
				int price_int = new BigDecimal(price).movePointRight(2).intValue();
				// 商品数量
				int num_int = Integer.parseInt(num);
				total_price = total_price + price_int * num_int;
			}
			String str = new BigDecimal(total_price).movePointLeft(2).toString();
			// 隐式intent
			intent = new Intent("totalprice");
			intent.putExtra("totalprice", str);
			activity.sendBroadcast(intent);
		}

	}

	private static class ViewHolder {
		TextView delete_shop_cat;
		ImageView des;
		ImageView add;
		EditText edit;

	}
	
	/**
	 * Performs the blocking GET off the UI thread, closes the progress dialog, and broadcasts the
	 * refresh whatever the result, which is only logged.
	 */
	private void threadTaskRefrense(final String url){
		new Thread(new Runnable(){
			@Override
			public void run() {
				String result=HttpClientUtil.queryStringForGet(url);
				dialog.colseDialog();
				Log.e("ACE", "result=="+result);
				Intent intent=new Intent("Refrense_shopcat");
				activity.sendBroadcast(intent);
			}
			
		}).start();
	}
	/**
	 * Non-cancelable confirmation; only the positive button acts.
	 */
	private void showDialogSession(String string,final String session_id,final String goods_id,final String attr_id,final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(string).setCancelable(false).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
								// The request is started before the local removal, and the list is
								// updated right away without waiting for the response.
								String url=HttpClientUtil.URL+ "method=cart_delete_goods"+"&session_id="+session_id+"&goods_id="+goods_id+"&attr_id="+attr_id;
								threadTaskRefrense(url);
								// The row is removed locally before the server replies. The
								// rows after it move down by one, so their keys in check_state
								// and shopcat_hashmap move down with them.
								list.remove(position);
								check_state.remove(position);
								shopcat_hashmap.remove(position);
								// The bound uses <= because the old last index now equals
								// list.size(). Example: rows 0 to 3 with 1 and 3 checked, deleting
								// 1 drops key 1, finds nothing at 2, and moves 3 to 2, so the
								// former row 3 stays checked.
								for (int k = position + 1; k <= list.size(); k++) {
									if (check_state.remove(k) != null) {
										check_state.put(k - 1, true);
										shopcat_hashmap.put(k - 1, shopcat_hashmap.remove(k));
									}
								}
								total_price = 0;
								checkPriceAdd();
								notifyDataSetChanged();
								// When the cart becomes empty, the host is told through a separate
								// broadcast.
								if (getCount()==0) {
									Intent intent=new Intent("delete_shopcat");
									activity.sendBroadcast(intent);
								}
							}
				}).setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
