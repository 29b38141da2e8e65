/*
 * Holds app-wide settings on one lazily created shared instance, along with static directory
 * paths, request key names and a date pattern.
 */
package cn.fj.ty.daixe.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量类
 */
public class Constants {

	public List<String>	activityNameList	= new java.util.ArrayList<String>();
	private static Constants OBJ = null;
	// 网络接口URL
	public  String 			url;
	
	public static Constants getInstance()
	{
		// The instance is built on the first call, and because url, connTimeout and soTimeout live
		// on it, values written through getInstance are seen by later callers.
		if(OBJ==null) {
			OBJ = new Constants();
		}
		return OBJ;
	}

	public String APKURL;

	public final String R_SUCCESS = "0";

	public int connTimeout;
	public int soTimeout;
	public String PREFS_NAME = "feestrategy.com";

	// 日志目录
	public static final String	LOG_DIR					= "/sdcard/FEESTRATEGY/LOG/";

	// 对象序列化目录
	public static final String	OBJECT_DIR				= "/sdcard/FEESTRATEGY/OBJECT/";

	public static final String	SCREEN_SHOOT_DIR		= "/sdcard/FEESTRATEGY/SCREEN/";

	// 应用程序基础目录
	public static final String	BASE_DIR				= "/sdcard/FEESTRATEGY";

	/**
	 * The public constructor also allows separate instances, which do not share those fields with
	 * the one from getInstance.
	 */
	public Constants() {
		super();
	}

	public static final String	METHOD 					= "method";
	public static final String	BELONG_AREA 			= "belongArea";
	public static final String	PASSWD 					= "passwd";
	public static final String	IMSI 					= "imsi";
	public static final String	IMEI		 			= "imei";
	public static final String	PHONE 					= "phone";
	public static final String	STAFF_ID 				= "staffId";
	public static final String FORMAT = "yyyy-MM-dd";
}
