/*
 * Settings screen with links to change the password, contact details and an about page, plus
 * logout. Logout runs on a worker thread: it reads session_id from "userInfo", calls the user_quit
 * method, then clears the preferences and starts TabHostActivity whatever the server replied.
 */
package com.velronex.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.velronex.application.SysApplication;
import com.velronex.utils.HttpClientUtil;

public class McmpSettingActivity extends ActionBarActivity implements OnClickListener {

	private TextView setting_password,contact_mcmp,about_mcmp,exit_login_app;
	private Intent intent;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String session_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_mcmp_setting);
		initView();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Read at creation time, but logout reads the value again before sending.
		session_id =sp.getString("session_id", null);
		editor = sp.edit();
	}
	private void initView() {
		setting_password = (TextView) findViewById(R.id.setting_password);
		setting_password.setOnClickListener(this);
		contact_mcmp = (TextView) findViewById(R.id.contact_mcmp);
		contact_mcmp.setOnClickListener(this);
		about_mcmp = (TextView) findViewById(R.id.about_mcmp);
		about_mcmp.setOnClickListener(this);
		exit_login_app = (TextView) findViewById(R.id.exit_login_app);
		exit_login_app.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_password:
			intent = new Intent(this, UpdataPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.contact_mcmp:
			intent = new Intent(this, ContactMcmpActivity.class);
			startActivity(intent);
			break;
		case R.id.about_mcmp:
			intent = new Intent(this, AdvertisingWebViewActivity.class);
			// The about page opens in the web view with is_app_client=1 in its query.
			String url = HttpClientUtil.MOBILE_URL + "mcmpstyle.php?is_app_client=1";
			intent.putExtra("URL", url);
			startActivity(intent);
            break;
		case R.id.exit_login_app:
			new Thread(new Runnable() {
				public void run() {
					// Read again here so a session saved after onCreate, for example by a login
					// made meanwhile, is the one sent.
					session_id =sp.getString("session_id", null);
					String url = HttpClientUtil.URL + "method=user_quit"+"&session_id="+session_id;
					Log.e("ACE", "url==>" + HttpClientUtil.URL + "method=user_quit");
					String result = HttpClientUtil.queryStringForGet(url);
					Log.e("ACE", "exit_app===>" + result);
                    // Called on the worker thread only after the request has returned, so the
                    // local session stays in place until then.
                    exitLogin();
				}
			}).start();
			break;
		default:
			break;
		}
	}
	private void exitLogin(){
		// clear() removes every key in "userInfo", including all the fields McmpLoginActivity
		// saved, then commits synchronously.
		editor.clear().commit();
		intent = new Intent(McmpSettingActivity.this,TabHostActivity.class);
		startActivity(intent);

	}
}
