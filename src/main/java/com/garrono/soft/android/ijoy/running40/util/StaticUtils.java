/*
 * Static helpers shared across screens: screen size and band sync counters held in static fields,
 * and dp and step-to-distance conversions. Also chart axis ceilings, goal and pace read from
 * shared preferences, checks for running services and foreground state, starting the band service,
 * and switching the app language.
 */
package com.garrono.soft.android.ijoy.running40.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 公共静态工具类
 */
public class StaticUtils {

	/** 手环上的数据条数(同步用) **/
	public static int blueDateSum;
	/** 已同步的数据条数 **/
	public static int blueDateSumItem;
	/** 已同步的今天和昨天的数据条数 **/
	public static int blueDateSumNow;
	/** 手环名称 **/
	public static String blueName;

	/** 屏幕宽高 **/
	public static int sysWidth;
	public static int sysHeight;

	/**
	 * Same order as R.array.language: 0 English, 1 Chinese.
	 */
	private static final Locale[] LANGUAGE_LOCALES = { Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE };

	/**
	 * 获取屏幕宽高
	 */
	public static void getScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		sysWidth = dm.widthPixels;
		sysHeight = dm.heightPixels;
	}

	/**
	 * dp 转 px
	 */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. At density 1.5, 3.7 dp is 5.55 +
		// 0.5 = 6.05, cast to 6.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 今天的日期 yyyy-MM-dd
	 */
	public static String getToday() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date());
	}

	/**
	 * 目标步数, 没有设置时为 10000
	 */
	public static int getGoal(Context context) {
		SharedPreferences share = context.getSharedPreferences(SharedPreferencesUtils.GOAL_SETTING_SHAREDPREFERENCES, Context.MODE_PRIVATE);
		return share.getInt(SharedPreferencesUtils.GOAL_STEP_VALUE, 10000);
	}

	/**
	 * 步数换算成公里: 步数 × 步距(cm) / 100000
	 */
	public static double getKm(Context context, int steps) {
		SharedPreferences share = context.getSharedPreferences(SharedPreferencesUtils.PERSON_SETTING_SHAREDPREFERENCES, Context.MODE_PRIVATE);
		int pace = share.getInt(SharedPreferencesUtils.PERSON_PACE_VALUE, 80);
		// With the default pace of 80 cm, 10000 steps give 10000 × 80 / 100000 = 8.0 km. steps ×
		// pace is an int product, formed before the double division.
		return steps * pace / 100000d;
	}

	/**
	 * 柱状图步数的最大刻度: 比当前值大的下一个 5000 的倍数, e.g. 7200 gives 10000
	 */
	public static int getMaxStep(int step) {
		// Integer division makes exact multiples step up as well: 10000 gives 15000, and 0 gives
		// 5000.
		return (step / 5000 + 1) * 5000;
	}

	/**
	 * 柱状图距离的最大刻度: 比当前值大的下一个 5 的倍数, e.g. 3.2 km gives 5
	 */
	public static double getMaxDistance(double km) {
		// As with steps, exactly 5.0 km gives 10, not 5.
		return (Math.floor(km / 5) + 1) * 5;
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 判断某个服务是否正在运行
	 *
	 * @param className 服务的完整类名
	 */
	public static boolean isServiceWork(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running services reported are checked, and the class name must match
		// exactly.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo info : list) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断应用是否已经退到后台(最上面的任务不是本应用)
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// An empty task list counts as foreground; only a top activity from another package
		// returns true.
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 启动长连接服务并绑定手环服务
	 */
	public static void startBleService(Context context) {
		// The service is started first; its connection is then set up with the application context
		// rather than the caller's.
		context.startService(new Intent(context, LineBlueTouchService.class));
		LineBlueTouchService.initServiceConnection(context.getApplicationContext());
	}

	/**
	 * 设置语言
	 *
	 * @param index R.array.language 中的位置
	 */
	public static void setLanguage(int index, Context context) {
		SharedPreferences share = context.getSharedPreferences(SharedPreferencesUtils.SYS_SELECT_LANGUAGE_SHAREDPREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt(SharedPreferencesUtils.SYS_SELECT_LANGUAGE, index);
		// commit writes synchronously, so the index is saved before the locale changes.
		editor.commit();

		// An index outside 0–1 throws ArrayIndexOutOfBoundsException here, after the index has
		// already been saved.
		Locale locale = LANGUAGE_LOCALES[index];
		updateLocale(context.getResources(), locale);
		// Both the caller's and the application's resources are updated, since each can hold its
		// own configuration.
		updateLocale(context.getApplicationContext().getResources(), locale);

		// 通知各个界面刷新文字
		context.sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_LANGUAGE_BROADCASTRECEIVER));
	}

	private static void updateLocale(Resources resources, Locale locale) {
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
