/*
 * Displays the user agreement layout; the screen does nothing beyond setting its content view.
 */
package com.velronex.activitys;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class UserAgreementActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useragreement);
	}

}
