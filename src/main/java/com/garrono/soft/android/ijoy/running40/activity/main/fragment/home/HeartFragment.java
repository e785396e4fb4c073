/*
 * Runs the asynchronous heart-rate screen. A button toggles a measuring session on a connected
 * band. A broadcast receiver shows each reading it receives and recomputes the session average
 * from stored Heart rows. A background thread updates the elapsed time once a second. The on/off
 * tag, the last elapsed time and the last average are kept in shared preferences, so a later visit
 * shows them as the previous result. Every preference helper calls getInitial first, so heartShare
 * is opened on demand before use.
 */
package com.garrono.soft.android.ijoy.running40.activity.main.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.able.activeandroid.query.Delete;
import com.able.activeandroid.query.Select;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.bean.Heart;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;
import com.garrono.soft.android.ijoy.running40.util.DateUtils;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 异步心率
 */
public class HeartFragment extends Fragment implements View.OnClickListener {

    /**
     * Points at the most recently created instance; it is assigned in onCreateView and never
     * cleared here.
     */
    public static HeartFragment heartFragment = null;
    LayoutInflater inflater;
    TextView heart_start;
    TextView heart_num;
    TextView heart_last_result_time;//上次测试时间
    TextView heart_last_result_value;//上次测试值
    TextView heart_this_result_time;//本次测试时间
    TextView heart_this_result_value;//本次测试值
    /**
     * Values of the persisted switch tag; the chosen one is also the mode passed to
     * set_heart_rate_mode.
     */
    public final static int Tag_ON = 1;
    public final static int Tag_OFF = 0;
    SharedPreferences heartShare;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        heartFragment = this;
        View view = View.inflate(getActivity(), R.layout.layout_fragment_home_heart, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        heart_start = (TextView) view.findViewById(R.id.heart_start);
        heart_start.setOnClickListener(this);
        heart_num = (TextView) view.findViewById(R.id.heart_num);
        heart_this_result_time = (TextView) view.findViewById(R.id.heart_this_result_time);
        heart_this_result_value = (TextView) view.findViewById(R.id.heart_this_result_value);
        heart_last_result_time = (TextView) view.findViewById(R.id.heart_last_result_time);
        heart_last_result_value = (TextView) view.findViewById(R.id.heart_last_result_value);
        // The receiver is registered on the activity here and unregistered in onDestroy, so each
        // GETHEART_BROADCASTRECEIVER broadcast updates this screen while it exists.
        getActivity().registerReceiver(getHeartBroadCast, new IntentFilter(BroadcastReceiverUtils.GETHEART_BROADCASTRECEIVER));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the preferences on every resume and then refreshes the previous-result fields
        // from them.
        heartShare = getContext().getSharedPreferences(SharedPreferencesUtils.ASYN_HEART_SHAREDPREFERENCES, Context.MODE_PRIVATE);
        getLastValue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heart_start:
                startAsynHeart();
                break;
        }
    }

    BroadcastReceiver getHeartBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing nowHeart extra yields 0, which setNowHeartValue ignores, but the average
            // is still recomputed from the database on every broadcast.
            setNowHeartValue(intent.getIntExtra("nowHeart", 0));
            setThisValue();
        }
    };

    private void setNowHeartValue(int value) {
        if (heart_num != null) {
            // Zero or negative readings leave the previously shown number in place.
            if (value > 0) {
                heart_num.setText(value + "");
            }
        }
    }

    private int getSwitchTag() {
        getInitial();
        // The default is Tag_OFF, so with nothing saved the first tap starts a session.
        return heartShare.getInt(SharedPreferencesUtils.ASYN_HEART_TAG, Tag_OFF);
    }

    private SharedPreferences getInitial() {
        if (heartShare == null) {
            heartShare = getContext().getSharedPreferences(SharedPreferencesUtils.ASYN_HEART_SHAREDPREFERENCES, Context.MODE_PRIVATE);
        }
        return heartShare;
    }

    private void setThisValue() {
        int this_value = 0;
        int s_num = 0;
        try {
            // Averages all stored Heart rows with integer division; for example, values 70, 72 and
            // 75 sum to 217 and give 72.
            List<Heart> list = new Select().from(Heart.class).execute();
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Heart heart = list.get(i);
                    s_num += heart.heartValue;
                }
            }
            // With no rows, list.size() is 0 and the division throws; the empty catch leaves
            // this_value at 0, which blanks the value field below.
            this_value = s_num / list.size();
            // Each new average is saved at once, so it becomes the last value shown on the next
            // visit.
            setLastValue(this_value + "");
        } catch (Exception e) {

        }
        if (heart_this_result_time != null && heart_this_result_value != null) {
            if (this_value == 0) {
                heart_this_result_value.setText("");
            } else {
                heart_this_result_value.setText(this_value + "");
            }
        }
    }

    volatile long startTime = 0;
    volatile boolean isRun = false;

    private void setThisTime() {
        // Captures this session's start so the loop can tell when a newer session has replaced it.
        final long thisStart = startTime;
        Thread thread = new Thread() {
            @Override
            public void run() {

                // setSwitch(Tag_OFF) clears isRun; the loop sees it only after its current
                // one-second sleep, so one more tick can still run. A restart sets a new
                // startTime, which ends this session's thread the same way.
                while (isRun && thisStart == startTime) {
                    try {
                        Thread.sleep(1000);
                        // Once the fragment is detached there is no screen to show the time on.
                        if (getActivity() == null) {
                            break;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (heart_this_result_time != null) {
                                    // The elapsed milliseconds since startTime are cast to int
                                    // before formatting, and the same elapsed time is saved as the
                                    // last time on every tick.
                                    heart_this_result_time.setText(DateUtils.getFormatTime((int) (System.currentTimeMillis() - startTime)));
                                }
                                setLastTime(DateUtils.getFormatTime((int) (System.currentTimeMillis() - startTime)));
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * 设置开关
     */
    private void setSwitch(int tag) {
        getInitial();
        SharedPreferences.Editor edit = heartShare.edit();
        edit.putInt(SharedPreferencesUtils.ASYN_HEART_TAG, tag);
        if (heart_start != null) {
            if (tag == Tag_ON) {
                // Starting resets the displayed values and records startTime. It sets isRun before
                // starting the timer thread, so the loop condition holds on its first check.
                heart_this_result_time.setText("00:00");
                heart_this_result_value.setText("0");
                heart_num.setText("0");
                startTime = System.currentTimeMillis();
                isRun = true;
                setThisTime();
                heart_start.setBackgroundResource(R.drawable.heart_stop);
                getLastValue();
            } else {
                // Stopping deletes every stored Heart row, so the next session's average starts
                // from nothing; the saved last time and value stay in preferences.
                isRun = false;
                heart_start.setBackgroundResource(R.drawable.heart_start);
                new Delete().from(Heart.class).execute();
            }
        }
        // The tag is committed and sent to the band whether or not the views exist; if heart_start
        // is null, only these two steps run.
        edit.commit();
        LineBlueTouchService.bandBLEService.set_heart_rate_mode(getContext(), tag);
    }

    private void setLastTime(String time) {
        getInitial();
        SharedPreferences.Editor edit = heartShare.edit();
        edit.putString(SharedPreferencesUtils.ASYN_HEART_LAST_TIMES, time);
        edit.commit();
    }

    private void setLastValue(String value) {
        getInitial();
        SharedPreferences.Editor edit = heartShare.edit();
        edit.putString(SharedPreferencesUtils.ASYN_HEART_LAST_VALUE, value);
        edit.commit();
    }

    private void getLastValue() {
        getInitial();
        heart_last_result_time.setText(heartShare.getString(SharedPreferencesUtils.ASYN_HEART_LAST_TIMES, ""));
        heart_last_result_value.setText(heartShare.getString(SharedPreferencesUtils.ASYN_HEART_LAST_VALUE, ""));
    }

    private void startAsynHeart() {
        if (LineBlueTouchService.bandBLEService != null) {
            LineBlueTouchService.bandBLEService.set_date_time(getActivity(), Calendar.getInstance());//Time sync

            // A connection state of 0 leads to the connect prompt; otherwise the persisted tag
            // decides whether this tap stops or starts a session.
            if (LineBlueTouchService.bandBLEService.getConnectionState() == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
            } else {
                if (getSwitchTag() == Tag_ON) {
                    setSwitch(Tag_OFF);
                } else {
                    setSwitch(Tag_ON);
                }
            }
        } else {
            // Without a service instance, the service is started and the user is asked to connect;
            // no session is toggled.
            StaticUtils.startBleService(getContext());
            Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the activity stops delivering heart
        // broadcasts to this fragment.
        getActivity().unregisterReceiver(getHeartBroadCast);
    }
}
