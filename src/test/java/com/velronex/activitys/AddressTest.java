package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velronex.testing.MallHost;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AddressTest extends MallHost {
	private static ListView list(SettingAddressActivity a) {
		return (ListView) a.findViewById(R.id.setting_address_listView);
	}

	/** The address list's row i once the list shows n rows. */
	private static View row(SettingAddressActivity a, int n, int i) {
		waitFor(() -> list(a).getChildCount() == n && list(a).getAdapter().getCount() == n);
		return list(a).getChildAt(i);
	}

	private static SettingAddressActivity fromCentre() {
		login("13800000001", "123456");
		open(MyMCMPActivity.class).findViewById(R.id.my_select_area3).performClick();
		return open(nextStarted());
	}

	private static final int[] FIELDS = { R.id.argument_address_name, R.id.argument_address_phone, R.id.argument_address_area,
			R.id.argument_address_detail, R.id.argument_address_zipcode };

	private static EditText field(ArgumentAddressActivity a, int i) {
		return (EditText) a.findViewById(FIELDS[i]);
	}

	private static String dialog() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void chosenAddressBecomesDefaultAndConfirmOrderReloadsIt() {
		login("13800000001", "123456");
		ShopCatActivity cart = open(ShopCatActivity.class);
		app().sendBroadcast(new Intent("Refrense_shopcat")); // as the cart tab does
		waitFor(() -> cart.findViewById(R.id.cb) != null);
		cart.findViewById(R.id.cb).performClick();
		waitFor(() -> ((TextView) cart.findViewById(R.id.shop_cat_totalprice)).getText().toString().equals("合计：¥0.00") == false);
		cart.findViewById(R.id.go_pay).performClick();
		ConfirmOrderActivity order = open(nextStarted());
		TextView name = (TextView) order.findViewById(R.id.order_top_name);
		waitFor(() -> name.getText().toString().equals("张三"));
		order.findViewById(R.id.order_top_other_address).performClick();
		SettingAddressActivity settings = open(nextStarted());

		View first = row(settings, 2, 0), second = row(settings, 2, 1);
		assertTrue(texts(first), texts(first).contains("张三\n13800000001\n广东省\t广州市\t天河区\t天河路100号"));
		assertTrue(texts(second), texts(second).contains("李四"));
		assertTrue(((RadioButton) first.findViewById(R.id.setting_adress_radioButton)).isChecked());
		second.findViewById(R.id.setting_adress_radioButton).performClick();
		waitFor(() -> !((RadioButton) list(settings).getChildAt(0).findViewById(R.id.setting_adress_radioButton)).isChecked());

		settings.onBackPressed();
		waitFor(settings::isFinishing);
		waitFor(() -> name.getText().toString().equals("李四"));
		assertEquals("上海市\t上海市\t浦东新区\t世纪大道200号", ((TextView) order.findViewById(R.id.order_top_address)).getText().toString());
	}

	@Test
	public void confirmedDeleteRemovesTheAddressAndAnEmptyListJustCloses() {
		SettingAddressActivity settings = fromCentre();
		row(settings, 2, 1).findViewById(R.id.delete_address).performClick();
		assertEquals("确定删除该地址吗？", dialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, list(settings).getAdapter().getCount());

		row(settings, 2, 1).findViewById(R.id.delete_address).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(texts(row(settings, 1, 0)).contains("张三"));
		waitFor(() -> !api("get_all_address").contains("李四"));

		row(settings, 1, 0).findViewById(R.id.delete_address).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> api("get_all_address").contains("\"all_address_info\":[]"));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theChoiceStaysOnItsAddressWhenARowAboveIsDeleted() {
		login("13800000001", "123456");
		api("add_address&mobile=13800000021&address_detail=1&zipcode=610000&consignee=" + URLEncoder.encode("王五", StandardCharsets.UTF_8)
				+ "&address_area=" + URLEncoder.encode("四川省成都市武侯区", StandardCharsets.UTF_8));
		SettingAddressActivity settings = fromCentre();
		row(settings, 3, 1).findViewById(R.id.setting_adress_radioButton).performClick(); // 李四
		row(settings, 3, 0).findViewById(R.id.delete_address).performClick(); // 张三
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(((RadioButton) row(settings, 2, 0).findViewById(R.id.setting_adress_radioButton)).isChecked());
		assertFalse(((RadioButton) row(settings, 2, 1).findViewById(R.id.setting_adress_radioButton)).isChecked());
		settings.onBackPressed();
		waitFor(settings::isFinishing);
		assertTrue(api("get_all_address"), api("get_all_address").matches(".*\\{[^}]*\"consignee\":\"李四\"[^}]*\"is_default\":\"1\".*"));
	}

	@Test
	public void addAndEditSaveOnTheServerAndTheListReloads() {
		SettingAddressActivity settings = fromCentre();
		row(settings, 2, 0);
		settings.findViewById(R.id.setting_address_button).performClick();
		ArgumentAddressActivity add = open(nextStarted());
		assertEquals("", field(add, 0).getText().toString());
		String[] fields = { "王五", "13800000021", "四川省成都市武侯区", "人民南路300号" };
		for (int i = 0; i < 4; i++) {
			field(add, i).setText(fields[i]);
		}
		add.findViewById(R.id.argument_address_save).performClick();
		assertEquals("请填写完整的收货地址", dialog());
		settle(300);
		assertFalse(api("get_all_address").contains("王五"));

		field(add, 4).setText("610000");
		add.findViewById(R.id.argument_address_save).performClick();
		waitFor(add::isFinishing);
		assertTrue(texts(row(settings, 3, 2)).contains("王五\n13800000021\n四川省\t成都市\t武侯区\t人民南路300号"));

		row(settings, 3, 1).findViewById(R.id.edit_address).performClick();
		ArgumentAddressActivity edit = open(nextStarted());
		assertEquals("上海市上海市浦东新区", field(edit, 2).getText().toString());
		assertEquals("200120", field(edit, 4).getText().toString());
		field(edit, 3).setText("世纪大道201号");
		edit.findViewById(R.id.argument_address_save).performClick();
		waitFor(edit::isFinishing);
		waitFor(() -> texts(list(settings)).contains("李四\n13800000011\n上海市\t上海市\t浦东新区\t世纪大道201号"));
		assertEquals(3, list(settings).getAdapter().getCount());
	}
}
