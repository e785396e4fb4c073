/*
 * Collects string identifiers in one class so that code which sends a broadcast and code which
 * listens can share one field instead of repeating the literal.
 */
package com.garrono.soft.android.ijoy.running40.util;

public class BroadcastReceiverUtils {
	/**
	 * These three are static but not final, so a reassignment anywhere changes the value every
	 * later reader sees.
	 */
	public static  String CHANGE_LANGUAGE_BROADCASTRECEIVER="com.garrono.soft.android.ijoy.blue40.util_change_language_broadcastreceiver";
	public static  String CHANGE_ALARM_CLOCK_VALUE_BROADCASTRECEIVER="com.garrono.soft.android.ijoy.blue40.util_change_alarm_clock_value_broadcastreceiver";
	public static  String CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER="change_main_progressbar_vlaue_broadcastreceiver";
	
	public static final String GETHEART_BROADCASTRECEIVER="getheart_broadcastreceiver";
	public static final String BLUE_CAMERA_BROADCASTRECEIVER="blue_camera_broadcastreceiver";
	public static final String CONN_GET_DEVICE_NAME="getDeviceName_broadcastreceiver";
}
