/*
 * Contact screen with three tappable text views. Taps on the customer-service and address views
 * each open AdvertisingWebViewActivity with a page URL built on HttpClientUtil.MOBILE_URL and
 * passed in the "URL" extra. Any other id, including the phone number view, falls to the default
 * branch.
 */
package com.velronex.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.velronex.utils.HttpClientUtil;

public class ContactMcmpActivity extends ActionBarActivity implements OnClickListener {
	
	private TextView Scene_customer_service,company_address,consulting_phoneNum;
	private String url;
	/**
	 * One field is reused for each click; every case assigns a fresh Intent before starting it.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_mcmp);
		initView();
	}
	private void initView() {
		Scene_customer_service = (TextView) findViewById(R.id.Scene_customer_service);
		Scene_customer_service.setOnClickListener(this);
		consulting_phoneNum = (TextView) findViewById(R.id.consulting_phoneNum);
		consulting_phoneNum.setOnClickListener(this);
		company_address = (TextView) findViewById(R.id.company_address);
		company_address.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Scene_customer_service:
			// Opens the customer-service page and passes a return page in its thisurl query
			// parameter.
			url = HttpClientUtil.MOBILE_URL+"customer_service.php?thisurl=http://www.shop.example/mobile/ectouch.php?act=contact";
			intent = new Intent(this,AdvertisingWebViewActivity.class);
			intent.putExtra("URL", url);
			startActivity(intent);
			break;
		case R.id.company_address:
			// The fixed address text is appended as the map page's address parameter.
			String address ="示例省示例市示例区";
			url = HttpClientUtil.MOBILE_URL+"ectouch.php?act=map"
					+"&address="+address;
			intent = new Intent(this,AdvertisingWebViewActivity.class);
			intent.putExtra("URL", url);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
