package com.velronex.activitys;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
