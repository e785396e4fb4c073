/*
 * Works with dates written as "yyyy-MM-dd": parses them, names their weekday or month from string
 * resources, counts days in a month, checks leap years, shifts by days, and formats millisecond
 * durations as clock text. strToDate is the parser that getWeek, getWeekStr and getNextDay build
 * on.
 */
package com.garrono.soft.android.ijoy.running40.util;

import android.content.Context;

import com.garrono.soft.android.ijoy.running40.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**格式化: 单个字符前补0
	 */
	public static String format(String str){
		// Only one-character strings are padded: "7" becomes "07", while "12" and "" come back
		// unchanged.
		if(str.length() == 1){
			return "0"+str;
		}
		return str;
	}
	
	
	/***
	 * 获取星期几
	 */
	public static int getWeek(String sdate){
		// An unparseable sdate gives null here, and Calendar.setTime then throws.
		Date date = strToDate(sdate);
	     Calendar c = Calendar.getInstance();
	     c.setTime(date);
	     // DAY_OF_WEEK runs Sunday=1 to Saturday=7, which matches the branches in getWeekStr.
	     return c.get(Calendar.DAY_OF_WEEK);
	}
	
	/***
	 * 获取星期几
	 */
	public static String getWeekStr(Context context,String sdate){
		String weekStr = "";
		int w = DateUtils.getWeek(sdate);  
        if(w == 1) 
        	weekStr = context.getResources().getString(R.string.sunday);
        else if(w == 2) 
        	weekStr = context.getResources().getString(R.string.monday);
        else if(w == 3) 
        	weekStr = context.getResources().getString(R.string.tuesday);
        else if(w == 4) 
        	weekStr = context.getResources().getString(R.string.wednesday);
        else if(w == 5) 
        	weekStr = context.getResources().getString(R.string.thursday);
        else if(w == 6) 
        	weekStr = context.getResources().getString(R.string.friday);
        else if(w == 7) 
        	weekStr = context.getResources().getString(R.string.saturday);
        return weekStr;  
	}
	
	/***
	 * 获取月份
	 */
	public static String getMonthStr(Context context,int m){
		String monthStr = "";
        // m is 1-based (January=1), unlike Calendar.MONTH, which starts at 0; any value outside
        // 1..12 returns "".
        if(m == 1) 
        	monthStr = context.getResources().getString(R.string.january);
        else if(m == 2) 
        	monthStr = context.getResources().getString(R.string.february);
        else if(m == 3) 
        	monthStr = context.getResources().getString(R.string.march);
        else if(m == 4) 
        	monthStr = context.getResources().getString(R.string.april);
        else if(m == 5) 
        	monthStr = context.getResources().getString(R.string.may);
        else if(m == 6) 
        	monthStr = context.getResources().getString(R.string.june);
        else if(m == 7) 
        	monthStr = context.getResources().getString(R.string.july);
        else if(m == 8) 
        	monthStr = context.getResources().getString(R.string.august);
        else if(m == 9) 
        	monthStr = context.getResources().getString(R.string.september);
        else if(m == 10) 
        	monthStr = context.getResources().getString(R.string.october);
        else if(m == 11) 
        	monthStr = context.getResources().getString(R.string.november);
        else if(m == 12) 
        	monthStr = context.getResources().getString(R.string.december);
        return monthStr;  
	}
	
	/** 
	 * 将短时间格式字符串转换为时间 yyyy-MM-dd 
	 */  
	public static Date strToDate(String strDate) {  
	   // A new formatter per call avoids sharing SimpleDateFormat, which keeps mutable state
	   // between parses.
	   SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
	   ParsePosition pos = new ParsePosition(0);  
	   // With a ParsePosition a failed parse returns null instead of throwing, and text after the
	   // date is ignored.
	   return formatter.parse(strDate, pos);  
	} 
	
	/***
	 * 获取某个月有多少天
	 * @param y 年
	 */
	 public  static int getEndDateOfMonth(int y, int month){
		 int sum = 0;
	     // February and any month outside 1..12, such as 0 or 13, fall to the default and get 28
	     // or 29.
	     switch(month)
	     {
	      case 1:
	      case 3:
	      case 5:
	      case 7:
	      case 8:
	      case 10:
	      case 12:
	    	  { 
	    		  sum=31;
	    	  }
	    	  		break;
	      case 4:
	      case 6:
	      case 9:
	      case 11:
	    	  {sum=30;}
	     		 break;
	      default:
	    	  if(isLeapYear(y))
	    	  {sum=29;}
	     	else
	     	{
	     		sum=28;
	     	}
	    	break;
	     }
	     return sum;
	 }

	 public static boolean isLeapYear(int sYear){
	  boolean isLeapYear = true;
	  // Gregorian rule: 2000 passes through %400; 1900 is divisible by 4 and by 100, so it is
	  // false.
	  if(sYear % 400 != 0 ){
	   if(sYear % 4 == 0){
	    if(sYear % 100 == 0){
	     isLeapYear=false;
	    }
	   }else{
	    isLeapYear =  false;
	   }
	  }
	  return isLeapYear;
	 }

	 
	 public static String getNextDay(String nowdate, int delay) {
         try {
                 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                 Date d = strToDate(nowdate);
                 // Adds delay calendar days (a summer-time day has 23 or 25 h). An unparseable
                 // nowdate leaves d null and the catch returns an empty string.
                 Calendar c = Calendar.getInstance();
                 c.setTime(d);
                 c.add(Calendar.DATE, delay);
                 return format.format(c.getTime());
         } catch (Exception e) {
                 return "";
         }
	 }
	 
	 /** 
	 * 将时间毫秒值转换为格式化时间字符串
	 */  
	public static String getFormatTime(int time){
		String timeStr = "00:00";
		// Milliseconds are truncated to whole seconds, so any value under 1000 or negative gives
		// "00:00".
		time = time/1000;
		if(time <= 0)
			return timeStr;
		int minute = time/60;
		// Under an hour gives mm:ss, e.g. 125000 ms is 125 s, giving minute 2 and second 5, so
		// "02:05".
		if(minute < 60){
			int second = time%60;
			timeStr = unitFormat(minute)+":"+unitFormat(second);
		}else{
			// Otherwise hh:mm:ss, e.g. 3725000 ms is 3725 s, 62 minutes, hour 1, minute 2, second
			// 5, giving "01:02:05"; 100 hours or more is capped at "99:59:59".
			int hour = minute/60;
			if(hour > 99)
				return "99:59:59";
			minute = minute%60;
			int second = time-hour*3600-minute*60; 
			timeStr = unitFormat(hour)+":"+unitFormat(minute) +":"+unitFormat(second);
		}
		return timeStr;
	}
	
	public static String unitFormat(int i){ 
		String retStr = null; 
		// Pads 0..9 to two digits; negative numbers stay as they are, e.g. -5 gives "-5".
		if(i>=0 && i<10) 
			retStr = "0"+Integer.toString(i); 
		else 
			retStr = ""+i; 
		return retStr; 
	} 
	 
}
