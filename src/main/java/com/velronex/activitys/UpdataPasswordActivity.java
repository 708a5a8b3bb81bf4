/*
 * Lets a logged-in user change the password. updataPassword checks the three fields, hashes the
 * old and new values with McmpLoginActivity.MD5 and sends method=change_pass with the session_id
 * on a worker thread. The Handler closes the progress dialog, reads result_code from the JSON
 * reply, and shows either a success dialog or the server's result_message. Only after the user
 * confirms the success dialog is the confirm field stored under "password" in the "userInfo"
 * preferences and the screen closed.
 */
package com.velronex.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velronex.ViewPager.MyProgressDialog;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.ShowDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面:
 * 
 */
public class UpdataPasswordActivity extends ActionBarActivity {

	private String confirmPass = "";
	private EditText old_pass_input, new_pass_input, confirm_pass_input;
	private TextView confirm_updata_pass;
	private SharedPreferences.Editor mEditor;
	private SharedPreferences sp;
	private String session_id;
	private MyProgressDialog dialog;
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			// Closed before parsing, so the dialog goes away even when the reply is not valid
			// JSON.
			dialog.colseDialog();
			try {
				JSONObject json = new JSONObject(result);
				String result_code = json.getString("result_code");
				String result_message = json.getString("result_message");
				// A result_code of "0" is the only success case; any other code shows
				// result_message, and a missing key or unparsable reply is caught and only logged.
				if (result_code.equals("0")) {
					showDialogSession("密码修改成功");
				} else {
					ShowDialog.showDialog("密码修改失败，" + result_message,
							UpdataPasswordActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new MyProgressDialog(this);
		setContentView(R.layout.activity_updata_password);
		initView();

		sp = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		mEditor = sp.edit();
		session_id = sp.getString("session_id", null);

		confirm_updata_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 修改密码
				updataPassword();
			}
		});

	}

	/**
	 * 修改密码
	 */
	private void updataPassword() {

		String oldPass = old_pass_input.getText().toString();
		String newPass = new_pass_input.getText().toString();
		confirmPass = confirm_pass_input.getText().toString();

		// Any empty field stops here before the match check; for example, old "a" with new and
		// confirm both empty shows the fill-in prompt.
		if (oldPass.equals("") || newPass.equals("") || confirmPass.equals("")) {
			ShowDialog.showDialog("请填写密码", UpdataPasswordActivity.this);

		} else if (!newPass.equals(confirmPass)) {
			ShowDialog.showDialog("新密码与旧密码不一致，请重新输入密码",
					UpdataPasswordActivity.this);
		} else {
			// Both passwords are hashed before going into the URL; the confirm value is only
			// compared, never sent.
			oldPass = McmpLoginActivity.MD5(oldPass);
			newPass = McmpLoginActivity.MD5(newPass);

			String url = HttpClientUtil.URL + "method=change_pass"
					+ "&session_id=" + session_id + "&old_pass=" + oldPass
					+ "&new_pass=" + newPass;
			Log.e("ACE", "UPDATAPASS_URL==>" + HttpClientUtil.URL + "method=change_pass");

			dialog.initDialog();
			threadTask(url);
		}

	}

	/**
	 * 提交修改密码请求
	 * 
	 * @param url
	 */
	private void threadTask(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The reply goes back to the Handler on the UI thread under the "result" key.
				String result = HttpClientUtil.queryStringForGet(url);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", result);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void initView() {
		old_pass_input = (EditText) findViewById(R.id.old_pass_input);
		new_pass_input = (EditText) findViewById(R.id.new_pass_input);
		confirm_pass_input = (EditText) findViewById(R.id.confirm_pass_input);
		confirm_updata_pass = (TextView) findViewById(R.id.confirm_updata_pass);

	}

	/**
	 * Dialog
	 * 
	 * @param text
	 */
	private void showDialogSession(String text) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		// setCancelable(false) leaves the positive button as the only way out, so saving and
		// finishing always happen together.
		builder.setMessage(text).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Reads the confirm field when the button is pressed; it held the same
						// text as the new-password field when the request was sent, because
						// updataPassword sends only when both match.
						mEditor.putString("password",
								confirm_pass_input.getText().toString());
						mEditor.commit();
						finish();
					}
				});
		android.app.AlertDialog alert = builder.create();
		alert.show();
	}

}
