/*
 * Holds app-wide constants: boolean switch values, server endpoints for update checks,
 * SharedPreferences file names and keys, the download folder for the update package, share-link
 * text and images, and small integer codes. DownloadManager reads APP_UPDATE_URL, APK_SAVE_PATH,
 * SETTING_UPDATE_APK_INFO and the date and version keys. Every member is static, and all but
 * SHAREACTIVITY are final.
 */
package com.velronex.constant;

import android.os.Environment;

import com.velronex.model.ShareActivity;
import com.velronex.utils.HttpClientUtil;

public class Constant {


    /**
     * The three pairs below give readable names to false and true. As compile-time constants they
     * are inlined into calling classes, so changing one means recompiling its users.
     */
    public static final boolean CLOSE_MODE = false;

    public final static boolean OPEN_MODE = true;
    
    public final static boolean  DAY_MODE = false;
    
    public final static boolean  NIGHT_MODE = true;

    public static final boolean NO_MODE = false;

    public static final boolean YES_MODE = true;
    
	/**
	 * A single instance created when the class loads. It is held in a non-final static field, so
	 * any code can read or replace it.
	 */
	public static ShareActivity SHAREACTIVITY = new ShareActivity(); 

	/**
	 * Built from HttpClientUtil.WEB_URL, so unlike the literal URLs it is not a compile-time
	 * constant and is computed at class initialisation. DownloadManager fetches it and expects
	 * JSON with the keys version, versioncode, apksize, appUrl and detail.
	 */
	public static final String APP_UPDATE_URL = HttpClientUtil.WEB_URL + "/datainfo/appupdate.php?act=queryversion&type=android";

	public static final String WEB_UPDATE_URL = "http://www.mall.example/datainfo/appupdate.php?act=queryversion&type=php";
	
	public static final String QUERY_URL = "http://www.mall.example/user_position.php?act=position";
	
	public static final String QUERY_ACTIVITY = "http://www.mall.example/activities.php";
	
	public static final String WEB_AUTO_LOGIN_URL = "http://www.mall.example/mobile/app_web_in.php?act=app_login";
	
	public static final String APK_SAVE_NAME = "MCMPMall.apk";
	
	/**
	 * Evaluated once at class load from the external storage root. The trailing slash lets a file
	 * name such as APK_SAVE_NAME be appended directly.
	 */
	public static final String APK_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/mcmp/";
	
	public static final String THEME = "theme";
	
	public static final String DAY_NIGHT_MODE = "daynightmode";
	
	/**
	 * CHECK_DATE and UPDATE_DATE hold yyyy-MM-dd strings that DownloadManager writes to the
	 * SETTING_UPDATE_APK_INFO file.
	 */
	public static final String CHECK_DATE = "checkdate";
	
	public static final String UPDATE_DATE = "updatedate";
	
	public static final String APK_VERSION = "apkversion";
	
	public static final String APK_VERCODE = "apkvercode";
	
	/**
	 * Name of the preferences file that holds the check date, the update date and the version name
	 * and code saved on the first check.
	 */
	public static final String SETTING_UPDATE_APK_INFO = "cbt_upgrade_setting";
	
	public static final String WEB_VERSION = "version";

	public static final String SETTING_UPDATE_WEB_INFO = "web_upgrade_setting";
	
	public static final String SETTING_USER_INFO = "app_user_setting";
	
	public static final String USER_NAME = "username";
	
	public static final String USER_PWD = "password";
	
	public static final String WEB_URL = "http://www.mall.example";
	
	public static final String TITLE = "优途车品养护店";

	public static final String LINK_IMAGE_URL = "http://img.mall.example/gift/logo.png";
	
	public static final String LINK_BIG_IMAGE_URL = "http://img.mall.example/gift/biglogo.png";
	
	public static final String LINK_LARGE_IMAGE_URL = "http://img.mall.example/gift/largelogo.jpg";
	
	public static final String LINK_TEXT = "让润滑油成为一门好生意，在线俯视全国各地润滑油最低报价。";

	public static final String LINK_TITLE = "优途车品--只做特价润滑油";
	
	public static final String CAMERA = "camerabroadcast";
	
	public static final String TRAFFIC = "trafficbroadcast";
	
	public static final String SCREEN = "screenon";
	
	public static final String JAM = "jamrecalculation";
	
	public static final String DEVIATION = "deviationrecalculation";
	
	public static final String ISEMULATOR = "isemulator";

	public static final String ACTIVITYINDEX = "activityindex";
	
	/**
	 * The minimum number of whole days since UPDATE_DATE before an automatic check proceeds. At 0
	 * the test between_days < 0 refuses a check only when the stored date is later than today.
	 */
	public final static int DEFAULT_MIN_UPDATEDAY = 0;

	/**
	 * SIMPLEHUDNAVIE, EMULATORNAVI, SIMPLEGPSNAVI and SIMPLEROUTENAVI form one sequence of
	 * distinct codes, 0 to 3.
	 */
	public static final int SIMPLEHUDNAVIE = 0;
	
	public static final int EMULATORNAVI = 1;
	
	/**
	 * 简单GPS导航
	 */
	public static final int SIMPLEGPSNAVI = 2;
	/**
	 * 简单路线导航
	 */
	public static final int SIMPLEROUTENAVI = 3;
	
}
