/*
 * Keeps the preference names used across the app in one place. Fields ending in _SHAREDPREFERENCES
 * are named as preference files and the rest as keys, but all are plain strings, so nothing in
 * this class ties a key to its file. Changing a value means stored data written under the old
 * string is no longer found.
 */
package com.garrono.soft.android.ijoy.running40.util;

public class SharedPreferencesUtils {

	/**
	 * Three keys that share the asyn_heart prefix, alongside ASYN_HEART_SHAREDPREFERENCES below.
	 */
	public final static String ASYN_HEART_LAST_TIMES="asyn_heart_last_times";
	public final static String ASYN_HEART_LAST_VALUE="asyn_heart_last_value";
	public final static String ASYN_HEART_TAG="asyn_heart_tag";
	/** last connect shouhuand id**/
	public final static String LAST_CONN_SHOUHUAN_ID="last_conn_shouhuan_id";
	
	/****************************ijoy item*****************************/
	/**第一次打开软件 isfirst_open_software_sharedpreferences**/
	public final static String ISFIRST_OPEN_SOFTWARE_COUNT="isfirst_open_software_sharedpreferences";
	/**
	 * Differs from ISFIRST_OPEN_SOFTWARE_COUNT only in letter case; preference names are
	 * case-sensitive, so the two are separate entries.
	 */
	public final static String ISFIRST_OPEN_SOFTWARE_SHAREDPREFERENCES="isFirst_Open_SoftWare_SharedPreferences";
	
	public final static String ASYN_HEART_SHAREDPREFERENCES="asyn_heart_sharedpreferences";
	public final static String ALARM_CLOCK_SHAREDPREFERENCES="alarm_clock_sharedpreferences";
	/**
	 * Hour and minute are stored under separate keys, with the on/off state under a third.
	 */
	public final static String ALARM_CLOCK_HOUR="alarm_clock_hour";
	public final static String ALARM_CLOCK_MINUTE="alarm_clock_minute";
    public final static String ALARM_CLOCK_STATE="alarm_clock_state";
    /**
     * One key per weekday, so the repeat days are seven separate entries rather than one combined
     * value.
     */
    public final static String ALARM_CLOCK_SUNDAY="alarm_clock_sunday";
    public final static String ALARM_CLOCK_MONDAY="alarm_clock_monday";
    public final static String ALARM_CLOCK_TUESDAY="alarm_clock_tuesday";
    public final static String ALARM_CLOCK_WEDNESDAY="alarm_clock_wednesday";
    public final static String ALARM_CLOCK_THURSDAY="alarm_clock_thursday";
    public final static String ALARM_CLOCK_FRIDAY="alarm_clock_friday";
    public final static String ALARM_CLOCK_SATURDAY="alarm_clock_saturday";
    
    public final static String SYS_SELECT_LANGUAGE_SHAREDPREFERENCES="sys_select_language_sharedpreferences";
    public final static String SYS_SELECT_LANGUAGE="sys_select_language";
    
    
    public final static String COME_PHONE_SHAREDPREFERENCES="come_phone_sharedpreferences";
	public final static String COME_PHONE_STATE="come_phone_state";
	
	/**
	 * FANG_DIU_STATE and COME_SMS_STATE have no file name of their own here, so the file they are
	 * stored in is chosen where they are used.
	 */
	public final static String FANG_DIU_STATE="fang_diu_state";
	
	public final static String COME_SMS_STATE="come_sms_state";
	
	public final static String SLEEP_SETTING_SHAREDPREFERENCES="sleep_setting_sharedpreferences";
	/**
	 * Start and end of the sleep period are kept as separate hour keys.
	 */
	public final static String SLEEP_SETTING_START_HOUR="sleep_setting_start_hour";
	public final static String SLEEP_SETTING_END_HOUR="sleep_setting_end_hour";
	public final static String JIU_ZUO_STATE="jiu_zuo_state";
	
	
	public final static String GOAL_SETTING_SHAREDPREFERENCES="goal_setting_sharedpreferences";
	public final static String GOAL_STEP_VALUE="goal_step_value";
	
	public final static String PERSON_SETTING_SHAREDPREFERENCES="person_setting_sharedpreferences";
	/**
	 * Five keys for the person settings, each stored under its own name.
	 */
	public final static String PERSON_SEX_VALUE="person_sex_value";
	public final static String PERSON_AGE_VALUE="person_age_value";
	public final static String PERSON_HEIGHT_VALUE="person_height_value";
	public final static String PERSON_WEIGHT_VALUE="person_weight_value";
	public final static String PERSON_PACE_VALUE="person_pace_value";
}
