/*
 * Plain alarm holder: on/off flag, time text, weekday list and position string.
 */
package com.garrono.soft.android.ijoy.running40.bean;

import java.util.ArrayList;

public class Alarm {

	public boolean isOpen;
	public String alarmTime;
	public ArrayList<Week> weekList = new ArrayList<Week>();
	public String position;
}
