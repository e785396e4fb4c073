/*
 * Binds a list of Week entries to rows of a list widget, each row showing the entry's week text
 * with a selected or unselected background picked by its isOpen flag. Rows are inflated once and
 * then reused, with their text view kept in a holder stored as the row view's tag.
 */
package com.garrono.soft.android.ijoy.running40.activity.alarm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.bean.Week;

import java.util.ArrayList;

public class WeekAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<Week> weekList;

	public WeekAdapter(LayoutInflater inflater, ArrayList<Week> weekList) {
		this.inflater = inflater;
		this.weekList = weekList;
	}

	public int getCount() {
		return weekList.size();
	}

	public Object getItem(int position) {
		return weekList == null ? null : weekList.get(position);
	}

	public long getItemId(int position) {
		// The id is just the row position.
		return weekList == null ? 0 : position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		WeekViewHolder holder = null;
		// The blank Week stays in use when the list is null or empty, so the row still gets that
		// default Week's text and its isOpen background.
		Week week = new Week();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_alarm_sport_week,
					parent, false);

			holder = new WeekViewHolder();
			holder.itemAlarmSettingTime = (TextView) convertView
					.findViewById(R.id.item_alarm_week);

			// Storing the holder as the tag lets recycled rows skip findViewById in the else
			// branch.
			convertView.setTag(holder);
		} else {
			holder = (WeekViewHolder) convertView.getTag();
		}
		if (weekList != null && weekList.size() > 0)
			week = weekList.get(position);
		holder.itemAlarmSettingTime.setText(week.week);
		// isOpen true gives the selected background, false the unselected one, so every bind
		// overwrites whatever a recycled row showed before.
		if (week.isOpen)
			holder.itemAlarmSettingTime.setBackgroundResource(R.drawable.alarm_selected_bg);
		else
			holder.itemAlarmSettingTime.setBackgroundResource(R.drawable.alarm_unselected_bg);
		return convertView;
	}

	private class WeekViewHolder {
		TextView itemAlarmSettingTime;
	}

}
