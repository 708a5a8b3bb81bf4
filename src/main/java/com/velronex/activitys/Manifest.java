/*
 * Builds the push permission name from a fixed prefix plus this app's package name.
 */
package com.velronex.activitys;

public final class Manifest {
	  public static final class permission {
	    public static final String activitys="getui.permission.GetuiService."+ "com.velronex.activitys";
	  }
}
