/*
 * Shows a static version screen and registers it with ManageApplication. The header's left button
 * and the back key close it the same way: finish() followed by overridePendingTransition, so the
 * screen exits with the no_change and down_to_down animations.
 */
package com.garrono.soft.android.ijoy.running40.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.util.ManageApplication;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

/**
 * 版本
 */
public class VersionActivity extends Activity implements View.OnClickListener{

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticUtils.getScreen(this);
        ManageApplication.getInstance().addActivity(VersionActivity.this);
        setContentView(R.layout.layout_setting_version);
        initViews();
    }

    /**
     * 初始化
     **/
    private void initViews() {
        /*顶部栏*/
        findViewById(R.id.setting_version_head_btn_left).setOnClickListener(VersionActivity.this);
    }


    /**
     * 左上角点击退出
     **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_version_head_btn_left:
                finish();
                // overridePendingTransition is called right after finish() so it applies to this
                // closing transition; onBackPressed repeats the same two calls, so keep both
                // places in step when changing the exit animation.
                overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
                break;
        }
    }

    /**
     * 退出事件处理
     **/
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
    }
}
