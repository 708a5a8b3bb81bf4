/*
 * Login screen. validate() checks the inputs, then login() sends the phone number and the MD5 hash
 * of the password as a GET query on a worker thread. The JSON reply goes back to a main-thread
 * Handler. On result_code "0", the Handler saves the session fields to the "userInfo" preferences,
 * broadcasts "Refrense_shopcat" and finishes; on any other code it shows an error dialog. Touches
 * outside the focused EditText hide the soft keyboard.
 */
package com.velronex.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.application.SysApplication;
import com.velronex.bean.UserSession;
import com.velronex.utils.HttpClientUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class McmpLoginActivity extends ActionBarActivity implements OnClickListener {
	private Button loginButton;
	private TextView register_text, wholesale_text, search_pass_text;
	private EditText phone_input, password_input;

	private JSONObject jsonObject;

	private SharedPreferences.Editor mEditor;
	private SharedPreferences sp;
	private MyProgressDialog dialog;
	private Handler handler;
	private String qurey_result;
	private String URL = HttpClientUtil.URL + "method=user_login&";
	/**
	 * Set by the Handler from result_code and read right after to choose between saving the
	 * session and showing the error.
	 */
	private boolean login = false;
	private String lock = "lock";
	private List<UserSession> session_list = new ArrayList<UserSession>();
	private String password, username;
	/**
	 * Starts empty, so a first reply that cannot be parsed takes the error-dialog branch.
	 */
	String result_code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 软键盘弹出时平移窗口
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		dialog = new MyProgressDialog(this);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.login_activity);

		// McmpSettingActivity reads session_id from this same "userInfo" file and clears the file
		// on logout.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		mEditor = sp.edit();

		initView();

		// Bound to the main looper because it is created in onCreate. It reads the "result" key
		// that login()'s thread puts in the Bundle.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				qurey_result = bundle.getString("result");
				dialog.colseDialog();
				try {
					// The catch takes any Exception, not only JSONException, so a null or
					// malformed reply still reaches the result_code check.
					jsonObject = new JSONObject(qurey_result);
					result_code = jsonObject.getString("result_code");
					Log.e("ACE", "3333333333=" + result_code);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (result_code.equals("0")) {
					Log.e("ACE", "44444444=" + result_code);
					login = true;
				} else {
					Log.e("ACE", "55555555=" + result_code);
					login = false;
				}
				if (login) {
					try {
						JSONObject json = jsonObject.getJSONObject("data");
						String session_id = json.getString("session_id");
						String user_id = json.getString("user_id");
						String tel_num = json.getString("tel_num");
						String referee_mobile = json
								.getString("referee_mobile");
						String order_num = json.getString("order_num");
						mEditor.putString("session_id", session_id);
						mEditor.putString("user_id", user_id);
						mEditor.putString("tel_num", tel_num);
						mEditor.putString("referee_mobile", referee_mobile);
						mEditor.putString("order_num", order_num);
						// username is the phone number captured in login(). The password is stored
						// from the input field as typed, not as the hash that was sent to the
						// server.
						mEditor.putString("username", username);
						mEditor.putString("password",
								password_input.getText().toString());
						mEditor.commit();

						Log.e("ACE", "referee_mobile_login====" + referee_mobile);
						
						Log.e("ACE", "username===="
								+ sp.getString("username", null));
						
						// Sent after commit(), so any receiver of this action already finds the
						// new session values in the preferences.
						Intent intent = new Intent("Refrense_shopcat");
						sendBroadcast(intent);

					} catch (JSONException e) {
						e.printStackTrace();

					}
					// Runs even when reading "data" threw, so the screen closes on any result_code
					// of "0".
					finish();
				} else {
					showDialog("手机号或密码错误");
				}

			}
		};
	}

	private void initView() {
		loginButton = (Button) findViewById(R.id.login_button);
		phone_input = (EditText) findViewById(R.id.phone_input);
		password_input = (EditText) findViewById(R.id.password_input);
		register_text = (TextView) findViewById(R.id.register_text);
		wholesale_text = (TextView) findViewById(R.id.wholesale_text);
		search_pass_text = (TextView) findViewById(R.id.search_pass_text);
		loginButton.setOnClickListener(this);
		register_text.setOnClickListener(this);
		wholesale_text.setOnClickListener(this);
		search_pass_text.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:// 登录
			if (validate()) {
				// The progress dialog opens before the request and is closed by the Handler when
				// the reply arrives.
				dialog.initDialog();
				login();
			}
			break;
		case R.id.register_text:// 新用户注册
			Intent intent = new Intent(McmpLoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.wholesale_text:// 大宗采购
			Intent intent1 = new Intent(McmpLoginActivity.this,
					BigRegisterActivity.class);
			startActivity(intent1);
			break;
		case R.id.search_pass_text:// 找回密码
			Intent intent2 = new Intent(McmpLoginActivity.this,
					FindPasswordActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	private void showDialog(String string) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				McmpLoginActivity.this);
		builder.setMessage(string)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void login() {
		// Both inputs are read on the main thread before the worker starts, so the worker uses
		// only these captured strings. The Handler later reads username.
		username = phone_input.getText().toString();
		password = MD5(password_input.getText().toString());
		new Thread(new Runnable() {
			public void run() {
				Log.e("ACE", "1111111111");
				String queryString = "tel=" + username + "&pass=" + password;
				String url = URL + queryString;
				String result = HttpClientUtil.queryStringForGet(url);
				Log.e("ACE", "22222222222");
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();

	}

	// MD5加密算法
	public static String MD5(String text) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			// If no MD5 digest is available, an empty string is returned in place of a hash.
			return "";
		}
		// Each char is cast to byte, which keeps only its low 8 bits. ASCII text hashes as usual,
		// but other characters are not UTF-8 encoded.
		char[] charArray = text.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			byteArray[i] = (byte) charArray[i];
		}
		byte[] md5Bytes = md.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking turns a signed byte into 0..255; for example, byte -1 becomes 255, written
			// as "ff".
			int val = ((int) md5Bytes[i]) & 0xff;
			// Padding gives every byte exactly two hex digits, for example 10 becomes "0a", so the
			// result is always 32 characters.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * 验证输入
	 * */
	private boolean validate() {
		String phone = phone_input.getText().toString();
		boolean flag = false;
		if (phone.equals("")) {
			showDialog("请填写手机号码");
		} else if (phone.length() < 11 || phone.length() > 11) {

			showDialog("手机号码格式不正确");
		} else if ((password_input.getText().toString()).equals("")) {

			showDialog("请填写密码");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On ACTION_DOWN the keyboard is hidden when the touch falls outside the focused EditText,
		// and the event is then dispatched normally.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, event)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(event);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);
	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside. For
			// example, with left=0 and width 100, x=50 is inside and the keyboard stays open.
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
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes this screen and starts a fresh TabHostActivity.
		finish();
		Intent intent = new Intent(this,TabHostActivity.class);
		startActivity(intent);
	}
}
