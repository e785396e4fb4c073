/*
 * Builds the settings tab: an eight-row list of string-resource labels shown through an inner
 * BaseAdapter with a view holder. Tapping a row opens the matching screen by position. The sleep
 * time, intelligence alarm and remote camera rows first require
 * LineBlueTouchService.bandBLEService to exist and report connection state 2; otherwise they show
 * a toast. The order of entries in sList must match the cases in the click listener.
 * onActivityResult reapplies the saved language to the host activity.
 */
package com.garrono.soft.android.ijoy.running40.activity.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.activity.alarm.AlarmSettingActivity;
import com.garrono.soft.android.ijoy.running40.activity.blue.DeviceListActivity;
import com.garrono.soft.android.ijoy.running40.activity.alarm.CameraTestActivity;
import com.garrono.soft.android.ijoy.running40.activity.setting.BasicActivity;
import com.garrono.soft.android.ijoy.running40.activity.setting.GoalActivity;
import com.garrono.soft.android.ijoy.running40.activity.setting.IntelligenceAlarmActivity;
import com.garrono.soft.android.ijoy.running40.activity.setting.SleepTimeActivity;
import com.garrono.soft.android.ijoy.running40.activity.setting.VersionActivity;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

import java.util.ArrayList;

public class SettingFragment extends Fragment {
    ListView sListView;
    LayoutInflater inflater;
    TextView headTitleTv;//标题
    /**
     * The row labels. Their index is the position the click listener switches on, so inserting a
     * row means shifting the cases too.
     */
    ArrayList<String> sList = new ArrayList<String>();  //保存数据源
    SListAdapter sListAdapter;
    String[] sLanguage;
    SharedPreferences shareLanguage;
    int language;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that SListAdapter.getView can inflate rows after onCreateView has returned.
        this.inflater = inflater;
        // This layout must contain alarm_fragment_title_tv and a ListView with id
        // android.R.id.list, which initView looks up.
        View view = inflater.inflate(R.layout.layout_fragment_alarm, container, false);
        StaticUtils.getScreen(getActivity());
        initView(view);
        return view;
    }

    private void initView(View view) {
        sLanguage = getActivity().getResources().getStringArray(R.array.language);
        shareLanguage = this.getActivity().getSharedPreferences(SharedPreferencesUtils.SYS_SELECT_LANGUAGE_SHAREDPREFERENCES, Activity.MODE_PRIVATE);
        // Falls back to index 0 when no language has been saved.
        language = shareLanguage.getInt(SharedPreferencesUtils.SYS_SELECT_LANGUAGE, 0);

        headTitleTv = (TextView) view.findViewById(R.id.alarm_fragment_title_tv);

        sListView = (ListView) view.findViewById(android.R.id.list);
        // Runs before the adapter exists, so on this first call getListValue skips
        // notifyDataSetChanged. The adapter created next reads the list that has already been
        // filled.
        getListValue();
        sListView.setOnItemClickListener(new SItemClickListener());
        sListAdapter = new SListAdapter();
        sListView.setAdapter(sListAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This reads the same language file and key that MainTabActivity.onResume reads.
        SharedPreferences shareLanguage = getActivity().getSharedPreferences(SharedPreferencesUtils.SYS_SELECT_LANGUAGE_SHAREDPREFERENCES, Activity.MODE_PRIVATE);
        int language = shareLanguage.getInt(SharedPreferencesUtils.SYS_SELECT_LANGUAGE, 0);
        StaticUtils.setLanguage(language, getActivity());
    }

    /**
     * Resets the title and rebuilds the eight labels from the current resources, so calling it
     * again after a language change gives translated text.
     */
    private void getListValue() {
        headTitleTv.setText(getResources().getString(R.string.setting));
        // Clearing first means repeated calls replace the rows instead of appending a second set.
        sList.clear();
        sList.add(getResources().getString(R.string.setting_basic));
        sList.add(getResources().getString(R.string.setting_goal));

        sList.add(getResources().getString(R.string.sleep_time));
        sList.add(getResources().getString(R.string.intelligence_alarm));
        sList.add(getResources().getString(R.string.alarm_clock_setting));

        sList.add(getResources().getString(R.string.remote_camera));
        sList.add(getResources().getString(R.string.device_management));
        sList.add(getResources().getString(R.string.version_value));
        // Null only on the first call from initView. After that the adapter is told to redraw the
        // rebuilt list.
        if (sListAdapter != null)
            sListAdapter.notifyDataSetChanged();


    }

    /**
     * Maps each position to an action: 0 basic, 1 goal, 2 sleep time, 3 intelligence alarm, 4
     * alarm clock, 5 remote camera, 6 device list, 7 version. Most rows open their screen with the
     * down_to_up animation.
     */
    private class SItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            switch (position) {
                case 0:
                    startActivity(new Intent(getActivity(), BasicActivity.class));
                    getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), GoalActivity.class));
                    getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
                    break;

                case 2:
                    // The static service field is checked for null before its state is read, so a
                    // missing service does not throw. A null service and a state other than 2 both
                    // show the same toast. For example, a service present with state 0 gives the
                    // toast and no screen.
                    if (LineBlueTouchService.bandBLEService != null) {
                        if (2 == LineBlueTouchService.bandBLEService.getConnectionState()) {
                            startActivity(new Intent(getActivity(), SleepTimeActivity.class));
                            getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
                        } else
                            Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    // Same guard as the sleep time row: the screen opens only when the service
                    // exists and reports connection state 2.
                    if (LineBlueTouchService.bandBLEService != null) {
                        if (2 == LineBlueTouchService.bandBLEService.getConnectionState()) {
                            startActivity(new Intent(getActivity(), IntelligenceAlarmActivity.class));
                            getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
                        } else
                            Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    startActivity(new Intent(getActivity(), AlarmSettingActivity.class));
                    getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
                    break;

                case 5:
                    if (LineBlueTouchService.bandBLEService != null) {
                        if (2 == LineBlueTouchService.bandBLEService.getConnectionState()) {
                            // The band is written to before CameraTestActivity opens. This row, unlike the
                            // others, sets no transition animation.
                            LineBlueTouchService.bandBLEService.write_camera(getActivity(), 0);

                            startActivity(new Intent(getActivity(), CameraTestActivity.class));
                        } else
                            Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
                    break;

                case 6:
                    startActivity(new Intent(getActivity(), DeviceListActivity.class));
                    getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
                    break;

                case 7:
                    startActivity(new Intent(getActivity(), VersionActivity.class));
                    getActivity().overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
                    break;
            }
        }
    }

    /**
     * Serves the rows straight from sList, so any change to that list must be followed by
     * notifyDataSetChanged, as getListValue does.
     */
    private class SListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sList.size();
        }

        @Override
        public Object getItem(int position) {
            return sList == null ? null : sList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return sList == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SViewHolder sViewHolder;
            // A row is inflated only when no recycled view is offered. A recycled view brings its
            // holder back through getTag, which avoids a new findViewById.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_setting_list, parent, false);
                sViewHolder = new SViewHolder();
                sViewHolder.sTextView = (TextView) convertView.findViewById(R.id.item_setting_list_textview);
                convertView.setTag(sViewHolder);
            } else {
                sViewHolder = (SViewHolder) convertView.getTag();
            }
            // Sets the text on every call, because a recycled row still shows the label from its
            // previous position.
            sViewHolder.sTextView.setText(sList.get(position));

            return convertView;
        }
    }

    /**
     * Holds the row's single TextView, stored as the row view's tag.
     */
    private class SViewHolder {
        TextView sTextView;
    }


}
