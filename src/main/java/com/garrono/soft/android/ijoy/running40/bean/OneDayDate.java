/*
 * ActiveAndroid model stored in table TableOneDayDate. Each row keeps a device name, an int time,
 * step and sleep values, a date string and a value type string.
 */
package com.garrono.soft.android.ijoy.running40.bean;

import com.able.activeandroid.Model;
import com.able.activeandroid.annotation.Column;
import com.able.activeandroid.annotation.Table;

@Table(name = "TableOneDayDate")
public class OneDayDate extends Model {

    @Column(name = "DeviceName")
    public String deviceName;
    @Column(name = "Time")
    public int time;
    @Column(name = "WalkStepValue")
    public int walkStepValue;
    @Column(name = "SleepValue")
    public int sleepValue;
    @Column(name = "StrDate")
    public String strDate;
    @Column(name = "ValueType")
    public String valueType;
}
