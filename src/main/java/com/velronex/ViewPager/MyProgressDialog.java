/*
 * Shows a modal dialog of eight images, one visible at a time, stepping in turn every 200 ms.
 * initDialog must follow the constructor: it builds the image array, starts the ticker thread and
 * shows the dialog. colseDialog or a cancel stops the ticker through flags.
 */
package com.velronex.ViewPager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velronex.activitys.R;

public class MyProgressDialog {
	Context context;
	Dialog dialog;
	/**
	 * The ticker runs while this is true; colseDialog and cancel set it false, and the ticker sets
	 * it back to true on exit.
	 */
	boolean flags;
	ImageView imageView1, imageView2, imageView3, imageView4, imageView5,
			imageView6, imageView7, imageView8;
	ImageView[] imageView;
	/**
	 * Index of the next image to show, from 0 to 7.
	 */
	int i = 1;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// With i = 1, index 1 is shown, index 0 is hidden and i becomes 2; with i = 7, index 7
			// is shown, index 6 is hidden and i wraps to 0.
			imageView[i].setVisibility(View.VISIBLE);
			imageView[(i + 8 - 1) % 8].setVisibility(View.GONE);
			i++;
			i = (i + 8) % 8;
			super.handleMessage(msg);
		};
	};

	/**
	 * Runs when the dialog is cancelled, such as by the back key, since touches outside do not
	 * cancel it.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			flags = false;
			dialog.dismiss();
			System.out.println("cancel!!!!");
		}
	};

	public MyProgressDialog(Context context) {
		this.context = context;
		flags = true;
		dialog = new Dialog(context, R.style.dialog);
		dialog.setOnCancelListener(onCancelListener);
		dialog.setCanceledOnTouchOutside(false);// 点击对话框外部不可取消
	}

	public void initDialog() {
		View dialogView = ((LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.myprogressdialog, null);
		dialog.setContentView(dialogView);
		// An alpha of 150 out of 255 makes the background partly see-through.
		dialog.findViewById(R.id.myprogress).getBackground().setAlpha(150); // 设置透明度
		imageView1 = (ImageView) dialog.findViewById(R.id.progress_imageview1);
		imageView2 = (ImageView) dialog.findViewById(R.id.progress_imageview2);
		imageView3 = (ImageView) dialog.findViewById(R.id.progress_imageview3);
		imageView4 = (ImageView) dialog.findViewById(R.id.progress_imageview4);
		imageView5 = (ImageView) dialog.findViewById(R.id.progress_imageview5);
		imageView6 = (ImageView) dialog.findViewById(R.id.progress_imageview6);
		imageView7 = (ImageView) dialog.findViewById(R.id.progress_imageview7);
		imageView8 = (ImageView) dialog.findViewById(R.id.progress_imageview8);
		imageView = new ImageView[] { imageView1, imageView2, imageView3,
				imageView4, imageView5, imageView6, imageView7, imageView8,

		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The first step comes after 100 ms, then one every 200 ms until flags turns
					// false.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				while (flags) {
					handler.sendEmptyMessage(0);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				flags = true;
			}
		}).start();
		dialog.show();
	}



	/**
	 * Stops the ticker and removes the dialog.
	 */
	public void colseDialog() {
		flags = false;
		dialog.dismiss();

	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
