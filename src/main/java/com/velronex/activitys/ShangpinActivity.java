/*
 * Shows only a long toast with a fixed message when created, and sets no layout.
 */
package com.velronex.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 商品界面
 */
public class ShangpinActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "我是商品窗口", Toast.LENGTH_LONG).show();

    }

}
