/*
 * Adds or edits a delivery address. onCreate picks the mode from whether the intent carries
 * address_id, and fills the fields when editing. The save button validates the fields and builds a
 * GET request, which a background thread sends. The handler then reads result_code on the main
 * thread: on success it broadcasts "Refrense" and closes, and otherwise it shows the server's
 * result_message. The progress dialog opened in saveAddress is closed by the handler.
 */
package com.velronex.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.application.SysApplication;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.ShowDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加 / 编辑收货地址: 没有 address_id 时添加,有时编辑
 */
public class ArgumentAddressActivity extends ActionBarActivity {

	private EditText name_input, phone_input, area_input, detail_input,
			zipcode_input;
	private Button save_button;
	private SharedPreferences sp;
	private String session_id;
	private String address_id;
	private MyProgressDialog dialog;

	/**
	 * Created on the main thread along with the activity, so messages from the request thread run
	 * here, where views and dialogs may be touched. It expects the body in the "result" string,
	 * with result_code "0" meaning success.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			dialog.colseDialog();
			try {
				JSONObject json = new JSONObject(result);
				String result_code = json.getString("result_code");
				if (result_code.equals("0")) {
					// 地址列表页收到后重新加载
					Intent intent = new Intent("Refrense");
					sendBroadcast(intent);
					finish();
				} else {
					ShowDialog.showDialog("地址保存失败，" + json.getString("result_message"),
							ArgumentAddressActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		dialog = new MyProgressDialog(this);
		setContentView(R.layout.activity_argument_address);

		name_input = (EditText) findViewById(R.id.argument_address_name);
		phone_input = (EditText) findViewById(R.id.argument_address_phone);
		area_input = (EditText) findViewById(R.id.argument_address_area);
		detail_input = (EditText) findViewById(R.id.argument_address_detail);
		zipcode_input = (EditText) findViewById(R.id.argument_address_zipcode);
		save_button = (Button) findViewById(R.id.argument_address_save);

		Intent intent = getIntent();
		address_id = intent.getStringExtra("address_id");
		session_id = intent.getStringExtra("session_id");
		// The session_id from the intent wins; the one saved in the userInfo preferences is only a
		// fallback.
		if (session_id == null) {
			sp = getSharedPreferences("userInfo", MODE_PRIVATE);
			session_id = sp.getString("session_id", null);
		}
		// 编辑: 填入原地址
		if (address_id != null) {
			name_input.setText(intent.getStringExtra("name"));
			phone_input.setText(intent.getStringExtra("phone"));
			area_input.setText(intent.getStringExtra("address_area"));
			detail_input.setText(intent.getStringExtra("address_detail"));
			zipcode_input.setText(intent.getStringExtra("zipcode"));
		}

		save_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAddress();
			}
		});
	}

	/**
	 * 保存地址
	 */
	private void saveAddress() {
		String name = name_input.getText().toString();
		String phone = phone_input.getText().toString();
		String area = area_input.getText().toString();
		String detail = detail_input.getText().toString();
		String zipcode = zipcode_input.getText().toString();

		// All five fields are required. Any empty one stops here, before a dialog or a request
		// starts.
		if (name.equals("") || phone.equals("") || area.equals("")
				|| detail.equals("") || zipcode.equals("")) {
			ShowDialog.showDialog("请填写完整的收货地址", ArgumentAddressActivity.this);
			return;
		}

		String url;
		if (address_id == null) {
			url = HttpClientUtil.URL + "method=add_address" + "&session_id="
					+ session_id;
		} else {
			url = HttpClientUtil.URL + "method=edit_address" + "&session_id="
					+ session_id + "&address_id=" + address_id;
		}
		try {
			// Each value is URL-encoded as UTF-8. A name such as "Li Lei" goes out as
			// consignee=Li+Lei, and an ampersand typed into a field cannot split the query.
			url = url + "&consignee=" + URLEncoder.encode(name, "UTF-8")
					+ "&mobile=" + URLEncoder.encode(phone, "UTF-8")
					+ "&address_area=" + URLEncoder.encode(area, "UTF-8")
					+ "&address_detail=" + URLEncoder.encode(detail, "UTF-8")
					+ "&zipcode=" + URLEncoder.encode(zipcode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		dialog.initDialog();
		threadTask(url);
	}

	/**
	 * Runs the blocking request off the main thread and hands the text, which may be null, to
	 * handler.
	 */
	private void threadTask(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HttpClientUtil.queryStringForGet(url);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", result);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}

}
