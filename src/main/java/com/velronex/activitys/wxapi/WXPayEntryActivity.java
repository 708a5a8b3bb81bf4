/*
 * Receives the WeChat SDK's payment result, shows it in a dialog and passes a status code back to
 * TabHostActivity. Both onCreate and onNewIntent hand the current intent to the SDK, which calls
 * back into onResp with this activity as handler. onResp stores the outcome in wx_pay_state before
 * showing the dialog. The dialog's button reads that field, starts the tab host with it and
 * finishes this screen.
 */
package com.velronex.activitys.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velronex.activitys.R;
import com.velronex.activitys.TabHostActivity;
import com.velronex.application.SysApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "weixin.WXPayEntryActivity";

	private IWXAPI api;
	/**
	 * Holds "0", "-2" or "-1" as set in onResp. The button listener reads it later, so it is
	 * always set before the dialog appears.
	 */
	private String wx_pay_state;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        SysApplication.getInstance().addActivity(this);
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The SDK parses the payment result carried by the launching intent and dispatches it to
        // onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest launch. The intent is handled
        // again because a reused instance receives the new result here and not in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	/**
	 * Requests coming from WeChat are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: WeChat pay response
		if (resp.getType() == 5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			StringBuilder result=new StringBuilder("");
			// errCode 0 means success and -2 means the user cancelled. Any other code, for example
			// -3, collapses to "-1".
			if(resp.errCode==0){
				wx_pay_state = "0";
				result.append("微信支付成功!");
			}else if(resp.errCode==-2){
				wx_pay_state = "-2";
				result.append("您取消了本次微信支付!");
			}else{
				Log.e("ACE", "resp.errCode==>"+resp.errCode);
				wx_pay_state = "-1";
				result.append("微信支付失败!");
			}
			
			builder.setMessage(result);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(WXPayEntryActivity.this, TabHostActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("wx_pay_state", wx_pay_state);
					intent.putExtras(bundle);
					// REORDER_TO_FRONT brings an existing tab host forward rather than stacking a
					// new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
						    Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					// Finishing removes the result screen, so going back from the tab host does
					// not return to it.
					WXPayEntryActivity.this.finish();
				}
			});
			builder.show();
		}
	}
}
