/*
 * Shows a submitted order using only intent extras: order_sns, the goods_name list inside the
 * goods_info bundle, pay_method and total_price.
 */
package com.velronex.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.velronex.application.SysApplication;

import java.util.ArrayList;

/**
 * 订单提交成功后的订单详情: 订单号、商品、支付方式、总价
 */
public class OrderDetailsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_order_details);

		Intent intent = getIntent();
		ArrayList<String> goods_name_list = intent.getBundleExtra("goods_info")
				.getStringArrayList("goods_name");
		// Joins the names one per line with no trailing newline, so ["Tea", "Cup"] becomes
		// "Tea\nCup".
		StringBuilder goods_name = new StringBuilder();
		for (int i = 0; i < goods_name_list.size(); i++) {
			if (i > 0) {
				goods_name.append("\n");
			}
			goods_name.append(goods_name_list.get(i));
		}

		TextView order_details_sns = (TextView) findViewById(R.id.order_details_sns);
		TextView order_details_goods = (TextView) findViewById(R.id.order_details_goods);
		TextView order_details_pay_method = (TextView) findViewById(R.id.order_details_pay_method);
		TextView order_details_total_price = (TextView) findViewById(R.id.order_details_total_price);

		order_details_sns.setText("订单号：" + intent.getStringExtra("order_sns"));
		order_details_goods.setText(goods_name);
		String[] pay_names = { "微信支付", "支付宝", "货到付款" }; // pay_method "1" to "3"
		// pay_method is a 1-based code turned into a 0-based index. For example, "2" selects
		// pay_names[1], the second name.
		order_details_pay_method.setText("支付方式：" + pay_names[Integer.parseInt(intent.getStringExtra("pay_method")) - 1]);
		order_details_total_price.setText("订单总价：¥" + intent.getStringExtra("total_price"));
	}

}
