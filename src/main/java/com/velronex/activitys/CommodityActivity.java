/*
 * Shows one product's detail page: a background thread fetches the goods record, and the
 * main-thread handler fills the views and the image slideshow from it. From there the user can
 * toggle the favorite state, change the quantity, add the goods to the cart or buy it now. Every
 * network call runs on its own thread and posts its raw reply to one Handler, where msg.what
 * selects the branch. Code 1 is a collect reply, 2 is a cancel reply, and 0 is shared by the goods
 * load ("info") and the add-cart reply ("result"). isCollect, spec_id and mCommodity are shared
 * between that handler and the click listeners, and mCommodity is set only once the goods load
 * arrives.
 */
package com.velronex.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.ViewPager.SlideShowView;
import com.velronex.adapters.ShopCartAdapter;
import com.velronex.application.SysApplication;
import com.velronex.bean.Commodity;
import com.velronex.bean.GoodsExtern;
import com.velronex.bean.ShopCat;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.JsonUtils;
import com.velronex.utils.ShowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityActivity extends ActionBarActivity implements
		OnClickListener {

	/**
	 * Tracks whether the goods is in the user's favorites. It is seeded from the goods load and
	 * flipped only by a successful collect or cancel reply, and it decides which of the two
	 * requests the favorite label sends.
	 */
	private boolean isCollect;
	/**
	 * Preferences file "userInfo". user_id is read once in onCreate, but session_id is re-read on
	 * every gated click, so a login made in another screen takes effect when the user returns
	 * here.
	 */
	private SharedPreferences sp;
	private String user_id;
	private String session_id;
	private String goods_id;
	private ShopCat mShopCat;
	/**
	 * Spec id sent with add-cart and buy-now. It starts as the first spec's id once the goods
	 * load, then follows whichever spec button was tapped last.
	 */
	private String spec_id;
	private int shopNum;
	private String suppliers_id;
	private MyProgressDialog dialog;
	/**
	 * Handler codes. The goods load and add-cart replies leave msg.what at its default 0 and land
	 * in the handler's last branch.
	 */
	private int MESSAGE_COOLECT = 1;
	private int CANCL_COOLECT = 2;
	private Intent intent;
	private GoodsExtern mGoodsExtern;
	/**
	 * onCreate appends goods_id and user_id to this base.
	 */
	private String URL = HttpClientUtil.URL
			+ "method=goods_info&goods_id="; /* 连接网络的URL */
	private Handler handler;
	private Commodity mCommodity;
	/**
	 * These three lists are filled in place by JsonUtils.personJSONcommodity from the goods reply.
	 * The handler then reads the first commodity, and setView reads at most the first two specs.
	 */
	private List<Commodity> commodity_list = new ArrayList<Commodity>();
	private List<String> commodity_imageURL_list = new ArrayList<String>();
	private List<String> imageUris;
	private List<GoodsExtern> goodsExtern_list = new ArrayList<GoodsExtern>();
	private SlideShowView mSlideShowView;
	private TextView price_textView;
	private TextView goods_name;
	private LinearLayout commodity_guige;
	private LinearLayout commodity_layout_5;
	private RadioButton guie_button1;
	private RadioButton guie_button2;
	private TextView commodity_inventory_num;
	private TextView start_num;
	private TextView commodity_packaging;
	private TextView commodity_info;
	private TextView commodity_evaluation;
	private TextView collection_textView;
	private ImageView addImageView;
	private ImageView desImageView;
	private EditText mEditText;
	private String editTextStr;
	private Button join_shop_cat;
	private Button immediately_shop;
	private ImageView Customer_imageView;
	private TextView image_text_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog opened here stays up until the handler receives the goods load
		// message.
		dialog = new MyProgressDialog(this);
		dialog.initDialog();
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_commodity);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		user_id = sp.getString("user_id", null);
		goods_id = getIntent().getStringExtra("goods_id");
		Log.e("ACE", "goods_id===" + goods_id);
		// Runs on the main thread, and every background request reports here, so all view updates
		// from replies happen in this handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MESSAGE_COOLECT) {
					String result = msg.getData().getString("result");
					// A failed request (null) is reported like a refused one.
					if (result == null) {
						ShowDialog.showDialog("商品收藏失败", CommodityActivity.this);
						return;
					}
					JSONObject json;
					try {
						json = new JSONObject(result);
						// A result_code of "0" means success, here and in the other reply
						// branches. Any other code shows result_message from the reply, and a
						// malformed reply only logs the JSONException.
						if (json.getString("result_code").equals("0")) {

							ShowDialog.showDialog("商品收藏成功", CommodityActivity.this);
							collection_textView.setText("已收藏");
							isCollect = true;
							Intent intent = new Intent("refrence_UI");
							sendBroadcast(intent);
						} else {
							ShowDialog.showDialog("商品收藏失败，"
									+ json.getString("result_message"),
									CommodityActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == CANCL_COOLECT) {
					String result = msg.getData().getString("result");
					if (result == null) {
						ShowDialog.showDialog("取消收藏失败", CommodityActivity.this);
						return;
					}
					JSONObject json;
					try {
						json = new JSONObject(result);
						if (json.getString("result_code").equals("0")) {
							ShowDialog
									.showDialog("已取消收藏", CommodityActivity.this);
							collection_textView.setText("收藏");
							isCollect = false;
							Intent intent = new Intent("refrence_UI");
							sendBroadcast(intent);
						} else {
							ShowDialog.showDialog(
									"取消收藏失败，" + json.getString("result_message"),
									CommodityActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// This branch serves two kinds of message. The goods load carries "info" and
					// no "result", so only the upper part runs. An add-cart reply carries "result"
					// and no "info", so only the lower part runs.
					Bundle bundle = msg.getData();
					String info = bundle.getString("info");
					Log.e("ACE", "commodity_info==>" + info);
					if (info != null) {
						JsonUtils.personJSONcommodity(commodity_list,
								commodity_imageURL_list, goodsExtern_list, info);
						Log.e("ACE", "mCommodity====" + mCommodity
								+ "\ncommodity_imageURL_list===="
								+ commodity_imageURL_list
								+ "\ngoodsExtern_list===" + goodsExtern_list);
						// setView and the favorite label below both read mCommodity, so it is
						// assigned first.
						mCommodity = commodity_list.get(0);
						// Selects the first spec by default, so add-cart and buy-now carry a spec
						// even if no spec button is tapped.
						if (goodsExtern_list.size() > 0) {
							spec_id = goodsExtern_list.get(0).getId();
						}
						setView();
						Log.e("ACE", "mCommodity.getIs_collection()==>"
								+ mCommodity.getIs_collection());
						Log.e("ACE", "GOODS_ID==>" + goods_id);
						if (mCommodity.getIs_collection().equals("0")) {
							collection_textView.setText("收藏");
						} else {
							collection_textView.setText("已收藏");
						}
						// Any is_collection other than "0" counts as collected; for example, "1"
						// sets isCollect to true.
						isCollect = !mCommodity.getIs_collection().equals("0");
						setSlideShowView();
					}
					// The progress dialog from onCreate is closed even when the goods load
					// returned null.
					dialog.colseDialog();
					String result = bundle.getString("result");
					if (result != null) {
						try {
							JSONObject json = new JSONObject(result);
							String result_code = json.getString("result_code");
							String result_message = json
									.getString("result_message");
							if (result_code.equals("0")) {
								ShowDialog
										.showDialog("加入购物车成功", CommodityActivity.this);
							} else {
								ShowDialog.showDialog("加入购物车失败，"
										+ result_message, CommodityActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		// The goods request runs off the main thread and hands its raw reply, which may be null,
		// to the handler under "info" with what 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = JsonUtils.connServerForResult(URL + goods_id
						+ "&user_id=" + user_id);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("info", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
		mSlideShowView = (SlideShowView) findViewById(R.id.commodity_slideshowView);
		// initView must run before the next line, which needs mEditText.
		initView();
		// Places the cursor after the initial quantity text.
		editTextStr = mEditText.getText().toString();
		mEditText.setSelection(editTextStr.length());
	}

	private void setSlideShowView() {
		mSlideShowView.setImageUris(commodity_imageURL_list);
	}

	/**
	 * Fills the detail views from mCommodity and the spec list. It is called only from the handler
	 * after a non-null goods reply, so the view fields looked up here stay null until then.
	 */
	private void setView() {
		String price_str1;
		String price_str2;

		price_textView = (TextView) findViewById(R.id.price_textView);
		price_textView.setText("¥" + mCommodity.getShop_price());
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_name.setText(mCommodity.getGoods_name());
		commodity_guige = (LinearLayout) findViewById(R.id.commodity_guige);
		commodity_layout_5 = (LinearLayout) findViewById(R.id.commodity_layout_5);
		commodity_inventory_num = (TextView) findViewById(R.id.commodity_inventory_num);
		commodity_inventory_num.setText(mCommodity.getGoods_number());
		guie_button1 = (RadioButton) findViewById(R.id.guie_button1);
		guie_button2 = (RadioButton) findViewById(R.id.guie_button2);
		// When specs exist, the spec row shows, the packaging row is hidden, and the first spec's
		// price and stock replace the commodity-level values. At most two specs get buttons.
		if( goodsExtern_list.size() != 0 ) {
			commodity_guige.setVisibility(View.VISIBLE);
			commodity_layout_5.setVisibility(View.GONE);
			mGoodsExtern = goodsExtern_list.get(0);
			guie_button1.setText(goodsExtern_list.get(0).getLable());
			// A goods with a single spec shows only the first button.
			if (goodsExtern_list.size() > 1) {
				guie_button2.setText(goodsExtern_list.get(1).getLable());
			} else {
				guie_button2.setVisibility(View.GONE);
			}
			commodity_inventory_num.setText(goodsExtern_list.get(0).getAttr_stock());
			price_str1 = goodsExtern_list.get(0).getPrice();
			price_textView.setText("¥" + price_str1);
			// Null when there is only one spec. In that case button2 is hidden above, so its
			// listener cannot be tapped.
			price_str2 = goodsExtern_list.size() > 1 ? goodsExtern_list.get(1).getPrice() : null;
			
			guie_button1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					price_textView.setText("¥" + price_str1);
					commodity_inventory_num.setText(goodsExtern_list.get(0).getAttr_stock());
					spec_id = goodsExtern_list.get(0).getId();
					Log.e("ACE", "goodsExtern_list===>>>" + goodsExtern_list);
				}
			});
			
			guie_button2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					price_textView.setText("¥" + price_str2);
					commodity_inventory_num.setText(goodsExtern_list.get(1).getAttr_stock());
					spec_id = goodsExtern_list.get(1).getId();	
				}
			});
		}else {
			commodity_guige.setVisibility(View.GONE);
		}
		start_num = (TextView) findViewById(R.id.start_num);
		start_num.setText(mCommodity.getGoods_start_count());
		commodity_packaging = (TextView) findViewById(R.id.commodity_packaging);
		// Single_number must parse as an int. A positive count such as "12" sets the packaging
		// text to show 12 per case. Zero, a negative number or null hides the packaging row.
		if(mCommodity.getSingle_number() != null) {
			if(Integer.parseInt(mCommodity.getSingle_number()) > 0) {
				commodity_packaging.setText("整箱，不零卖." + mCommodity.getSingle_number() + "桶/箱");
			}else {
				commodity_layout_5.setVisibility(View.GONE);
			}
		}else {
			commodity_layout_5.setVisibility(View.GONE);
		}
		commodity_info = (TextView) findViewById(R.id.commodity_info);
		String str = mCommodity.getGoods_name();
		// Joins the name and brief with two spaces, and the span colors only the name. For
		// example, a name of length 3 colors characters 0 to 3 black and leaves the brief in the
		// view's default color.
		SpannableStringBuilder style = new SpannableStringBuilder(str + "  "
				+ mCommodity.getGoods_brief());
		style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		commodity_info.setText(style);
		commodity_evaluation = (TextView) findViewById(R.id.commodity_evaluation);
		commodity_evaluation.setText(mCommodity.getComments_number());
		commodity_evaluation.setOnClickListener(this);

	}

	/**
	 * Binds the controls that exist before the goods load and routes their clicks to onClick. The
	 * detail views are bound later, in setView.
	 */
	private void initView() {
		addImageView = (ImageView) findViewById(R.id.cart_add);// 加
		desImageView = (ImageView) findViewById(R.id.cart_des);// 减
		mEditText = (EditText) findViewById(R.id.commodity_editText);// 编辑框
		join_shop_cat = (Button) findViewById(R.id.join_shop_cat);
		immediately_shop = (Button) findViewById(R.id.immediately_shop);
		Customer_imageView = (ImageView) findViewById(R.id.Customer_imageView);
		image_text_info = (TextView) findViewById(R.id.image_text_info);

		collection_textView = (TextView) findViewById(R.id.collection_textView);
		collection_textView.setOnClickListener(this);

		addImageView.setOnClickListener(this);
		desImageView.setOnClickListener(this);
		join_shop_cat.setOnClickListener(this);
		immediately_shop.setOnClickListener(this);
		Customer_imageView.setOnClickListener(this);
		image_text_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String url;
		switch (v.getId()) {
		case R.id.collection_textView:
			// isCollect starts from the server's is_collection and changes only when a collect or
			// cancel reply succeeds.
			if(!isCollect) {
				// Both paths show the progress dialog, which threadTask closes after it posts the
				// reply.
				dialog.initDialog();
				session_id = sp.getString("session_id", null);
				url = HttpClientUtil.URL + "method=collect_goods"
						+ "&session_id=" + session_id + "&goods_id=" + goods_id;
				threadTask(url,MESSAGE_COOLECT);
			}else {
				dialog.initDialog();
				session_id = sp.getString("session_id", null);
				url = HttpClientUtil.URL + "method=cancel_collect_goods"
						+ "&session_id=" + session_id + "&goods_id=" + goods_id;
				threadTask(url,CANCL_COOLECT);
			}
			
			break;
		case R.id.cart_add:// 编辑框加一按钮
			// An empty box counts as 1 first, so tapping plus on empty text gives 2.
			if (mEditText.getText().toString().length() == 0) {
				mEditText.setText("1");
			}
			editTextStr = mEditText.getText().toString();
			shopNum = Integer.parseInt(editTextStr);
			shopNum++;
			mEditText.setText("" + shopNum);
			mEditText.setSelection(editTextStr.length());
			break;
		case R.id.cart_des:// 编辑框减一按钮
			if (mEditText.getText().toString().length() == 0) {
				mEditText.setText("1");
			}
			editTextStr = mEditText.getText().toString();
			shopNum = Integer.parseInt(editTextStr);
			// This button never takes the quantity below 1: "3" becomes "2", and a tap at "1" is
			// ignored.
			if (shopNum == 1) {
				return;
			} else {
				shopNum--;
				mEditText.setText("" + shopNum);
			}
			break;
		case R.id.commodity_evaluation: // 评论
			// Comments require a session; without one, the login screen opens instead. Customer
			// service, add-cart and buy-now follow the same rule.
			session_id = sp.getString("session_id", null);
			if (session_id == null) {
				intent = new Intent(CommodityActivity.this, 
						McmpLoginActivity.class);
				startActivity(intent);
				break;
			}
			String evaluation_url = HttpClientUtil.MOBILE_URL
					+ "new_comment.php?act=list&is_app_client=1" + "&comid=" + goods_id;
			intent = new Intent(CommodityActivity.this,
					AdvertisingWebViewActivity.class);
			intent.putExtra("URL", evaluation_url);
			startActivity(intent);
			break;

		case R.id.image_text_info:
			String image_info_url = HttpClientUtil.MOBILE_URL
					+ "pro_info.php?is_app_client=1&id=" + goods_id;
			intent = new Intent(CommodityActivity.this,
					AdvertisingWebViewActivity.class);
			intent.putExtra("URL", image_info_url);
			startActivity(intent);
			break;

		case R.id.Customer_imageView:
			session_id = sp.getString("session_id", null);
			if (session_id == null) {
				intent = new Intent(CommodityActivity.this, 
						McmpLoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(CommodityActivity.this,
						AdvertisingWebViewActivity.class);
				String customer_url = HttpClientUtil.MOBILE_URL
						+ "customer_service.php?thisurl=http://www.shop.example/mobile/ectouch.php?act=contact";
				intent.putExtra("URL", customer_url);
				startActivity(intent);
			}
			break;

		case R.id.join_shop_cat:
			session_id = sp.getString("session_id", null);
			if (session_id == null) {
				intent = new Intent(CommodityActivity.this, 
						McmpLoginActivity.class);
				startActivity(intent);
			} else {
				dialog.initDialog();
				// Sends the quantity as typed in the box, together with the current spec_id.
				String goods_num = mEditText.getText().toString();
				url = HttpClientUtil.URL + "method=add_cart" + "&session_id="
						+ session_id + "&goods_id="
						+ mCommodity.getGoods_id() + "&goods_num=" + goods_num
						+ "&spec_id=" + spec_id;
				// Code 0 routes the reply to the handler's shared branch, which reads it under
				// "result".
				threadTask(url, 0);
			}
			break;

		case R.id.immediately_shop:
			session_id = sp.getString("session_id", null);
			if (session_id == null) {
				intent = new Intent(CommodityActivity.this, 
						McmpLoginActivity.class);
				startActivity(intent);
			} else {
				mShopCat = new ShopCat();
				// Builds the order line from what the screen currently shows. The price is
				// therefore the selected spec's price with the currency sign removed; for example,
				// "¥12.5" gives "12.5".
				mShopCat.setPrice(price_textView.getText().toString().replaceAll("¥", ""));
				mShopCat.setName(goods_name.getText().toString());
				mShopCat.setGoods_number(mEditText.getText().toString());
				mShopCat.setImageUrl(mCommodity.getGoods_thumb());
				mShopCat.setGoods_id(mCommodity.getGoods_id());
				mShopCat.setGoods_supliers_id(mCommodity.getSuppliers_id());
				mShopCat.setGoods_supliers_domain(mCommodity.getGoods_suppliers_domain());
				mShopCat.setGoods_attr_id(spec_id);
				// Replaces the adapter's shared static map, so it holds only this item under key 0
				// when the confirm-order screen starts with from_cart set to "0".
				ShopCartAdapter.shopcat_hashmap = new HashMap<Integer, Object>();
				ShopCartAdapter.shopcat_hashmap.put(0, mShopCat);
				intent = new Intent(CommodityActivity.this,
						ConfirmOrderActivity.class);
				intent.putExtra("from_cart", "0");
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs one GET on a new thread and posts the reply, null included, to the handler under
	 * "result". num becomes msg.what, so 0, 1 and 2 select the handler branch. Any other num sends
	 * nothing and leaves the dialog open.
	 */
	private void threadTask(final String url, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (num == 0) {
					String result = HttpClientUtil.queryStringForGet(url);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					msg.setData(bundle);
					handler.sendMessage(msg);
					// The dialog is closed from this worker thread after the message is queued.
					dialog.colseDialog();
				} else if (num == MESSAGE_COOLECT) {
					String result = HttpClientUtil.queryStringForGet(url);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					msg.setData(bundle);
					msg.what = num;
					handler.sendMessage(msg);
					dialog.colseDialog();
				} else if (num == CANCL_COOLECT) {
					String result = HttpClientUtil.queryStringForGet(url);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					msg.setData(bundle);
					msg.what = num;
					handler.sendMessage(msg);
					dialog.colseDialog();
				}
			}
		}).start();
	}

	/**
	 * 点击输入框以外的区域时隐藏软键盘，输入框为空时填入1
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a press triggers the check. After the keyboard is hidden, the press is still
		// dispatched normally.
		if (MotionEvent.ACTION_DOWN == ev.getAction()) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// Refills mEditText, not the focused view v, so tapping away from a blank
					// quantity box restores 1.
					if (mEditText.getText().length() == 0) {
						mEditText.setText("1");
					}
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other events follow the default Activity order: the window handles them first, then
		// onTouchEvent.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * bounds in the window. The comparisons are strict, so a touch exactly on an edge counts as
	 * outside. For example, a box at (100, 500) sized 200 by 80 spans x 100 to 300 and y 500 to
	 * 580. A touch at (150, 540) returns false, and one at (150, 600) returns true.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
