/*
 * Binds a list of ordered goods awaiting review to ListView rows, and lets the user rate and
 * comment on each one. getView fills each row from an OrderStateList and wires two buttons: one
 * shows or hides the row's comment area, the other checks the text box and passes the star count,
 * comment and goods id to threadTask. threadTask sends these with the session id on a background
 * thread. The handler field gets the reply back on the thread that built the adapter, shows a
 * dialog, and closes the activity on success.
 */
package com.velronex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velronex.activitys.R;
import com.velronex.bean.OrderStateList;
import com.velronex.utils.HttpClientUtil;
import com.velronex.utils.ShowDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待评价的Adapter
 * 
 */
public class WantEvaluatctListAdapter extends BaseAdapter {
	private List<OrderStateList> evaluate_list;
	private Activity activity;
	private ImageLoader imageLoader;
	/**
	 * Shared by every getView call and overwritten on each one, so a click listener must not read
	 * it later; the submit listener uses a local copy instead.
	 */
	private ViewHolder viewHolder;
	private SharedPreferences sp;
	/**
	 * Read once in the constructor; it is null when no session was stored, and a value saved to
	 * the preferences later is not seen here.
	 */
	private String session_id;
	private ListView mListView;

	public WantEvaluatctListAdapter(Activity activity,
			List<OrderStateList> evaluate_list, ListView mListView) {

		this.mListView = mListView;

		this.activity = activity;
		this.evaluate_list = evaluate_list;
		imageLoader = ImageLoader.getInstance();

		sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		session_id = sp.getString("session_id", null);
	}

	@Override
	public int getCount() {
		return evaluate_list.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluate_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are looked up once into a ViewHolder stored as the row's tag; a recycled row reads
		// that holder back instead.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.activity_want_evaluate_item, null);
			viewHolder = new ViewHolder();
			viewHolder.want_evaluatct_item_imageView = (ImageView) view
					.findViewById(R.id.want_evaluate_imageView);
			viewHolder.want_evaluatct_item_textView = (TextView) view
					.findViewById(R.id.want_evaluate_name);
			viewHolder.want_evaluatct_item_price = (TextView) view
					.findViewById(R.id.want_evaluate_price);
			viewHolder.want_evaluatct_item_num = (TextView) view
					.findViewById(R.id.want_evaluate_count);
			viewHolder.evaluate = (TextView) view.findViewById(R.id.evaluate);
			viewHolder.evaluate.setTag(position);
			viewHolder.submit_evaluate = (TextView) view
					.findViewById(R.id.submit_evaluate);
			viewHolder.submit_evaluate.setTag(position);
			viewHolder.ratingBar = (RatingBar) view
					.findViewById(R.id.ratingBar);
			viewHolder.ratingBar.setTag(position);

			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Everything from here runs for new and recycled rows alike, so each view and listener is
		// reset to the item at this position.
		final OrderStateList mOrderStateList = (OrderStateList) getItem(position);
		String imageURL = mOrderStateList.getGoods_thumb();

		imageLoader.displayImage(imageURL,
				viewHolder.want_evaluatct_item_imageView);
		viewHolder.want_evaluatct_item_textView.setText(mOrderStateList
				.getGoods_name());
		// The price and count are shown as the bean gives them, with only a prefix added: a price
		// of "12.50" and a count of "3" show as ¥12.50 and x3.
		viewHolder.want_evaluatct_item_price.setText("¥"
				+ mOrderStateList.getGoods_price());
		viewHolder.want_evaluatct_item_num.setText("x"
				+ mOrderStateList.getGoods_number());

		// 点击了评论按钮，展开其他评论信息
		final RelativeLayout evaluate_content_layout = (RelativeLayout) view
				.findViewById(R.id.evaluate_content_layout);
		evaluate_content_layout.setTag(position);
		viewHolder.evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any state other than VISIBLE, INVISIBLE included, counts as hidden, so one tap
				// shows the area and the next sets it GONE.
				if (evaluate_content_layout.getVisibility() != View.VISIBLE) {
					evaluate_content_layout.setVisibility(View.VISIBLE);
				} else {
					evaluate_content_layout.setVisibility(View.GONE);
				}
			}
		});

		final EditText edit_edit_evaluate_content = (EditText) view
				.findViewById(R.id.edit_edit_evaluate_content);
		edit_edit_evaluate_content.setTag(position);
		final RatingBar ratingBar = viewHolder.ratingBar; // this row's own, not the field's later value

		// The listener is replaced on each bind so that the captured item, text box and rating bar
		// belong to the current position; otherwise a recycled row would submit the goods id of
		// the item it showed before.
		viewHolder.submit_evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (edit_edit_evaluate_content.getText().length() == 0) {

					ShowDialog.showDialog("亲，请输入评价信息…", activity);

				} else {

					// The cast truncates toward zero, so 3.5 stars is sent as "3" and 0.5 as "0".
					String numStar = String.valueOf((int) ratingBar.getRating());
					String goods_id = mOrderStateList.getGoods_id();

					String url = HttpClientUtil.URL + "method=submit_comment";

					threadTask(url, numStar, edit_edit_evaluate_content
							.getText().toString(), goods_id);
				}
			}
		});
		return view;
	}

	/**
	 * 开启线程使用POST方式提交数据
	 */
	private void threadTask(final String url, final String numStar,
			final String evaluate, final String goods_id) {
		// These are the four form fields posted; session_id is null if no session was stored.
		final Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("session_id", session_id);
		paramMap.put("goods_id", goods_id);
		paramMap.put("user_star", numStar);
		paramMap.put("user_comment", evaluate);
		Log.e("ACE", "numStar：" + numStar);
		Log.e("ACE", "goods_id：" + goods_id);
		Log.e("ACE", "user_comment：" + evaluate);
		// The HTTP call runs off the UI thread, and the reply goes back through handler in a
		// Bundle under the key "result", so the dialogs are shown on the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpClientUtil.getSourceResult(url, paramMap,
						activity);
				Log.e("ACE", "POST_RESULT==" + result);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Made with the no-argument constructor while the adapter is built, so it is tied to that
	 * thread's Looper, and handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			try {
				JSONObject json = new JSONObject(result);
				String result_code = json.getString("result_code");
				String result_message = json.getString("result_message");
				// Only a result_code of "0" counts as success; it shows the thanks dialog and
				// finishes the whole activity after a single comment.
				if (result_code.equals("0")) {
					ShowDialog.showDialog("感谢您的鼓励，我们会竭诚为您服务", activity);
					activity.finish();
				} else {
					ShowDialog.showDialog("评论提交失败，" + result_message, activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ShowDialog.showDialog("评论提交失败", activity);
			}
		}
	};

	/**
	 * Holds the child views found when a row is inflated; the comment area and text box are not
	 * held here and are looked up again on every bind.
	 */
	private static class ViewHolder {
		ImageView want_evaluatct_item_imageView;
		TextView want_evaluatct_item_textView;
		TextView want_evaluatct_item_price;
		TextView want_evaluatct_item_num;
		TextView evaluate;
		TextView submit_evaluate;
		RatingBar ratingBar;
	}

}
