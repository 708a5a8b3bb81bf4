package com.velronex.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velronex.activitys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of text items in a PopupWindow. Item positions are passed to the listener in
 * the order the items were added.
 */
public class PopMenu {

	private ArrayList<String> itemList = new ArrayList<String>();
	private Context context;
	private PopupWindow popupWindow;
	private ListView listView;
	private PopAdapter adapter;

	public PopMenu(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.popmenu_listView);
		adapter = new PopAdapter();
		listView.setAdapter(adapter);
		int width = (int) (140 * context.getResources().getDisplayMetrics().density);
		popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要背景才能点击外部关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void addItems(List<String> items) {
		itemList.addAll(items);
		adapter.notifyDataSetChanged();
	}

	public void addItem(String item) {
		itemList.add(item);
		adapter.notifyDataSetChanged();
	}

	// 在控件下方弹出
	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.popmenu_item, parent, false);
			}
			((TextView) convertView).setText(itemList.get(position));
			return convertView;
		}
	}
}
