/*
 * ActiveAndroid model mapping one heart-rate value and its device name to columns of table
 * TableHeart.
 */
package com.garrono.soft.android.ijoy.running40.bean;

import com.able.activeandroid.Model;
import com.able.activeandroid.annotation.Column;
import com.able.activeandroid.annotation.Table;

@Table(name = "TableHeart")
public class Heart extends Model {

    @Column(name = "DeviceName")
    public String deviceName;

    @Column(name = "HeartValue")
    public int heartValue;
}
