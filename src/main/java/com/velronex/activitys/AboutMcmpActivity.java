/*
 * Shows a grid of 21 fixed style images. onCreate sets the layout, finds the grid and hands the
 * imageId array to AboutMcmpAdapter, which supplies the grid cells. The screen loads no data and
 * has no click handling.
 */
package com.velronex.activitys;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.GridView;
import android.widget.ImageView;

import com.velronex.adapters.AboutMcmpAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AboutMcmpActivity extends ActionBarActivity {

	private GridView mGridView;
	private ImageView mImageView;
	private ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String,Object>>();
	private HashMap<String, Object> map;
	private List<String> cache = new ArrayList<String>();
	/**
	 * The adapter receives this array as it stands, so the grid cells follow this order, and
	 * adding an entry here adds a cell.
	 */
	private int[] imageId = {R.drawable.mcmpstyle1, R.drawable.mcmpstyle2,R.drawable.mcmpstyle3,R.drawable.mcmpstyle4,R.drawable.mcmpstyle5,
			R.drawable.mcmpstyle6,R.drawable.mcmpstyle7, R.drawable.mcmpstyle8,R.drawable.mcmpstyle9,R.drawable.mcmpstyle10,R.drawable.mcmpstyle11,
			R.drawable.mcmpstyle12,R.drawable.mcmpstyle13, R.drawable.mcmpstyle14,R.drawable.mcmpstyle15,R.drawable.mcmpstyle16,R.drawable.mcmpstyle17,
			R.drawable.mcmpstyle18,R.drawable.mcmpstyle19, R.drawable.mcmpstyle20,R.drawable.mcmpstyle21};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_mcmp);
		mGridView = (GridView)findViewById(R.id.about_mcmp_gridView);
		Log.e("ACE", "imagelist===>"+imagelist);
		AboutMcmpAdapter adapter = new AboutMcmpAdapter(imageId, this);
		mGridView.setAdapter(adapter);
		
	}

}
