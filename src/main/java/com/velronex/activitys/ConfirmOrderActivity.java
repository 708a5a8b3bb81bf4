/*
 * Builds an order-confirmation screen from the cart entries in ShopCartAdapter.shopcat_hashmap and
 * submits them as one order request. onCreate starts a default-address request on a worker thread
 * through threadTask. Its handler fills the address fields, builds the rows through CustomAdapter,
 * collects each row's bonus and message views with obtainHongBaoLeaveMessage, and sums the cart
 * total. Logistics stations, bonus lists and the order submission go through threadObtainTask,
 * whose per-call Handler branches on msg.what. The row-indexed lists share positions with the rows
 * of mListView, and submit joins them with cart fields into comma- or semicolon-separated
 * parameters. Broadcasts reload the page or switch delivery mode, and onDestroy announces a cart
 * refresh and unregisters the receiver.
 */
package com.velronex.activitys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velronex.R;
import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.adapters.CustomAdapter;
import com.velronex.adapters.ShopCartAdapter;
import com.velronex.application.SysApplication;
import com.velronex.bean.HongBao;
import com.velronex.bean.ShopCat;
import com.velronex.bean.Supliers;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.ShowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kankan.wheel.widget.CustomLinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends ActionBarActivity implements
		OnClickListener {

	private RelativeLayout orizontalScrollView_RelativeLayout;
	private EditText leave_message,referees_mobile;
	private RadioButton radio;
	private ImageView ItemImage;
	private TextView order_top_name, order_top_phone, order_top_address,
			order_top_other_address, order_total_price,
			honbao_content_textView,commdity_logistics_textView2,commdity_logistics_content;
	private RelativeLayout commdity_way_relative1,referees_mobile_phone_layout;
	private CustomAdapter adapter;
	private Intent intent;
	private String session_id;
	/**
	 * Set from the default-address response and passed to CustomAdapter. At submit, "1" here
	 * forces every doorToDoor entry to "0".
	 */
	public String is_pick_goods;
	/**
	 * Set from the default-address response and passed to CustomAdapter. It is not read again in
	 * this class.
	 */
	public String is_shipping_home;
	private List<RadioButton> radio_list;
	private MyProgressDialog dialog;
	private CustomLinearLayout mListView;
	private LinearLayout logist_linear;
	private LinearLayout horizontalScrollView_linear;
	private LinearLayout honbao_content_linearLayout;
	private CheckBox checkBox1, checkBox2, checkBox3;
	private String supliers_id;
	private String referee_mobile;
	private List<CheckBox> pay_check_list;
	private List<Supliers> supliers_list;
	private List<HongBao> hongBao_list;
	private List<LinearLayout> honbao_content_linearLayout_list;
	/**
	 * One message field per row, in row order, rebuilt by obtainHongBaoLeaveMessage. At submit the
	 * fields are joined into the messages parameter.
	 */
	List<EditText> leave_message_list;
	/**
	 * handler receives only default-address replies from threadTask. obtain_handler is rebuilt by
	 * every threadObtainTask call.
	 */
	private Handler handler, obtain_handler;
	private TextView submit_order;
	private TextView use_hongbao;
	private String address_id;
	private String total_price;
	private String from_cart;
	private SharedPreferences sp;
	private boolean ok;
	private List<TextView> use_hongbao_list;
	private List<TextView> honbao_content_textView_list;
	/**
	 * One slot per row, appended by obtainHongBaoLeaveMessage. A slot holds an empty list until
	 * that row's bonus group loads. Submit scans every slot for checked buttons, so the refresh
	 * broadcast must clear it before rows are rebuilt.
	 */
	private List<List> big_list = new ArrayList<List>();
	private List<ShopCat> shopCat_list1;
	private ArrayList<String> goods_name_list;
	View childView;
	int childCount;
	/**
	 * These three codes travel as msg.what from the worker thread to obtain_handler. The handler
	 * compares them with if/else, not a switch.
	 */
	private int OBTAIN_LOGISTICS = 0;
	private int OBTAIN_HONGBAO = 1;
	private int SUBMIT_ORDER = 2;
	/**
	 * Overwritten at submit with one entry per row, "-1" meaning no bonus for that row.
	 */
	private String bonus="-1";
	private String message = "";
	private String spec_ids ="";
	private String pay_method;
	/**
	 * Stays "0" unless a station address radio is checked in the logistics section. That radio
	 * copies in the station_id of the matching Supliers entry.
	 */
	private String station_id = "0";
	private String doorToDoor ="0";
	/**
	 * Set true by the sm_radioButton broadcast and false by zt_radioButton. Submit reads it only
	 * when neither is_pick_goods nor from_cart is "1".
	 */
	private boolean goods_check;
	private double to_pri = 0;//设置商品总价
	private String province;
	/**
	 * One supplier domain per cart entry. Each is tested against the address province to flag
	 * cross-province shipping.
	 */
	private List<String> province_list = new ArrayList<String>();
	/**
	 * Keyed by a bonus's index inside a bonus group, not by row or bonus id. true means the button
	 * at that index is checked in some group.
	 */
	private HashMap<Integer, Boolean> check_map = new HashMap<Integer, Boolean>();
	private HashMap<Integer, String> hongbao_id = new HashMap<Integer, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog is started before the address request, and every branch of the
		// address handler closes it.
		dialog = new MyProgressDialog(this);
		dialog.initDialog();

		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_confirm_order_test);
		//读取session_id,获取默认地址
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		session_id = sp.getString("session_id", null);
		referee_mobile = sp.getString("referee_mobile", null);
		Log.e("ACE", "referee_mobile==>"+referee_mobile);
		
		//读取购物车商品的供货商地域，用于判断是否跨省物流
		Iterator<Entry<Integer, Object>> iter = ShopCartAdapter.shopcat_hashmap .entrySet().iterator();
		List<ShopCat> domain_shopCat_list = new ArrayList<ShopCat>();
		while (iter.hasNext()) {
			Entry<Integer, Object> entry = iter.next();
			domain_shopCat_list.add((ShopCat)entry.getValue());
		}
		for (int i = 0; i < domain_shopCat_list.size(); i++) {
			province_list.add(domain_shopCat_list.get(i).getGoods_supliers_domain());
		}
		//注册广播
		registerBoradcastReceiver();		
			
		// Views must be bound before the referee check below and before the address reply reaches
		// the handler.
		initView();
		
		//未绑定推荐人时显示推荐人电话输入框
		if ((referee_mobile!=null) && referee_mobile.equals("0")) {
			// Only users whose stored referee_mobile is "0" see the referee phone field. Submit
			// checks the same condition before reading it.
			referees_mobile_phone_layout.setVisibility(View.VISIBLE);
		}	
		//创建handler对象
		handler = new Handler() {
			// The Handler is created on the main thread in onCreate, so this runs on the UI thread
			// and may touch views.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = msg.getData().getString("result");
				try {
					JSONObject json = new JSONObject(result);
					String result_code = json.getString("result_code");
					// Any result_code other than "2" is read as carrying an address_info object.
					// "2" sends the user to set an address instead.
					if (!result_code.equals("2")) {
						JSONObject json1 = json.getJSONObject("data");
						JSONObject data = json1.getJSONObject("address_info");
						address_id = data.getString("address_id");
						order_top_name.setText(data.getString("consignee"));
						order_top_phone.setText(data.getString("mobile"));
						//获取省份名称给全局变量province
						province = data.getString("province");
						// province is kept in a field for the cross-province check below.
						order_top_address.setText(province+"\t"+ data.getString("city")+ "\t" + data.getString("district")
										+ "\t"+ data.getString("address_detail"));
						is_pick_goods = data.getString("is_pick_goods");
						is_shipping_home = data.getString("is_shipping_home");
						intent = getIntent();
						Log.e("ACE","province==>"+province);
						Log.e("ACE", "province_list==>"+province_list);
						for (int i = 0; i < province_list.size(); i++) {
							//商品所在地域不包含收货省份时提示跨省物流
							if (!province_list.get(i).contains(province)) {
								// The label is set if any entry's domain fails to contain the
								// province text. Example: domain "Guangdong Shenzhen" contains
								// "Guangdong" and passes. The label is not cleared here when all
								// entries pass.
								commdity_logistics_textView2.setText("[您有部分商品存在跨省物流]");
							}
						}
						//按默认地址加载商品列表
						from_cart=intent.getStringExtra("from_cart");
						
						// The adapter renders rows into mListView from the same cart map.
						// obtainHongBaoLeaveMessage must follow setCustomAdapter because it reads
						// the rows as children.
						adapter = new CustomAdapter(ConfirmOrderActivity.this,ShopCartAdapter.shopcat_hashmap,mListView,is_pick_goods, is_shipping_home,from_cart,address_id);
						mListView.setCustomAdapter(adapter);
						
						obtainHongBaoLeaveMessage(mListView);
						
						dialog.colseDialog();
						
						// The total is taken from the adapter items, not from the raw map. Price
						// and count strings are cleaned before parsing.
						for (int i = 0; i < adapter.getCount(); i++) {
							ShopCat mShopCat = (ShopCat) (adapter.getItem(i));
							String price = mShopCat.getPrice();
							Log.e("ACE", "price===>"+price);
							
							String num = mShopCat.getGoods_number();
							// Price text like "¥12.50" becomes 12.50 here: only the "¥" is stripped.
							double p = Double.parseDouble(price.replaceAll("¥", ""));
							int n = Integer.parseInt(num.replaceAll("x", ""));
							// to_pri accumulates across calls; the refresh broadcast resets it to
							// 0 before re-requesting the address, otherwise a reload would add the
							// cart total a second time. Example: two lines "¥12.50" x "x3" and
							// "¥8.00" x "x1" give 12.50*3 + 8*1 = 45.50.
							to_pri = to_pri + n * p;
						}
						// Shown rounded to two decimals, for example 45.5 displays as "合计：¥45.50".
						order_total_price.setText("合计：¥"+String.format("%.2f", to_pri));
						
					} else {
						dialog.colseDialog();
						// The dialog offers address settings or leaving this screen.
						showDialogSession("请前往设置您的地址");

					}
				} catch (JSONException e) {
					// On a parse failure only the dialog is closed. address_id stays null, so the
					// submit button does nothing.
					e.printStackTrace();
					dialog.colseDialog();
				}
			}
		};

		// 请求默认收货地址
		String url = HttpClientUtil.URL + "method=get_default_address"
				+ "&session_id=" + session_id;
		// The handler is assigned above before the thread starts, so the reply always has a
		// receiver.
		threadTask(url);
	}

	/**
	 * Walks the current child rows of listView. It stores each row's bonus button, bonus text,
	 * bonus container and message field at the row's index in four lists. It also appends an empty
	 * slot to big_list. The four lists are recreated on each call, but big_list is only appended
	 * to.
	 */
	private void obtainHongBaoLeaveMessage(CustomLinearLayout listView) {
		// The count is taken after setCustomAdapter has added the rows. A row added later would
		// have no bonus listener and no message slot.
		childCount = listView.getChildCount();
		honbao_content_linearLayout_list = new ArrayList<LinearLayout>();
		honbao_content_textView_list = new ArrayList<TextView>();
		leave_message_list = new ArrayList<EditText>();
		use_hongbao_list = new ArrayList<TextView>();
		for (int i = 0; i < childCount; i++) {
			childView = listView.getChildAt(i);
			use_hongbao = (TextView) childView.findViewById(R.id.use_hongbao);
			use_hongbao_list.add(use_hongbao);
			honbao_content_textView = (TextView) childView.findViewById(R.id.honbao_content_textView);
			honbao_content_textView_list.add(honbao_content_textView);
			honbao_content_linearLayout = (LinearLayout) childView.findViewById(R.id.honbao_content_linearLayout);
			honbao_content_linearLayout_list.add(honbao_content_linearLayout);
			// The row index travels through MyListener into threadObtainTask as position. The
			// bonus reply uses it to pick this row's views.
			use_hongbao.setOnClickListener(new MyListener(i));
			leave_message = (EditText) childView.findViewById(R.id.leave_message);
			leave_message_list.add(leave_message);
			// Each row has its slot in big_list; a loaded bonus group takes it.
			big_list.add(new ArrayList<CompoundButton>());
		}
	}

	/**
	 * Runs one GET off the main thread and posts the body under key "result". Every reply goes to
	 * the single address handler from onCreate.
	 */
	private void threadTask(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call stays on the worker thread. Only the Message crosses to the
				// main thread.
				String result = HttpClientUtil.queryStringForGet(url);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				// 发送消息 修改UI线程中的组件
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Binds the screen views and wires the buttons handled by onClick. It also sets the payment
	 * checkboxes to behave as a single choice.
	 */
	private void initView() {
		referees_mobile_phone_layout = (RelativeLayout) findViewById(R.id.referees_mobile_phone_layout);
		referees_mobile = (EditText) findViewById(R.id.referees_mobile);
		commdity_logistics_textView2 = (TextView) findViewById(R.id.commdity_logistics_textView2);
		commdity_logistics_content = (TextView) findViewById(R.id.commdity_logistics_content);
		orizontalScrollView_RelativeLayout = (RelativeLayout) findViewById(R.id.orizontalScrollView_RelativeLayout);

		ItemImage = (ImageView) findViewById(R.id.ItemImage);
		ItemImage.setOnClickListener(this);

		commdity_way_relative1 = (RelativeLayout) findViewById(R.id.commdity_way_relative1);
		horizontalScrollView_linear = (LinearLayout) findViewById(R.id.horizontalScrollView_linear);
		submit_order = (TextView) findViewById(R.id.submit_order);
		
		submit_order.setOnClickListener(this);
		logist_linear = (LinearLayout) findViewById(R.id.logist_linear);

		// Order matters: a box's list index plus one becomes pay_method at submit, so checkBox1
		// maps to "1".
		pay_check_list = new ArrayList<CheckBox>();

		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		pay_check_list.add(checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		pay_check_list.add(checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		pay_check_list.add(checkBox3);
		payMethod(pay_check_list);

		order_top_name = (TextView) findViewById(R.id.order_top_name);
		order_top_phone = (TextView) findViewById(R.id.order_top_phone);
		order_top_address = (TextView) findViewById(R.id.order_top_address);

		order_top_other_address = (TextView) findViewById(R.id.order_top_other_address);
		order_top_other_address.setOnClickListener(this);

		order_total_price = (TextView) findViewById(R.id.order_total_price);
		// Rows are added into this layout by CustomAdapter. obtainHongBaoLeaveMessage reads them
		// back from here.
		mListView = (CustomLinearLayout) findViewById(R.id.custom_listview);
	}

	/**
	 * 支付方式选择一个
	 */
	private void payMethod(final List<CheckBox> list) {

		// Unchecks every box except the first, before any listener is attached, so this reset
		// fires no listener.
		for (int i = 0; i < list.size(); i++) {
			if (i != 0) {
				list.get(i).setChecked(false);
			}
		}
		for (int i = 0; i < list.size(); i++) {
			final CheckBox box = list.get(i);
			// CompoundButton does not re-notify a button's own listener while it is running. So
			// unchecking box in the loop and rechecking it afterwards stay silent. The other boxes
			// get false and return.
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								for (int i = 0; i < list.size(); i++) {
									list.get(i).setChecked(false);
									list.get(i).setEnabled(true);
								}
								box.setChecked(true);
								// The chosen box is disabled so it cannot be unchecked by tapping
								// it. That keeps exactly one payment method selected after the
								// first choice.
								box.setEnabled(false);
							} else {
								return;
							}

						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_top_other_address:
			Intent intent = new Intent(ConfirmOrderActivity.this,SettingAddressActivity.class);
			startActivity(intent);
			break;

		case R.id.submit_order:
			// Nothing is submitted before the default address and its rows have loaded.
			if (address_id == null) {
				// address_id is set only by a successful address response, which also sets
				// is_pick_goods and from_cart used further down.
				break;
			}
			// bonus_id_list holds every checked bonus across all rows for the duplicate check.
			// line_bonus_list keeps exactly one value per row.
			final List<String> bonus_id_list =new ArrayList<String>();
			List<String> line_bonus_list = new ArrayList<String>();
			List<String> leavelist = new ArrayList<String>();
			
			List<String> goods_id_list = new ArrayList<String>();
			List<String> goods_num_list = new ArrayList<String>();
			List<String> spec_list = new ArrayList<String>();
			List<String> supplier_id_list = new ArrayList<String>();
			List<String> doorToDoor_list = new ArrayList<String>();
			
			
			//获取商品名称、规格等用于跳转.
			goods_name_list = new ArrayList<String>();
			// The cart is read again at submit time, so the parameters reflect the map's current
			// content.
			Iterator<Entry<Integer, Object>> iter1 = ShopCartAdapter.shopcat_hashmap .entrySet().iterator();
			shopCat_list1 = new ArrayList<ShopCat>();
			while (iter1.hasNext()) {
				Entry<Integer, Object> entry = iter1.next();
				shopCat_list1.add((ShopCat)entry.getValue());
			}
			//获取提交订单参数的数据
			for (int i = 0; i < shopCat_list1.size(); i++) {
 				goods_id_list.add(shopCat_list1.get(i).getGoods_id());
				goods_num_list.add(shopCat_list1.get(i).getGoods_number());
				goods_name_list.add(shopCat_list1.get(i).getName());
				Log.e("ACE", "AAA="+shopCat_list1.get(i).getGoods_attr_id());
				if (shopCat_list1.get(i).getGoods_attr_id()!=null) {
					spec_list.add(shopCat_list1.get(i).getGoods_attr_id());
				} else {
					// An entry without an attribute id contributes the two-character text "" so
					// each item keeps its slot. Example: ids "12" and null give spec_ids 12;"".
					spec_list.add("\"\"");
				}
 				supplier_id_list.add(shopCat_list1.get(i).getGoods_supliers_id());
			}
			
			//收集已选中的红包
			for (int i = 0; i < big_list.size(); i++) {
					List<CompoundButton> list = big_list.get(i);
					// Each row starts as "-1" and is replaced by the bonus_id of a checked button.
					// The checked button's index j is looked up in hongBao_list.
					line_bonus_list.add("-1");
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).isChecked()) {
							bonus_id_list.add(hongBao_list.get(j).getBonus_id());
							line_bonus_list.set(i, hongBao_list.get(j).getBonus_id());
						}
					}
			}

			//如果红包有重复使用的，即需要判断元素是否重复，list列表中的元素相同即返回false，提醒用户重新选择红包。
			if (JudgeElement(bonus_id_list)) {
				// Each cart line has one slot: its chosen bonus, or "-1". Example: 3 items with a
				// bonus chosen on the second only give "-1,2,-1".
				bonus = CommaPartition(line_bonus_list).toString();
				Log.e("ACE", "bonus==" + bonus);

				// Empty messages become the text "" so positions still match rows. Example: "fast"
				// and blank give "fast","".
				for (int i = 0; i < leave_message_list.size(); i++) {
					if (!leave_message_list.get(i).getText().toString().equals("")) {
						leavelist.add(leave_message_list.get(i).getText().toString());
					} else {
						leavelist.add("\"\"");
					}
				}

				message = CommaPartition(leavelist).toString(); 
				Log.e("ACE", "message==" + message);

				// is_pick_goods and from_cart are set by the default-address response, which the
				// check at the top of this case waits for. Door-to-door ("1") is used only when
				// neither flag is "1" and the delivery broadcast set goods_check.
				if (is_pick_goods.equals("1")) {
					for (int i = 0; i < shopCat_list1.size(); i++) {
						doorToDoor_list.add("0");
					}
				} else if (from_cart.equals("1")) {
					for (int i = 0; i < shopCat_list1.size(); i++) {
						doorToDoor_list.add("0");
					}
				} else if (goods_check) {
					for (int i = 0; i < shopCat_list1.size(); i++) {
						doorToDoor_list.add("1");
					}
				} else {
					for (int i = 0; i < shopCat_list1.size(); i++) {
						doorToDoor_list.add("0");
					}
				}
				doorToDoor = CommaPartition(doorToDoor_list).toString();
				Log.e("ACE", "doorToDoor==" + doorToDoor);

				// 支付方式选择
				for (int i = 0; i < pay_check_list.size(); i++) {
					if (pay_check_list.get(i).isChecked()) {
						// The last checked box wins. If none is checked, pay_method keeps its
						// earlier value, which is null before any submit.
						pay_method = i + 1 + "";
					}
				}
				Log.e("ACE", "pay_method==" + pay_method);
				
				// Ids, counts and specs use ";" while suppliers use ",". Example: ids 7 and 9 with
				// suppliers 3 and 3 give "7;9" and "3,3".
				String goods_ids = SemicolonPartition(goods_id_list).toString();
				String goods_will_buy_num = SemicolonPartition(goods_num_list).toString();
				spec_ids = SemicolonPartition(spec_list).toString();
				String suppliers = CommaPartition(supplier_id_list).toString();
				Log.e("ACE", "goods_ids==" + goods_ids);
				Log.e("ACE", "goods_will_buy_num==" + goods_will_buy_num);
				Log.e("ACE", "spec_ids==" + spec_ids);
				Log.e("ACE", "suppliers==" + suppliers);
				
				String referees_mobile_phone = "";
				//未绑定推荐人时，获取填写的推荐人电话
				if ((referee_mobile!=null) && referee_mobile.equals("0")) {
					// An empty field is allowed and omits recommend_tel. Any other length must be
					// 11 to pass the check that follows.
					referees_mobile_phone = referees_mobile.getText().toString();
					// Only a length of 0 or 11 is accepted. Any other length shows a dialog and
					// the order is not submitted.
					if ((referees_mobile_phone.length() == 0) || (referees_mobile_phone.length() == 11)) {} else {
						ShowDialog.showDialog("推荐人电话不正确", this);
						break;
					}
				}
				
				// Only session_id is in the URL. The rest travels in paramMap, whose non-null
				// value makes threadObtainTask use the POST branch.
				String url = HttpClientUtil.URL+"method=order_submit&session_id="+session_id;
				Map<String,String> paramMap = new HashMap<String, String>();
				
				if (!referees_mobile_phone.equals("")) {
					paramMap.put("recommend_tel",referees_mobile_phone);
				}
				paramMap.put("address_id", address_id);
				paramMap.put("bonus", bonus);
				paramMap.put("messages", message);
				paramMap.put("doorToDoor", doorToDoor);
				paramMap.put("from_cart", from_cart);
				paramMap.put("goods_ids", goods_ids);
				paramMap.put("goods_will_buy_num", goods_will_buy_num);
				paramMap.put("pay_method", pay_method);
				paramMap.put("spec_ids", spec_ids);
				paramMap.put("station_id", station_id);
				paramMap.put("suppliers", suppliers);
				Log.e("ACE","map参数==》" + paramMap);
				Log.e("ACE","提交地址==》" + HttpClientUtil.URL + "method=order_submit");
				dialog.initDialog();
				// position is ignored for SUBMIT_ORDER and passed as 0.
				threadObtainTask(url, SUBMIT_ORDER, 0, paramMap);
			} else {
				// Shown when JudgeElement finds the same bonus_id checked on two rows.
				ShowDialog.showDialog("红包选择有误，请重新选择", this);
			}
			break;
		case R.id.ItemImage: // 查看物流方式
			
			Iterator<Entry<Integer, Object>> iter = ShopCartAdapter.shopcat_hashmap.entrySet().iterator();
			List<ShopCat> shopCat_list = new ArrayList<ShopCat>();
			while (iter.hasNext()) {
				Entry<Integer, Object> entry = iter.next();
				shopCat_list.add((ShopCat)entry.getValue());
			}
			//判断商品是否来自同一供货商
			String str = shopCat_list.get(0).getGoods_supliers_id();
			// ok ends true only if every entry shares the first entry's supplier. Example: ids
			// "5","5","7" set ok false at index 2 and stop.
			for (int i = 0; i < shopCat_list.size(); i++) {
				if (str.equals(shopCat_list.get(i).getGoods_supliers_id())) {
					ok = true;
				} else {
					ok = false;
					break;
				}
			}
			//验证商品没有跨供货商
			if (ok) {
				supliers_id = shopCat_list.get(0).getGoods_supliers_id();
				// Supplier "0" shows the logistics text without a request.
				if (supliers_id.equals("0")) {//供货商ID为0时不查询物流
					commdity_logistics_content.setVisibility(View.VISIBLE);
				} else {
					// A single supplier id is queried with the current address_id. The reply's
					// data object is keyed by this same supplier_id string.
					String url = HttpClientUtil.URL+ "method=logistics_list"+ "&session_id=" + session_id
										+ "&supplier_ids="+ supliers_id + "&addr_id="+ address_id;
					dialog.initDialog();
					threadObtainTask(url, OBTAIN_LOGISTICS, 0, null);
				}
			} else {//存在跨供货商情况隐藏物流
				// Mixed suppliers show the logistics text and hide both station areas.
				commdity_logistics_content.setVisibility(View.VISIBLE);
				orizontalScrollView_RelativeLayout.setVisibility(View.GONE);
				logist_linear.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	//商品ID，商品Count，商品规格spec_ids之间用分号（;）进行分隔
	private StringBuilder SemicolonPartition(List<String> str_list) {
		// Puts ";" between items only, using flag to skip the separator before the first. Example:
		// [a,b,c] gives "a;b;c"; an empty list gives "".
		StringBuilder joined = new StringBuilder();

		boolean flag = false;
		for (String string : str_list) {
			if (flag) {
				joined.append(";");
			} else {
				flag = true;
			}
			joined.append(string);
		}
		return joined;
	}

	//提交订单参数之间的分割需要使用逗号（,）进行分隔
	private StringBuilder CommaPartition(List<String> str_list) {
		// Same joining as SemicolonPartition with ",". Example: ["-1","2","-1"] gives "-1,2,-1"; a
		// single item gives that item alone.
		StringBuilder joined = new StringBuilder();
		boolean flag = false;
		for (String string : str_list) {
			if (flag) {
				joined.append(",");
			} else {
				flag = true;
			}
			joined.append(string);
		}
		return joined;
	}

	/**
	 * 利用Set的不可重复性，遇到重复元素即停止，取集合的长度和list的长度对比，相同就不重复
	 */
	private Boolean JudgeElement(List<String> str_list) {
		// Lists of zero or one entry cannot hold a duplicate, so they pass at once.
		if (str_list.size() == 0 || str_list.size() == 1) {
			return true;
		}
		// The loop stops at the first repeat, leaving the set smaller than the list. Example:
		// ["3","5","3"] builds {3,5}; size 2 against 3 returns false.
		Set<String> set = new HashSet<String>();
		for (String ls : str_list) {
			if (set.contains(ls)) {
				break;
			} else {
				set.add(ls);
			}
		}
		if (set.size() == str_list.size()) {
			return true;
		}
		return false;
	}

	// 请求物流、红包或提交订单，paramMap为空时用GET，否则用POST
	private void threadObtainTask(final String url,final int cotent, final int position,final Map<String, String> paramMap) {
	
		// A new handler replaces obtain_handler on every call. The worker thread replies to the
		// handler made for its own request, so an overlapping request keeps its own position.
		obtain_handler = new Handler() {
			// Holds the station addresses of the district checked last. It is rebuilt on each
			// district choice.
			private List<String> logist_list;

			// GET replies carry "obtain_result" and POST replies carry "result". Logistics and
			// bonus requests pass a null map, and submit passes one, so each branch reads the key
			// its request produced.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// ***********************************获取物流方式
				if (msg.what == OBTAIN_LOGISTICS) {
					//加载信息给物流方式
					dialog.colseDialog();
					Bundle bundle = msg.getData();
					String result = bundle.getString("obtain_result");
					Log.e("ACE", "result==" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject jsonObject2 = jsonObject.getJSONObject("data");
						// The station array sits under data, keyed by the supplier id that onClick
						// stored before the request.
						JSONArray jsonArry = jsonObject2.getJSONArray(supliers_id);
						if (jsonArry.length() != 0) {
							supliers_list = new ArrayList<Supliers>();
							logist_linear.setVisibility(View.VISIBLE);
							commdity_logistics_content.setVisibility(View.GONE);
							orizontalScrollView_RelativeLayout.setVisibility(View.VISIBLE);
						
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject json = (JSONObject) jsonArry.opt(i);
								String station_id = json.getString("station_id");
								String logistics_id = json.getString("logistics_id");
								String province = json.getString("province");
								String city = json.getString("city");
								String district = json.getString("district");
								String address = json.getString("address");
								String telphone = json.getString("telphone");
								String mobilephone = json.getString("mobilephone");
								String logistics_name = json.getString("logistics_name");
								String supplier_id = json.getString("supplier_id");
								supliers_list.add(new Supliers(station_id, logistics_id, province, city, district, address,
												telphone, mobilephone, logistics_name,supplier_id));
							}

							// Districts are deduplicated in first-seen order. Example: stations in
							// A, B, A yield buttons A and B.
							List<String> district_list = new ArrayList<String>();
							for (int i = 0; i < supliers_list.size(); i++) {
								district_list.add(supliers_list.get(i).getDistrict());
							}
							List<String> unique_district_list = new ArrayList<String>();
							for (int i = 0; i < district_list.size(); i++) {
								if (!(unique_district_list.contains(district_list.get(i)))) {
									unique_district_list.add(district_list.get(i));
								}
							}
							List<RadioButton> logist_radio_list = new ArrayList<RadioButton>();
							// One horizontal RadioGroup makes the district choice exclusive.
							final RadioGroup gruop = new RadioGroup(ConfirmOrderActivity.this);
							gruop.setOrientation(LinearLayout.HORIZONTAL);

							for (int i = 0; i < unique_district_list.size(); i++) {
								final RadioButton radio = new RadioButton(ConfirmOrderActivity.this);
								radio.setText(unique_district_list.get(i));
								gruop.addView(radio);
								logist_radio_list.add(radio);
							}
							
							logsitRadioCheck(logist_radio_list);

							// A later logistics response replaces the districts shown before.
							horizontalScrollView_linear.removeAllViews();
							// The district group is the only child of the scroll area after this
							// line.
							horizontalScrollView_linear.addView(gruop);

						}else {
							// An empty station array shows the logistics text and hides the
							// district and station areas.
							commdity_logistics_content.setVisibility(View.VISIBLE);
							logist_linear.setVisibility(View.GONE);
							orizontalScrollView_RelativeLayout.setVisibility(View.GONE);
						}
					} catch (JSONException e1) {
						// The dialog was already closed above, so a parse failure leaves the views
						// as they were.
						e1.printStackTrace();
					}

					// ***************获取红包
				} else if (msg.what == OBTAIN_HONGBAO) {
					dialog.colseDialog();
					Bundle bundle = msg.getData();
					String result = bundle.getString("obtain_result");
					// position is the row index from MyListener, so this reply fills only that
					// row's bonus views.
					honbao_content_textView = honbao_content_textView_list.get(position);
					honbao_content_linearLayout = honbao_content_linearLayout_list.get(position);
					// A line whose bonuses are already listed keeps that list and its choice.
					if (honbao_content_linearLayout.getChildCount() != 0) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject jsonObject2 = jsonObject.getJSONObject("data");
						JSONArray jsonArry = jsonObject2.getJSONArray("bouns_info");
						if (jsonArry.length() != 0) {
							
							Log.e("ACE","honbao_content_linearLayout===222"+honbao_content_linearLayout);
							
							// hongBao_list is replaced by each non-empty bonus response. Submit
							// resolves checked indices against this latest list.
							hongBao_list = new ArrayList<HongBao>();
							honbao_content_textView.setVisibility(View.GONE);
							honbao_content_linearLayout.setVisibility(View.VISIBLE);
							
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject json = (JSONObject) jsonArry.opt(i);
								String bonus_sn = json.getString("bonus_sn");
								String bonus_id = json.getString("bonus_id");
								String order_id = json.getString("order_id");
								String add_time = json.getString("add_time");
								String valid_days = json.getString("valid_days");
								String type_name = json.getString("type_name");
								String type_money = json.getString("type_money");
								String min_goods_amount = json.getString("min_goods_amount");
								String use_end_date = json.getString("use_end_date");
								String status = json.getString("status");
								String use_enddate = json.getString("use_enddate");

								hongBao_list.add(new HongBao(bonus_sn, bonus_id, order_id, add_time, valid_days, type_name,
										type_money, min_goods_amount, use_end_date, status, use_enddate));
							}

							// radio_list is also replaced per response. RadioCheckListener reaches
							// it by index.
							radio_list = new ArrayList<RadioButton>();
							RadioGroup gruop = new RadioGroup(ConfirmOrderActivity.this);

							for (int i = 0; i < hongBao_list.size(); i++) {
								String newstring = hongBao_list.get(i).getType_name()
										+ "[¥" + hongBao_list.get(i).getType_money()+ "]";
								radio = new RadioButton(ConfirmOrderActivity.this);
								radio.setText(newstring);
								radio.setTextColor(getResources().getColor(R.color.red));
								gruop.addView(radio);
								radio_list.add(radio);
								
								// Indices not yet in check_map are seeded with false. This means
								// RadioCheckListener's unboxing of check_map.get always finds a
								// value for indices in this group.
								if (check_map.get(i) == null) {
									check_map.put(i,false);
								}
							} 
							// The group takes its line's slot in big_list, which submit scans.
							big_list.set(position, radio_list);

							// A line's group is built once (a repeat tap returns above), so it is
							// attached here. radio_list, which RadioCheckListener uses, is the
							// group of the line loaded last.
							if (honbao_content_linearLayout.getChildCount() == 0) {
								Log.e("ACE","honbao_content_linearLayout===333"+honbao_content_linearLayout);
								honbao_content_linearLayout.addView(gruop);
							}
							
							// Each button's listener gets its index in the group, which is the key
							// used in check_map.
							for (int j = 0; j < radio_list.size(); j++) {
								radio = radio_list.get(j);
								radio.setOnCheckedChangeListener(new RadioCheckListener(j));
							}
						} else {
							
							Log.e("ACE","honbao_content_linearLayout===111"+honbao_content_linearLayout);
							
							// No bonuses: the text is shown and the container stays hidden.
							honbao_content_textView.setVisibility(View.VISIBLE);
							honbao_content_linearLayout.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// **********************提交订单
				} else if (msg.what == SUBMIT_ORDER) {	
					List<String> order_sns_list = new ArrayList<String>();
					List<String> order_id_list = new ArrayList<String>();
					List<Double> order_amount_list = new ArrayList<Double>();
					Log.e("ACE","AAAAA");
					Bundle bundle = msg.getData();
					String result = bundle.getString("result");
					Log.e("ACE","result==764"+ result);
					try {
						JSONObject json = new JSONObject(result);
						String result_code = json.getString("result_code");
						// Only "0" is a success. Other codes show the server's result_message.
						if (result_code.equals("0")) {
							JSONObject json2 = json.getJSONObject("data");
							String pay_log_id = json2.getString("pay_log_id");

							// order_sns, order_id and order_amount are read as parallel arrays and
							// joined or summed separately.
							JSONArray jsonArry = json2.getJSONArray("order_sns");
							for (int i = 0; i < jsonArry.length(); i++) {
								// The order numbers are cast to String, the amounts are read as
								// numbers with any fraction, and the IDs are converted with
								// toString(). A response carrying another JSON type for the order
								// numbers causes a ClassCastException.
								order_sns_list.add((String) jsonArry.opt(i));
							}

							JSONArray jsonArry1 = json2.getJSONArray("order_id");
							for (int i = 0; i < jsonArry1.length(); i++) {
								order_id_list.add(jsonArry1.opt(i).toString());
							}

							JSONArray jsonArry2 = json2.getJSONArray("order_amount");
							for (int i = 0; i < jsonArry2.length(); i++) {
								order_amount_list.add(jsonArry2.optDouble(i));
							}
							Log.e("ACE","pay_log_id=="+ pay_log_id);
							Log.e("ACE", "order_sns_list=="+ order_sns_list);
							Log.e("ACE", "order_id_list=="+ order_id_list);
							Log.e("ACE", "order_amount_list=="+ order_amount_list);
							
							String order_sns = CommaPartition(order_sns_list).toString();
							String order_id = CommaPartition(order_id_list).toString();
							
							// The total passed to the details page is the server's sum of order
							// amounts, not to_pri. Example: amounts [30, 14.5] give "44.50".
							double total_price = 0;
							for (int i = 0; i < order_amount_list.size(); i++) {
								total_price =	total_price+order_amount_list.get(i);
							}
							
							// The details screen gets the goods names in a "goods_info" bundle,
							// plus pay_log_id, joined order numbers and ids, pay_method and the
							// formatted total.
							intent = new Intent(ConfirmOrderActivity.this,OrderDetailsActivity.class);
							Bundle bundle1 = new Bundle();
							bundle1.putStringArrayList("goods_name", goods_name_list);
							intent.putExtra("goods_info", bundle1);
							
							intent.putExtra("pay_log_id", pay_log_id);
							intent.putExtra("order_sns", order_sns);
							intent.putExtra("pay_method", pay_method);
							intent.putExtra("total_price", String.format("%.2f", total_price));
							intent.putExtra("order_id", order_id);
							startActivity(intent);
							dialog.colseDialog();
						} else {
							// The dialog is closed after the failure message is shown, on this
							// branch and on the parse-failure branch.
							String result_message = json.getString("result_message");
							ShowDialog.showDialog("对不起，订单提交失败！"+ result_message, ConfirmOrderActivity.this);
							dialog.colseDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.colseDialog();
						ShowDialog.showDialog("对不起，订单提交失败！", ConfirmOrderActivity.this);
					}
				}
			}
			// Wires each district radio. Checking one rebuilds logist_linear with one radio per
			// station address in that district. Checking an address copies the matching station_id
			// into the field sent at submit.
			private void logsitRadioCheck(List<RadioButton> logist_radio_list) {
				for (int i = 0; i < logist_radio_list.size(); i++) {
					final RadioButton radio = logist_radio_list.get(i);
					radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if (isChecked) {
										// Cleared so only the current district's addresses are
										// shown.
										logist_linear.removeAllViews();
										String str = radio.getText().toString();
										logist_list = new ArrayList<String>();
										for (int j = 0; j < supliers_list.size(); j++) {
											if (supliers_list.get(j).getDistrict().equals(str)) {
												logist_list.add(supliers_list.get(j).getAddress());
											}
										}

										final RadioGroup gruop = new RadioGroup(ConfirmOrderActivity.this);
										for (int j = 0; j < logist_list.size(); j++) {
											final RadioButton radio1 = new RadioButton(ConfirmOrderActivity.this);
											radio1.setText(logist_list.get(j));
											gruop.addView(radio1);

											radio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
														@Override
														public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
															String str = radio1.getText().toString();
															if (isChecked) {
																// If two stations share an address, the last match
																// in supliers_list sets station_id.
																for (int k = 0; k < supliers_list.size(); k++) {
																	if (str.equals(supliers_list.get(k).getAddress())) {
																		station_id = supliers_list.get(k).getStation_id();
																	}
																}
																Log.e("ACE","station_id=="+ station_id);
															} else {
																return;
															}
														}
													});
										}
										logist_linear.addView(gruop);
									}
									// Runs on both check and uncheck, logging whatever logist_list
									// holds.
									Log.e("ACE", "logist_list=="+ logist_list);

								}
							});
				}
			}
		};

		// Captured now, because a later threadObtainTask call may replace obtain_handler before
		// this thread finishes.
		final Handler reply_handler = obtain_handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null paramMap selects GET and the "obtain_result" key. Otherwise the request
				// is a POST with this activity passed along, and the reply goes under "result".
				if (paramMap == null) {
					String obtain_result = HttpClientUtil.queryStringForGet(url);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("obtain_result", obtain_result);
					msg.what = cotent;
					msg.setData(data);
					reply_handler.sendMessage(msg);
				}else {
					String result = HttpClientUtil.getSourceResult(url,paramMap,ConfirmOrderActivity.this);
					Log.e("ACE", "RESULT463==="+result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					msg.what = cotent;
					msg.setData(bundle);
					reply_handler.sendMessage(msg);
				}

			}
		}).start();
	}

	private void registerBoradcastReceiver() {
		// Registered in onCreate and unregistered in onDestroy. The three actions reload the page
		// or switch the delivery mode.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("Order_Refrense");
		myIntentFilter.addAction("sm_radioButton");
		myIntentFilter.addAction("zt_radioButton");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 创建BroadcastReceiver
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A receiver registered without a Handler runs on the main thread, so it may change
			// views directly.
			String action = intent.getAction();
			
			// 如果是刷新订单页面
			if (action.equals("Order_Refrense")) {
				// Clearing the rows, their bonus groups and used flags, and setting to_pri to 0
				// before re-requesting keeps a second load from duplicating rows, submitting
				// bonuses of removed rows, or adding the price twice.
				mListView.removeAllViews();
				// check_map is cleared with big_list so stale used flags do not block bonuses on
				// the new rows.
				big_list.clear();
				check_map.clear();
				commdity_logistics_content.setVisibility(View.GONE);
				orizontalScrollView_RelativeLayout.setVisibility(View.GONE);
				// 重新请求默认收货地址
				String url = HttpClientUtil.URL + "method=get_default_address"+ "&session_id=" + session_id;
				dialog.initDialog();
				to_pri = 0;
				threadTask(url);
			// 送货上门的广播
			} else if (action.equals("sm_radioButton")) {
				// Door-to-door delivery hides the station selection and logistics text.
				commdity_way_relative1.setVisibility(View.GONE);
				orizontalScrollView_RelativeLayout.setVisibility(View.GONE);
				commdity_logistics_content.setVisibility(View.GONE);
				goods_check = true;
			// 自提广播
			} else if (action.equals("zt_radioButton")) {
				// Pick-up shows the station section again and clears goods_check, so submit sends
				// all "0".
				commdity_way_relative1.setVisibility(View.VISIBLE);
				goods_check = false;
			}
			}
	};

	// dialog框
	private void showDialogSession(String string) {
		// The dialog cannot be dismissed by back. One button opens address settings and leaves
		// this screen open; the other finishes this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(string).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(ConfirmOrderActivity.this,SettingAddressActivity.class);
						startActivity(intent);
					}
				}).setNegativeButton("返回",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ConfirmOrderActivity.this.finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// 该use_hongbao内部类，点击选择红包使用
	private class MyListener implements OnClickListener {
		/**
		 * The row this bonus button belongs to. It is passed as position so the reply fills that
		 * row.
		 */
		int mPosition;

		public MyListener(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(View v) {
			Log.e("ACE", "use_hongbao=="+mPosition);
			// Every row requests the same list, filtered by used=0 and overdue=0. Only the target
			// row differs.
			String url = HttpClientUtil.URL + "method=bonus_list"+ "&session_id=" + session_id+"&used=0&overdue=0";
			dialog.initDialog();
			// 获取红包数据
			threadObtainTask(url, OBTAIN_HONGBAO, mPosition, null);
		}
	}

	/**
	 * Tracks which bonus index is checked across groups. A second check of an index already
	 * flagged disables the button at that index in radio_list and shows a warning.
	 */
	private class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * Index of the button inside its bonus group, matching the check_map key.
		 */
		int mPosition;

		public RadioCheckListener(int inPosition) {
			mPosition = inPosition;
		}
		
		@Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// A bonus already flagged in check_map disables the button at that index in
				// radio_list (the group of the line loaded last) and shows a warning. The button
				// itself stays checked, and the duplicate is caught again by JudgeElement
				// on submit.
				if (check_map.get(mPosition)) {
					radio_list.get(mPosition).setEnabled(false);
					ShowDialog.showDialog("红包只能用一次，请您不要选择相同的红包！", ConfirmOrderActivity.this);
				}else {
					Log.e("ACE", "hongbao_id==="+hongbao_id);
					check_map.put(mPosition, true);
					Log.e("ACE", "check_map==11"+check_map);
				}
			}else {
				// Unchecking clears the flag for this index and re-enables the button at that
				// index in radio_list.
				check_map.put(mPosition, false);
				radio_list.get(mPosition).setEnabled(true);
				Log.e("ACE", "check_map==22"+check_map);
			}
        }

    }
	
	@Override
	protected void onDestroy() {
		Log.e("ACE", "onDestroy");
		super.onDestroy();
		intent = new Intent("Refrense_shopcat");
		// Sent on every destroy so a listener for Refrense_shopcat can reload the cart. The
		// receiver is unregistered after it.
		sendBroadcast(intent);
		
		// 注销BroadcastReceiver
		unregisterReceiver(mBroadcastReceiver);
	}
}
