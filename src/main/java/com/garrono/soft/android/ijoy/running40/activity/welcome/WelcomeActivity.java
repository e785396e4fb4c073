/*
 * Splash screen that waits about two seconds and then either asks for a language or goes on to
 * MainTabActivity. The choice rests on a launch counter in the ISFIRST_OPEN_SOFTWARE preferences.
 * At 0 a language list slides in, and picking a row applies that language. Otherwise the saved
 * language is reapplied and some stored phone, SMS and alarm states are reset. Both paths end in
 * changeShare, which increments the counter, finishes this screen and opens the main tabs. It also
 * writes the screen size into StaticUtils for other screens.
 */
package com.garrono.soft.android.ijoy.running40.activity.welcome;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.activity.main.MainTabActivity;
import com.garrono.soft.android.ijoy.running40.util.ManageApplication;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity {
    ListView languageListView;
    String[] sLanguage;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loaded before anything else because goToMain and changeShare both read and write the
        // launch counter through this field.
        preferences = getSharedPreferences(SharedPreferencesUtils.ISFIRST_OPEN_SOFTWARE_SHAREDPREFERENCES, Activity.MODE_PRIVATE);
        //设置全屏
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // The fullscreen flag is set before setContentView so the splash layout is laid out
        // without the status bar.
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ManageApplication.getInstance().addActivity(WelcomeActivity.this);
        //加载布局
        setContentView(R.layout.layout_welcome);
        // Stores the real pixel size in the shared StaticUtils.sysWidth and sysHeight fields;
        // goToMain uses sysHeight for the slide-in distance of the language list.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        StaticUtils.sysWidth = dm.widthPixels;
        StaticUtils.sysHeight = dm.heightPixels;
        languageListView = (ListView) findViewById(R.id.welcome_language_list);
        setLAdapter();
        welcome();
    }

    /**
     * 语言设置
     **/
    private void getLanguage() {
        //取出sharedPreferences 里面的sys_select_language值
        int language = getSharedPreferences(SharedPreferencesUtils.SYS_SELECT_LANGUAGE_SHAREDPREFERENCES, Activity.MODE_PRIVATE).getInt(SharedPreferencesUtils.SYS_SELECT_LANGUAGE, 0);
        // A language index is reapplied from SYS_SELECT_LANGUAGE, with 0 used when none was ever
        // stored. Every launch after the first then also writes phone and SMS states as 1 and the
        // alarm state as 0.
        StaticUtils.setLanguage(language, this);

        // Context.MODE_PRIVATE 默认设置，通过以下代码，指定该SharedPreferences数据只能被本应用程序读、写。
        SharedPreferences sharedPreferences = getSharedPreferences(SharedPreferencesUtils.COME_PHONE_SHAREDPREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit() writes synchronously, so the values are on disk before this screen finishes and
        // the main screen starts.
        editor.putInt(SharedPreferencesUtils.COME_PHONE_STATE, 1);
        editor.putInt(SharedPreferencesUtils.COME_SMS_STATE, 1);
        //提交数据存入到xml文件中
        editor.commit();

        // Context.MODE_PRIVATE 默认设置，通过以下代码，指定该SharedPreferences数据只能被本应用程序读、写。
        SharedPreferences shareAlarmClock = getSharedPreferences(SharedPreferencesUtils.ALARM_CLOCK_SHAREDPREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor alarmEditor = shareAlarmClock.edit();
        alarmEditor.putInt(SharedPreferencesUtils.ALARM_CLOCK_STATE, 0);
        //提交数据存入到xml文件中
        alarmEditor.commit();
    }

    WelcomeHandler handler;

    /**
     * 欢迎界面
     **/
    public void welcome() {
        // The handler is created here on the main thread, so its message runs goToMain on the main
        // thread. The worker sleeps 2000 ms and then posts. If the sleep throws, no message is
        // sent and the screen stays where it is.
        handler = new WelcomeHandler();
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    handler.sendMessage(new Message());
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }.start();
    }
    private class WelcomeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            goToMain();
        }
    }
    /**
     * 跳转页面
     **/
    public void goToMain() {
        // A counter of 0 means no launch has yet finished through changeShare. The list is
        // animated on translationY from minus dp2px(sysHeight) up to 0 over 1000 ms, so it drops
        // in from above the screen. Any other value, for example 3, skips the list, and
        // changeShare stores 4.
        int isFirstOpenSoft = preferences.getInt(SharedPreferencesUtils.ISFIRST_OPEN_SOFTWARE_COUNT, 0);
        if (isFirstOpenSoft == 0) {
            languageListView.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(languageListView, "translationY", 0 - StaticUtils.dp2px(WelcomeActivity.this, StaticUtils.sysHeight), 0)
                    .setDuration(1000)
                    .start();
        } else {
            languageListView.setVisibility(View.GONE);
            getLanguage();
            changeShare(isFirstOpenSoft);

        }
    }

    /**
     * 改变偏好设置
     *
     * @param isFirstOpenSoft
     */

    private void changeShare(int isFirstOpenSoft) {
        SharedPreferences.Editor editor = preferences.edit();
        // Storing the counter plus one means the next launch takes the else branch of goToMain; a
        // first-time pick turns 0 into 1.
        editor.putInt(SharedPreferencesUtils.ISFIRST_OPEN_SOFTWARE_COUNT, isFirstOpenSoft + 1);
        //提交数据存入到xml 文件中
        editor.commit();
        //跳转
        finish();
        startActivity(new Intent().setClass(WelcomeActivity.this,
                MainTabActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 私有类 LAdapter
     */
    private class LAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // sLanguage is filled in setLAdapter before the adapter is attached, so the list never
            // asks for a count before the array exists.
            return sLanguage.length;
        }

        @Override
        public Object getItem(int position) {
            return sLanguage == null ? null : sLanguage[position];
        }

        @Override
        public long getItemId(int position) {
            return sLanguage == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StringViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view. The holder is stored in
            // the view's tag so a reused row skips findViewById.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout
                        .item_string_language_list, parent, false);
                viewHolder = new StringViewHolder();
                viewHolder.tvItemLanguage = (TextView) convertView.findViewById(R.id.item_string_language_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StringViewHolder) convertView.getTag();
            }

            viewHolder.tvItemLanguage.setText(sLanguage[position]);
            return convertView;
        }
    }

    private class StringViewHolder {
        TextView tvItemLanguage;
    }

    /**
     * 设置语言 Adapter
     */
    private void setLAdapter() {
        sLanguage = getResources().getStringArray(R.array.language);
        languageListView.setAdapter(new LAdapter());
        languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row position is used directly as the language index. The order of
                // R.array.language must therefore match the indices StaticUtils.setLanguage
                // expects.
                StaticUtils.setLanguage(position, WelcomeActivity.this);
                changeShare(0);
            }
        });
    }

    /**
     * 返回键事件处理
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the whole process instead of just finishing, so the pending two-second message
        // can no longer open the main screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            Process.killProcess(Process.myPid());
        return super.onKeyDown(keyCode, event);
    }

}
