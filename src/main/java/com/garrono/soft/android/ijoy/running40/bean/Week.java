/*
 * Holds one weekday's label and whether it is switched on.
 */
package com.garrono.soft.android.ijoy.running40.bean;

public class Week {

	public String week;
	public boolean isOpen;
}
