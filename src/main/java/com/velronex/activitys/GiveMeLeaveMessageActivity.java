/*
 * Shows a static leave-a-message layout and does nothing else.
 */
package com.velronex.activitys;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class GiveMeLeaveMessageActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giveme_leavemessage);
	}

}
