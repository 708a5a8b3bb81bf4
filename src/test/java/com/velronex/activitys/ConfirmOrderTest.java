package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velronex.testing.MallHost;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Confirm and submit an order, from the cart and from 立即购买. */
@Config(qualifiers = "w360dp-h1000dp")
public class ConfirmOrderTest extends MallHost {

	@Test
	public void fromCartSubmitsOneOrderPerSupplier() {
		login("13800000001", "123456");
		api("add_cart&goods_id=10&goods_num=1&spec_id=0"); // 上海 supplier 2, ¥82
		ConfirmOrderActivity co = fromCart(3);
		String screen = texts(co.getWindow().getDecorView());
		assertTrue(screen, screen.contains("张三\n13800000001\n收货地址：\n广东省\t广州市\t天河区\t天河路100号\n"));
		assertEquals(3, ((ViewGroup) co.findViewById(R.id.custom_listview)).getChildCount());
		assertTrue(screen, screen.contains("壳牌喜力HX5 10W-40 矿物机油\n¥45.00\nx2\n配送方式：\n普通物流配送\n"));
		assertTrue(screen, screen.contains("美孚黑霸王 20W-50 柴机油\n¥82.00\nx1\n"));
		assertTrue(screen, screen.contains("[您有部分商品存在跨省物流]") && screen.contains("合计：¥592.00"));
		assertEquals(View.GONE, co.findViewById(R.id.referees_mobile_phone_layout).getVisibility());
		co.findViewById(R.id.ItemImage).performClick(); // mixed suppliers
		View way = co.findViewById(R.id.commdity_way_relative1); // the rows hold the same ids (for ConfirmOrderAdapter)
		assertEquals(View.VISIBLE, way.findViewById(R.id.commdity_logistics_content).getVisibility());

		line(co, 0, R.id.use_hongbao).performClick();
		waitFor(() -> bonus(co, 0, 1) != null);
		assertEquals("满100减10元红包[¥10]\n满300减30元红包[¥30]\n", texts(line(co, 0, R.id.honbao_content_linearLayout)));
		bonus(co, 0, 1).performClick();
		((EditText) line(co, 0, R.id.leave_message)).setText("周末送货");
		co.findViewById(R.id.submit_order).performClick();
		OrderDetailsActivity details = details();
		String shown = texts(details.getWindow().getDecorView());
		String sns = details.getIntent().getStringExtra("order_sns");
		assertTrue(sns, sns.matches("\\d{14},\\d{14}"));
		assertTrue(shown, shown.contains("订单号：" + sns + "\n壳牌喜力HX5 10W-40 矿物机油\n美孚1号 0W-40 全合成机油\n美孚黑霸王 20W-50 柴机油\n"));
		assertTrue(shown, shown.contains("支付方式：微信支付\n订单总价：¥562")); // 510 - 30 + 82
		assertTrue(api("get_all_cart").contains("\"cart_list\":[]"));
		assertFalse(api("bonus_list&used=0&overdue=0").contains("满300减30"));
		String order = api("order_detail&order_id=" + details.getIntent().getStringExtra("order_id").split(",")[0]);
		assertTrue(order, order.contains("\"postscript\":\"周末送货\""));
	}

	@Test
	public void buyNowChoosesDeliveryStationAndPayMethod() {
		login("13800000001", "123456");
		api("add_cart&goods_id=20&goods_num=2&spec_id=0");
		ConfirmOrderActivity co = buyNow("20"); // 3M 轮胎光亮剂, supplier 1 (广州), ¥42
		String screen = texts(co.getWindow().getDecorView());
		assertTrue(screen, screen.contains("3M 轮胎光亮剂\n¥42.00\nx1\n配送方式：\n送货上门\n自提\n"));
		assertTrue(screen, screen.contains("合计：¥42.00") && !screen.contains("跨省"));
		View stations = co.findViewById(R.id.commdity_way_relative1); // the rows hold the same ids
		assertEquals(View.GONE, stations.getVisibility());
		line(co, 0, R.id.zt_radioButton).performClick();
		waitFor(() -> stations.getVisibility() == View.VISIBLE);

		co.findViewById(R.id.ItemImage).performClick();
		ViewGroup districts = stations.findViewById(R.id.horizontalScrollView_linear);
		waitFor(() -> districts.getChildCount() == 1);
		assertEquals("天河区\n白云区\n", texts(districts));
		((ViewGroup) districts.getChildAt(0)).getChildAt(0).performClick();
		ViewGroup list = stations.findViewById(R.id.logist_linear);
		assertEquals("天河区体育西路8号\n天河区中山大道西18号\n", texts(list));
		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();

		CheckBox wx = co.findViewById(R.id.checkBox1), cash = co.findViewById(R.id.checkBox3);
		assertTrue(wx.isChecked());
		cash.performClick();
		assertFalse(wx.isChecked());
		assertTrue(cash.isChecked() && !cash.isEnabled() && wx.isEnabled());
		co.findViewById(R.id.submit_order).performClick();
		OrderDetailsActivity details = details();
		assertTrue(texts(details.getWindow().getDecorView()).contains("支付方式：货到付款\n订单总价：¥42"));
		String order = api("order_detail&order_id=" + details.getIntent().getStringExtra("order_id"));
		assertTrue(order, order.contains("\"pay_id\":\"3\"") && order.contains("\"station_id\":\"2\"")
				&& order.contains("\"door_to_door\":\"0\""));
		assertTrue(api("get_all_cart").contains("\"goods_id\":\"20\"")); // not from the cart: the line stays
	}

	@Test
	public void theSameBonusOnTwoLinesIsRefused() {
		login("13800000001", "123456");
		ConfirmOrderActivity co = fromCart(2);
		co.findViewById(R.id.ItemImage).performClick(); // supplier "0": no logistics
		assertEquals(View.VISIBLE, co.findViewById(R.id.commdity_way_relative1).findViewById(R.id.commdity_logistics_content).getVisibility());
		for (int i = 0; i < 2; i++) {
			final int n = i;
			line(co, i, R.id.use_hongbao).performClick();
			waitFor(() -> bonus(co, n, 0) != null);
			bonus(co, i, 0).performClick();
		}
		assertEquals("红包只能用一次，请您不要选择相同的红包！", message());
		co.findViewById(R.id.submit_order).performClick();
		assertEquals("红包选择有误，请重新选择", message());
		settle(300);
		assertNull(nextStarted());
		bonus(co, 1, 1).performClick();
		co.findViewById(R.id.submit_order).performClick();
		assertTrue(texts(details().getWindow().getDecorView()).contains("订单总价：¥470")); // 510 - 10 - 30
	}

	@Test
	public void noAddressLeadsToSettingItThenTheRefereePhone() {
		login("13800000002", "654321");
		CommodityActivity goods = open(new Intent(app(), CommodityActivity.class).putExtra("goods_id", "20"));
		waitFor(() -> "¥42.00".contentEquals(((TextView) goods.findViewById(R.id.price_textView)).getText()));
		buyNow(goods);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("请前往设置您的地址", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(SettingAddressActivity.class.getName(), next().getComponent().getClassName());

		api("add_address&consignee=Wang&mobile=13800000002&address_detail=1&zipcode=510000&address_area="
				+ URLEncoder.encode("广东省广州市天河区", StandardCharsets.UTF_8));
		ConfirmOrderActivity again = buyNow(goods);
		waitFor(() -> texts(again.getWindow().getDecorView()).contains("Wang"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.referees_mobile_phone_layout).getVisibility());
		EditText referee = again.findViewById(R.id.referees_mobile);
		referee.setText("1380000");
		again.findViewById(R.id.submit_order).performClick();
		assertEquals("推荐人电话不正确", message());
		settle(300); // not posted
		assertEquals("推荐人电话不正确", message());
		referee.setText("13800000001");
		again.findViewById(R.id.submit_order).performClick();
		assertTrue(texts(details().getWindow().getDecorView()).contains("订单总价：¥42"));
	}

	private ConfirmOrderActivity fromCart(int lines) {
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		tabs.findViewById(R.id.main_tab_message).performClick();
		ShopCatActivity cart = (ShopCatActivity) tabs.getCurrentActivity();
		ListView list = ((PullToRefreshListView) cart.findViewById(R.id.shop_cat_listView)).getRefreshableView();
		waitFor(() -> checkBoxes(list).size() == lines);
		for (View cb : checkBoxes(list)) {
			cb.performClick();
		}
		waitFor(() -> !texts(cart.getWindow().getDecorView()).contains("合计：¥0.00"));
		cart.findViewById(R.id.go_pay).performClick();
		ConfirmOrderActivity co = open(nextStarted());
		waitFor(() -> ((ViewGroup) co.findViewById(R.id.custom_listview)).getChildCount() == lines);
		return co;
	}

	private static List<View> checkBoxes(ListView list) {
		List<View> boxes = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.cb) != null) {
				boxes.add(list.getChildAt(i).findViewById(R.id.cb));
			}
		}
		return boxes;
	}

	private ConfirmOrderActivity buyNow(String goodsId) {
		CommodityActivity goods = open(new Intent(app(), CommodityActivity.class).putExtra("goods_id", goodsId));
		waitFor(() -> ((TextView) goods.findViewById(R.id.price_textView)).getText().length() > 0);
		ConfirmOrderActivity co = buyNow(goods);
		waitFor(() -> ((ViewGroup) co.findViewById(R.id.custom_listview)).getChildCount() == 1);
		return co;
	}

	private static ConfirmOrderActivity buyNow(CommodityActivity goods) {
		goods.findViewById(R.id.immediately_shop).performClick();
		return open(nextStarted());
	}

	private static Intent next() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	private static OrderDetailsActivity details() {
		return open(next());
	}

	private static View line(Activity co, int i, int id) {
		return ((ViewGroup) co.findViewById(R.id.custom_listview)).getChildAt(i).findViewById(id);
	}

	/** The j-th bonus listed under line i, or null before the list is loaded. */
	private static TextView bonus(Activity co, int i, int j) {
		ViewGroup box = (ViewGroup) line(co, i, R.id.honbao_content_linearLayout);
		return box.getChildCount() == 0 ? null : (TextView) ((ViewGroup) box.getChildAt(0)).getChildAt(j);
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void submitBeforeAnAddressIsSetPostsNothing() {
		login("13800000002", "654321");
		CommodityActivity goods = open(new Intent(app(), CommodityActivity.class).putExtra("goods_id", "20"));
		waitFor(() -> ((TextView) goods.findViewById(R.id.price_textView)).getText().length() > 0);
		ConfirmOrderActivity co = buyNow(goods);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		co.findViewById(R.id.submit_order).performClick();
		settle(300);
		assertNull(nextStarted());
	}

	@Test
	public void aPriceWithCentsKeepsItsCentsInTheTotalAndTheOrder() {
		login("13800000001", "123456");
		ConfirmOrderActivity co = buyNow("24"); // ¥39.50
		assertTrue(texts(co.getWindow().getDecorView()).contains("合计：¥39.50"));
		co.findViewById(R.id.submit_order).performClick();
		assertTrue(texts(details().getWindow().getDecorView()).contains("订单总价：¥39.50"));
	}

	@Test
	public void eachLineSendsItsOwnBonusAfterAReload() {
		login("13800000001", "123456");
		api("add_cart&goods_id=10&goods_num=2&spec_id=0"); // 上海 supplier 2, ¥164
		ConfirmOrderActivity co = fromCart(3);
		line(co, 0, R.id.use_hongbao).performClick();
		waitFor(() -> bonus(co, 0, 1) != null);
		bonus(co, 0, 1).performClick(); // 满300减30, then the rows reload (another address was chosen)
		app().sendBroadcast(new Intent("Order_Refrense"));
		ViewGroup rows = co.findViewById(R.id.custom_listview);
		waitFor(() -> rows.getChildCount() == 3 && bonus(co, 0, 0) == null);
		line(co, 2, R.id.use_hongbao).performClick();
		waitFor(() -> bonus(co, 2, 0) != null);
		bonus(co, 2, 0).performClick(); // 满100减10 on the 上海 line only
		co.findViewById(R.id.submit_order).performClick();
		OrderDetailsActivity details = details();
		assertTrue(texts(details.getWindow().getDecorView()).contains("订单总价：¥664")); // 510 + 164 - 10
		String second = api("order_detail&order_id=" + details.getIntent().getStringExtra("order_id").split(",")[1]);
		assertTrue(second, second.contains("\"bonus\":\"10.00\""));
	}

	@Test
	public void anotherAddressShowsItsOwnDistricts() {
		login("13800000001", "123456");
		ConfirmOrderActivity co = buyNow("20"); // supplier 1 has stations in 广东 and 上海
		ViewGroup districts = co.findViewById(R.id.commdity_way_relative1).findViewById(R.id.horizontalScrollView_linear);
		co.findViewById(R.id.ItemImage).performClick();
		waitFor(() -> texts(districts).equals("天河区\n白云区\n"));
		api("set_default_address&address_id=2"); // 李四, 上海, as the address screen sets it
		app().sendBroadcast(new Intent("Order_Refrense"));
		waitFor(() -> texts(co.getWindow().getDecorView()).contains("李四"));
		co.findViewById(R.id.ItemImage).performClick();
		waitFor(() -> texts(districts).equals("浦东新区\n"));
	}
}
