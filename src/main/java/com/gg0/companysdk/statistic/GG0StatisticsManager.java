/*
 * Wraps the statistics SDK behind static methods that format and send numbered report records.
 * init must run first: it stores the Context that every upload reads and sets up the SDK in a
 * fixed order. Records for the 101, 103 and 105 reports are built by buildString, which joins
 * fields with "||" and keeps empty slots. The 19 report reads A/B config ids from shared
 * preferences. The 59 report builds its whole line by hand from device, version and user data.
 */
package com.gg0.companysdk.statistic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;
import com.cs.statistic.utiltool.Machine;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * GG0统计服务管理类
 *
 * @see StatisticsManager 统计功能管理类，包含通用的统计接口
 */
public class GG0StatisticsManager {

	/**
	 * Field delimiter shared by buildString and upload59Statistics.
	 */
	private static final String SEPARATOR = "||";

	public static final String RESULT_SUCCESS = "1";
	public static final String RESULT_NO_SUCCESS = "0";

	/**
	 * Set only by the first successful init; upload19Statistics and upload59Statistics call
	 * methods on it directly, so they throw if init has not run.
	 */
	private static Context context;

	/**
	 * Public and not volatile; a second init call sees true and returns without touching context.
	 */
	public static boolean inited = false;

	/**
	 * The casts and calls run in order: application-state tracking needs an Application, basic
	 * info uses product id "200" and the authority package name plus ".staticsdkprovider", then
	 * getInstance builds the SDK instance.
	 */
	public static void init(Context c) {
		if (inited) {
			Log.i("GG0StatisticsManager", "You have already inited.");
			return;
		}

		context = c;

		StatisticsManager.enableApplicationStateStatistic(
				(Application) context.getApplicationContext());
		StatisticsManager.initBasicInfo(context.getPackageName(), "200",
				context.getPackageName() + ".staticsdkprovider");
		StatisticsManager.getInstance(c);

		inited = true;
		Log.i("GG0StatisticsManager", "Init.");
	}

	public static boolean didInit() {
		return inited;
	}

	/**
	 * Uses Unity's current activity as the Context, so it is meant to be called from the Unity
	 * side.
	 */
	public static void init() {
		GG0StatisticsManager.init(UnityPlayer.currentActivity);
	}

	/**
	 * 是否显示日志
	 */
	public static void enableLog(boolean enable) {
		StatisticsManager.getInstance(context).enableLog(enable);
	}

	/**
	 * 是否为调试模式
	 */
	public static void setDebugMode() {
		StatisticsManager.getInstance(context).setDebugMode();
	}

	/**
	 * 101统计
	 *
	 * @param funID            功能号，要在产品统计文档中找到
	 * @param operationCode    操作代码
	 * @param statisticsObject 统计对象
	 * @param source           来源
	 * @param tabId            该界面的Tab号
	 * @param success          是否成功
	 */
	public static void upload101Statistics(int funID, String operationCode,
										   String statisticsObject, String source, String tabId, boolean success) {
		String result = RESULT_NO_SUCCESS;
		if (success) {
			result = RESULT_SUCCESS;
		}
		// Nine fields with nulls kept as empty slots, e.g. funID 5, object "a", code "b", success,
		// source null, tab "t" gives "5||a||b||1||||t||||||".
		String extra = GG0StatisticsManager.buildString(String.valueOf(funID), statisticsObject,
				operationCode, result, source, tabId, null, null, null);
		StatisticsManager.getInstance(context).uploadStaticData(101, funID, extra);
	}

	/**
	 * 103统计
	 *
	 * @param funID            功能号
	 * @param operationCode    操作代码
	 * @param statisticsObject 统计对象
	 * @param tabId            Tab号、用于用户导航路径统计流程
	 * @param source           来源
	 */
	public static void upload103Statistics(int funID, String operationCode,
										   String statisticsObject, String tabId, String source) {
		String statisticsString = GG0StatisticsManager.buildString(String.valueOf(funID),
				statisticsObject, operationCode, RESULT_SUCCESS, source, tabId, null, null, null);
		// Sent with OptionBean(0, true), whereas the 105 report uses OptionBean(3, true).
		StatisticsManager.getInstance(context).uploadStaticDataForOptions(
				103, funID, statisticsString, null, new OptionBean(0, true));
	}


	/**
	 * 启动上报，每个AB测试配置id上报一次，没有时以"-1"上报
	 *
	 * @param isNewUser 是否新用户
	 * @param channel   渠道
	 */
	public static void upload19Statistics(boolean isNewUser, String channel) {
		// Reads the id set stored under "AllABTestCfgId"; because it is a Set, each id is reported
		// once, and an absent or empty set produces a single upload with "-1".
		SharedPreferences preferences = context.getSharedPreferences("GG0ABTestManager", Context.MODE_PRIVATE);
		Set<String> cfgIDs = preferences.getStringSet("AllABTestCfgId", null);
		if (cfgIDs == null || cfgIDs.size() == 0) {
			StatisticsManager.getInstance(context).upLoadBasicInfoStaticData(channel, false, false, "-1", isNewUser);
		} else {
			for (String cfgId : cfgIDs) {
				StatisticsManager.getInstance(context).upLoadBasicInfoStaticData(channel,
						false, false, cfgId, isNewUser);
			}
		}
	}

	/**
	 * 构建字符串:包含||.
	 */
	public static String buildString(String... str) {
		// A null or empty array returns ""; null or empty elements add nothing but their separator
		// still appears, so field positions stay fixed, e.g. ("a", null, "c") gives "a||||c".
		String result = "";
		if (str != null && str.length > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < str.length; i++) {
				if (i > 0) {
					builder.append(SEPARATOR);
				}
				if (!TextUtils.isEmpty(str[i])) {
					builder.append(str[i]);
				}
			}
			result = builder.toString();
		}
		return result;
	}

	/**
	 * 105统计
	 */
	public static void upload105Statistics(int funID, String operationCode,
											String statisticsObject,
											String tabId,
											String source,
											String relatedObject,
											String adId) {
		// Ten fields: slot seven is always empty and the last is null, so the record always ends
		// with "||".
		String statisticsString = GG0StatisticsManager.buildString(String.valueOf(funID),
				statisticsObject, operationCode, RESULT_SUCCESS, source, tabId, null, relatedObject, adId, null);
		StatisticsManager.getInstance(context).uploadStaticDataForOptions(
				105, funID, statisticsString, null, new OptionBean(3, true));
	}


	/**
	 * 59统计
	 */
	@SuppressWarnings("unused")
	protected static void upload59Statistics(int funID,
											 String statisticsObject, String operationCode, int result,
											 String entrance, String position, String assObj,
											 String remarks, String orderType, String tab) {
		// A new formatter per call, using the device's default time zone and locale.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());

		String versionName = "";
		int versionCode = 0;

		// If the package lookup fails, the record still goes out with versionName "" and
		// versionCode 0.
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		// Fields go in a fixed order. Unlike buildString, StringBuffer writes a null String
		// argument as the text "null".
		StringBuffer sb = new StringBuffer();
		sb.append(59);
		sb.append(SEPARATOR);
		sb.append(Machine.getAndroidId(context));
		sb.append(SEPARATOR);
		sb.append(time);
		sb.append(SEPARATOR);
		sb.append(funID);
		sb.append(SEPARATOR);
		sb.append(statisticsObject);
		sb.append(SEPARATOR);
		sb.append(operationCode);
		sb.append(SEPARATOR);
		sb.append(result);
		sb.append(SEPARATOR);
		sb.append(Machine.getCountry(context));
		sb.append(SEPARATOR);
		sb.append("200");
		sb.append(SEPARATOR);
		sb.append(versionCode);
		sb.append(SEPARATOR);
		sb.append(versionName);
		sb.append(SEPARATOR);
		sb.append(entrance);
		sb.append(SEPARATOR);
		sb.append(tab);// tab
		sb.append(SEPARATOR);
		sb.append(position);
		sb.append(SEPARATOR);
		sb.append("0");
		sb.append(SEPARATOR);
		sb.append(StatisticsManager.getUserId(context));
		sb.append(SEPARATOR);

		sb.append(assObj);
		sb.append(SEPARATOR);
		sb.append(remarks);
		sb.append(SEPARATOR);
		sb.append(orderType);
		sb.append(SEPARATOR);
		sb.append(StatisticsManager.getGoogleAdID(context));

		// The finished line is sent whole through upLoadStaticData, not through the id-based
		// upload methods used above.
		StatisticsManager.getInstance(context).upLoadStaticData(sb.toString());
	}
}
