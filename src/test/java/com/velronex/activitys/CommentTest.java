package com.velronex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.velronex.testing.MallHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CommentTest extends MallHost {
	private static String waitingComments() {
		return api("my_center_info").replaceAll(".*\"order_wait_comment_num\":\"(\\d+)\".*", "$1");
	}

	private static String commentsOnGoods2() {
		return api("goods_info&goods_id=2").replaceAll(".*\"comments_number\":\"(\\d+)\".*", "$1");
	}

	private static String dialog() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void toCommentTabOpensTheOrdersGoodsAndACommentIsRecorded() {
		login("13800000001", "123456");
		MyMCMPActivity centre = open(MyMCMPActivity.class);
		centre.findViewById(R.id.mymcmp_comment_layout).performClick();
		OrderTabListActivity tabs = open(nextStarted());
		assertTrue(((RadioButton) tabs.findViewById(R.id.wait_comment)).isChecked());
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.order_list_webview_viewpager);
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4);
		waitFor(() -> page.getView() != null && page.getView().findViewById(R.id.want_evaluate) != null);
		page.getView().findViewById(R.id.want_evaluate).performClick();
		Intent started = nextStarted();
		assertEquals("1", started.getStringExtra("order_id"));
		WantEvaluateActivity comment = open(started);

		View list = comment.findViewById(R.id.evaluate_listView);
		waitFor(() -> texts(list).contains("壳牌超凡喜力 5W-40 全合成机油") && texts(list).contains("龟牌内饰清洁剂"));
		assertTrue(texts(list), texts(list).contains("¥98.00\nx2"));

		// 评价 opens and closes the comment area
		View area = list.findViewById(R.id.evaluate_content_layout);
		list.findViewById(R.id.evaluate).performClick();
		assertEquals(View.VISIBLE, area.getVisibility());
		list.findViewById(R.id.evaluate).performClick();
		assertEquals(View.GONE, area.getVisibility());
		list.findViewById(R.id.evaluate).performClick();

		// an empty comment shows its dialog and sends nothing
		list.findViewById(R.id.submit_evaluate).performClick();
		settle(300);
		assertEquals("亲，请输入评价信息…", dialog());
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.app.AlertDialog).count());
		assertEquals("1", waitingComments());

		// row 1 rated 3 and row 2 at 0: 提交 on row 1 sends row 1's own stars and text for its goods
		assertEquals("20", commentsOnGoods2());
		((RatingBar) list.findViewById(R.id.ratingBar)).setRating(3);
		((RatingBar) ((ListView) list).getChildAt(1).findViewById(R.id.ratingBar)).setRating(0);
		((EditText) list.findViewById(R.id.edit_edit_evaluate_content)).setText("机油很好，发货很快");
		list.findViewById(R.id.submit_evaluate).performClick();
		waitFor(comment::isFinishing);
		assertEquals("感谢您的鼓励，我们会竭诚为您服务", dialog());
		assertEquals("21", commentsOnGoods2());
		assertEquals("1", waitingComments()); // the second goods still waits
	}
}
