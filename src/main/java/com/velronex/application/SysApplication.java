package com.velronex.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * The application (manifest android:name). Keeps the activities that register themselves so the
 * "press back twice" screens can close them all, and initialises Universal Image Loader.
 */
public class SysApplication extends Application {

	private static SysApplication instance;

	private List<Activity> mList = new LinkedList<Activity>();

	public SysApplication() {
		// The framework constructs the application, so the instance is set here and again in
		// onCreate.
		instance = this;
	}

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			// This is only reached if called before the framework has created the application.
			// Such an instance has no context of its own.
			instance = new SysApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// This must run before any displayImage call, such as those in SlideShowView.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		// The same activity can be added more than once; exit() simply finishes each entry.
		mList.add(activity);
	}

	/**
	 * Finishes every activity held and clears the list. The process itself is not ended, so a
	 * test JVM running the app keeps going.
	 */
	public void exit() {
		for (Activity activity : mList) {
			activity.finish();
		}
		mList.clear();
	}
}
