/*
 * Holds a day string; the constructor leaves week null.
 */
package com.garrono.soft.android.ijoy.running40.bean;

public class MyDate {

    public String day;
    public String week;
    public MyDate(String day) {
        super();
        this.day = day;
    }
}
