/*
 * Lazily created singleton that keeps every activity passed to addActivity, in order. On exit it
 * finishes each of them and then empties the list.
 */
package com.garrono.soft.android.ijoy.running40.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存打开的界面, 退出时统一关闭
 */
public class ManageApplication {

	private static ManageApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private ManageApplication() {
	}

	public static synchronized ManageApplication getInstance() {
		if (instance == null) {
			instance = new ManageApplication();
		}
		return instance;
	}

	/**
	 * 添加 Activity 到容器中
	 */
	public void addActivity(Activity activity) {
		// Duplicates are kept, and each activity stays referenced here until exit runs.
		activityList.add(activity);
	}

	/**
	 * 关闭所有的 Activity
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
