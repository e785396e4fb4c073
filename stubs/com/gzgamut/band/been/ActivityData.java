// Stand-in for the band vendor's SDK (com.gzgamut.band): one hourly activity record read from the
// band ("step" or "sleep" and its value), passed in broadcasts as a Parcelable.
package com.gzgamut.band.been;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityData implements Parcelable {

    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final String activityType;
    private final int activityValue;

    public ActivityData(int year, int month, int day, int hour, String activityType, int activityValue) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.activityType = activityType;
        this.activityValue = activityValue;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public String getActivityType() {
        return activityType;
    }

    public int getActivityValue() {
        return activityValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeString(activityType);
        dest.writeInt(activityValue);
    }

    public static final Parcelable.Creator<ActivityData> CREATOR = new Parcelable.Creator<ActivityData>() {
        @Override
        public ActivityData createFromParcel(Parcel in) {
            return new ActivityData(in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                    in.readString(), in.readInt());
        }

        @Override
        public ActivityData[] newArray(int size) {
            return new ActivityData[size];
        }
    };
}
