/*
 * Shows one month as a selectable list of days and, for the selected day, totals read from the
 * OneDayDate table: goal percentage, steps, distance, calories and a count of sleep records. All
 * handlers share state held in fields: the shown month, the current month that caps forward
 * paging, the selected zero-based day index and the two query result lists. Every path that
 * changes the day (initView, the header buttons, a list tap, the progress broadcast) rebuilds
 * clickDate and preDate, reruns both queries, then calls setValue to refresh the text views. Two
 * broadcast receivers are registered in initView and unregistered in onDestroy.
 */
package com.garrono.soft.android.ijoy.running40.activity.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.able.activeandroid.query.Select;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.bean.MyDate;
import com.garrono.soft.android.ijoy.running40.bean.OneDayDate;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;
import com.garrono.soft.android.ijoy.running40.util.DateUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SportFragment extends Fragment implements View.OnClickListener{
	/**
	 * Month shown in the header, with a 1-based month; these starting values are replaced by the
	 * calendar in initView.
	 */
	int headYear = 2014;
	int headMonth = 8;
	/**
	 * Current month, the upper limit for paging forward with the right button.
	 */
	int nowYear = 2014;
	int nowMonth = 8;
	ImageButton btnHeadLeft;
	ImageButton btnHeadRight;
	TextView headTitleTv;
	
	TextView dateTotalTitle;//当日总计--当日目标
	TextView todayGoal;//步数--进度
	TextView tvOneDateStepTitle;//步数--单位
	TextView tvOneDateKmTitle;//公里--单位
	TextView tvOneDateCaloriesTitle;//卡--单位
	TextView tvOneDateSleepTitle;//睡眠--单位
	TextView tvOneDateStep;//步数
	TextView tvOneDateKm;//公里
	TextView tvOneDateCalories;//卡路里
	TextView tvOneDateSleep;//睡眠
	LayoutInflater inflater;
	DateAdapter dateAdapter;
	ListView dateListView;
	ArrayList<MyDate> myDateList = new ArrayList<MyDate>();
	
	/**
	 * Zero-based index into myDateList of the highlighted day, so day 15 is index 14; the adapter
	 * compares it with each row position.
	 */
	int clickPosition = 0;
	/**
	 * Read and cleared by the item click listener; setValue sets it back to true.
	 */
	boolean isClick = true;
	/**
	 * Dates kept as year-month-day strings joined by hyphens, matching the StrDate column the
	 * queries filter on.
	 */
	String preDate = "2015-01-01";
	String clickDate = "2015-01-01";
	List<OneDayDate> selectDaySleepList = new ArrayList<OneDayDate>();
	List<OneDayDate> selectDayDateList = new ArrayList<OneDayDate>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.layout_fragment_sport, container, false);
		// The view must be inflated before initView, which looks up every widget from it.
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		//=========================res start
		btnHeadLeft = (ImageButton) view.findViewById(R.id.public_head_btn_left);
		btnHeadRight = (ImageButton) view.findViewById(R.id.public_head_btn_right);
		headTitleTv = (TextView) view.findViewById(R.id.public_head_tv);
		btnHeadLeft.setOnClickListener(this);
		btnHeadRight.setOnClickListener(this);
		dateTotalTitle = (TextView) view.findViewById(R.id.sport_fragment_date_total_title);
		todayGoal = (TextView) view.findViewById(R.id.sport_fragment_date_total_sum);
		tvOneDateStepTitle = (TextView) view.findViewById(R.id.sport_fragment_one_date_step_title);
		tvOneDateKmTitle = (TextView) view.findViewById(R.id.sport_fragment_one_date_km_title);
		tvOneDateCaloriesTitle = (TextView) view.findViewById(R.id.sport_fragment_one_date_calories_title);
		tvOneDateSleepTitle = (TextView) view.findViewById(R.id.sport_fragment_one_date_sleep_title);
		tvOneDateStep = (TextView) view.findViewById(R.id.sport_fragment_one_date_step);
		tvOneDateKm = (TextView) view.findViewById(R.id.sport_fragment_one_date_km);
		tvOneDateCalories = (TextView) view.findViewById(R.id.sport_fragment_one_date_calories);
		tvOneDateSleep = (TextView) view.findViewById(R.id.sport_fragment_one_date_sleep);
		//=========================res end
		
		//=========================head start
		Calendar c=Calendar.getInstance(); 
		
		headYear = c.get(Calendar.YEAR); 
		// Calendar.MONTH is zero-based, so 1 is added to get 1..12.
		headMonth = c.get(Calendar.MONTH)+1; 
		
		nowYear = headYear;
		nowMonth = headMonth;
		// DAY_OF_MONTH starts at 1 while list positions start at 0.
		clickPosition = c.get(Calendar.DAY_OF_MONTH)-1;
		headTitleTv.setText(headYear+"."+DateUtils.getMonthStr(getActivity(), headMonth));
		// One MyDate per day of the month, labelled "1" to the last day, e.g. 28 entries for
		// February 2015.
		int sum = DateUtils.getEndDateOfMonth(headYear, headMonth);
		myDateList.clear();
		for(int i=0;i<sum;i++){
			myDateList.add(new MyDate((i+1)+""));
		}
		//=========================head end
		
		//=========================list --- start
		dateListView = (ListView) view.findViewById(android.R.id.list);
		dateListView.setOnItemClickListener(new MyItemClickListener());
		dateAdapter = new DateAdapter();
		dateListView.setAdapter(dateAdapter);
		// Scrolls the list so today's row is visible.
		dateListView.setSelection(clickPosition);
		//=========================list --- end
		
		//=========================page start
		clickDate = headYear+"-"+DateUtils.format(headMonth+"")+"-"+DateUtils.format((clickPosition+1)+"");
		// preDate comes from getNextDay with an offset of -1, the earlier day whose afternoon
		// sleep records count toward clickDate.
		preDate = DateUtils.getNextDay(clickDate, -1);
		selectDaySleepList = queryOneDayDateSleepWithDate(preDate, clickDate);
		// All records of the day, of any ValueType; setValue sums walkStepValue across all of
		// them.
		selectDayDateList = new Select().from(OneDayDate.class).where("StrDate = ?",clickDate).execute();
		setValue();
		//=========================page end
		
		getActivity().registerReceiver(change_mainProgressBarValue, new IntentFilter(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
		getActivity().registerReceiver(change_language_broadcastreceiver, new IntentFilter(BroadcastReceiverUtils.CHANGE_LANGUAGE_BROADCASTRECEIVER));
	}
	/**
	 * 1：先查所有的睡眠数据
	 * 2：再查出符合规定的睡眠数据
	 * @param preDate 昨天的日期，取其12点以后的睡眠数据
	 * @param nextDate 今天的日期，取其12点及以前的睡眠数据
	 */
	public List<OneDayDate> queryOneDayDateSleepWithDate(String preDate,String nextDate){
		// Returns an empty list when neither day has sleep records, which shows as 0 sleep.
		List<OneDayDate> list = new ArrayList<OneDayDate>();
		List<OneDayDate> preDateList = new Select().from(OneDayDate.class).where("StrDate = ? AND ValueType = ?",preDate,"sleep").execute();
		List<OneDayDate> nextDateList = new Select().from(OneDayDate.class).where("StrDate = ? AND ValueType = ?",nextDate,"sleep").execute();
		for(int i=0;i<preDateList.size();i++){
			// From the earlier day only records with time above 12 are kept, from the selected day
			// only those with time 12 or below; a record at exactly 12 belongs to the selected
			// day.
			if(preDateList.get(i).time>12){
				list.add(preDateList.get(i));
			}
		}
		for(int i=0;i<nextDateList.size();i++){
			if(nextDateList.get(i).time>12){
				continue;
			}																	
			list.add(nextDateList.get(i));
		}
		return list;
	}
	private void setValue(){
		int stepSum = 0;
		// Counts records whose valueType is "step", not a duration.
		double steptimeSum = 0;
		for(int i=0;i<selectDayDateList.size();i++){
			OneDayDate oneDayDate = selectDayDateList.get(i);
			stepSum+=oneDayDate.walkStepValue;
			if("step".equals(oneDayDate.valueType)){
				steptimeSum++;
			}
		}
		// Sleep is shown as the number of matching sleep records, not a summed duration.
		double sleepSum = selectDaySleepList.size();
		double kmSum = StaticUtils.getKm(getActivity(), stepSum);
		// Calories are steps divided by 20, e.g. 4500 steps give 225.
		double caloriesSum = stepSum/20.0;
		// Goal text is a percentage: 4500 steps against a goal of 10000 give 4500*100/10000 = 45,
		// formatted by "0.##" as "45"; 3333 steps give "33.33".
		setTextValue(new DecimalFormat("0.##").format((stepSum+0.0)*100/StaticUtils.getGoal(getActivity())), new DecimalFormat("0.##").format(stepSum), new DecimalFormat("0.###").format(steptimeSum), new DecimalFormat("0.###").format(kmSum), new DecimalFormat("0.###").format(caloriesSum), new DecimalFormat("0.##").format(sleepSum));
		// Re-enables handling of list taps once the values are shown.
		isClick = true;
	}
	private void setTextValue(String sGoalV,String sStepValue,String sSportTime,String sKM,String sCaloriesValue,String sSleepValue) {
		todayGoal.setText(sGoalV);
		tvOneDateStep.setText(sStepValue);
		tvOneDateKm.setText(sKM);
		tvOneDateCalories.setText(sCaloriesValue);
		tvOneDateSleep.setText(sSleepValue);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.public_head_btn_left){
			// Paging back from January wraps to December of the previous year. clickPosition keeps
			// the same day index in the new month, or its last day if the month is shorter.
			if(headMonth==1){
				headMonth=12;
				headYear--;
			}else{
				headMonth--;
			}
			headTitleTv.setText(headYear+"."+DateUtils.getMonthStr(getActivity(), headMonth));
			int sum = DateUtils.getEndDateOfMonth(headYear, headMonth);
			myDateList.clear();
			for(int i=0;i<sum;i++){
				myDateList.add(new MyDate((i+1)+""));
			}
			if(clickPosition>=sum){
				clickPosition=sum-1;
			}
			clickDate = headYear+"-"+DateUtils.format(headMonth+"")+"-"+DateUtils.format((clickPosition+1)+"");
			preDate = DateUtils.getNextDay(clickDate, -1);
			selectDaySleepList = queryOneDayDateSleepWithDate(preDate, clickDate);
			selectDayDateList = new Select().from(OneDayDate.class).where("StrDate = ?",clickDate).execute();
			setValue();
			dateAdapter.notifyDataSetChanged();
		}else if(v.getId()==R.id.public_head_btn_right){
			// Forward paging only while the shown month is before the current month; e.g. with now
			// at 2015.3, 2015.2 advances to 2015.3 and 2015.3 stays put.
			if(headYear<nowYear||(headYear==nowYear&&headMonth<nowMonth)){
				if(headMonth==12){
					headMonth=1;
					headYear++;
				}else{
					headMonth++;
				}
				headTitleTv.setText(headYear+"."+DateUtils.getMonthStr(getActivity(), headMonth));
				int sum = DateUtils.getEndDateOfMonth(headYear, headMonth);
				myDateList.clear();
				for(int i=0;i<sum;i++){
					myDateList.add(new MyDate((i+1)+""));
				}
				// Same clamp as paging back, e.g. index 30 (day 31) becomes 29 when moving into a
				// 30-day month.
				if(clickPosition>=sum){
					clickPosition=sum-1;
				}
				clickDate = headYear+"-"+DateUtils.format(headMonth+"")+"-"+DateUtils.format((clickPosition+1)+"");
				preDate = DateUtils.getNextDay(clickDate, -1);
				selectDaySleepList = queryOneDayDateSleepWithDate(preDate, clickDate);
				selectDayDateList = new Select().from(OneDayDate.class).where("StrDate = ?",clickDate).execute();
				setValue();
				// Redraws the rows so the day labels, weekdays and highlight follow the new month.
				dateAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must match the registrations in initView; unregistering a receiver that is not
		// registered throws.
		getActivity().unregisterReceiver(change_language_broadcastreceiver);
		getActivity().unregisterReceiver(change_mainProgressBarValue);
	}
	BroadcastReceiver change_language_broadcastreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			changeThisFragmentLanguage();
		}
	};
	private void changeThisFragmentLanguage(){
		// Reloads every fixed label from resources so they follow the newly chosen language.
		headTitleTv.setText(headYear+"."+DateUtils.getMonthStr(getActivity(), headMonth));
		dateTotalTitle.setText(getActivity().getResources().getString(R.string.today_target));
		tvOneDateStepTitle.setText(getActivity().getResources().getString(R.string.steps_unit));
		tvOneDateKmTitle.setText(getActivity().getResources().getString(R.string.distance_unit));
		tvOneDateCaloriesTitle.setText(getActivity().getResources().getString(R.string.calorie));
		tvOneDateSleepTitle.setText(getActivity().getResources().getString(R.string.time_unit));
		// Rebuilds the rows, which recomputes their weekday names through getWeekStr.
		dateAdapter.notifyDataSetChanged();
	}
	
	/**data start**/
	private class DateAdapter extends BaseAdapter{
		/**
		 * Holds the MyDate of the row being bound; getView reassigns it only when the list is
		 * non-empty.
		 */
		MyDate myDate;
		@Override
		public int getCount() {
			return myDateList.size();
		}
		@Override
		public Object getItem(int position) {
			return myDateList==null?null:myDateList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return myDateList==null?0:position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(myDateList!=null&&myDateList.size()!=0){
				myDate = myDateList.get(position);
			}
			
			DateViewHolder viewHolder = null;
			if (convertView == null) {
				// Row views are reused: a new row gets a holder stored in its tag, a recycled one
				// reads it back.
				convertView = inflater.inflate(R.layout.item_my_date_list, parent, false);
				viewHolder = new DateViewHolder();
				 viewHolder.myDateLayout = (LinearLayout) convertView.findViewById(R.id.item_my_date_layout);
				 viewHolder.tvMyDateDay = (TextView) convertView.findViewById(R.id.item_my_date_day);
				 viewHolder.tvMyDateWeek = (TextView) convertView.findViewById(R.id.item_my_date_week);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (DateViewHolder) convertView.getTag();
			}
			
			// Exactly one row, the one at clickPosition, gets the highlight colour; all others get
			// the normal drawable.
			if(clickPosition==position){
				viewHolder.myDateLayout.setBackgroundResource(R.color.yellow_fa);
			}else{
				viewHolder.myDateLayout.setBackgroundResource(R.drawable.item_my_date_list);
			}
			
			viewHolder.tvMyDateDay.setText(myDate.day);
			// Weekday is worked out from the shown month and this position and stored back into
			// the MyDate.
			myDate.week = DateUtils.getWeekStr(getActivity(), headYear+"-"+DateUtils.format(headMonth+"")+"-"+DateUtils.format((position+1)+""));
			viewHolder.tvMyDateWeek.setText(myDate.week);
			return convertView;
		}
		
	}
	private class DateViewHolder {
		TextView tvMyDateDay;
		TextView tvMyDateWeek;
		LinearLayout myDateLayout;
	}
	/**data end**/
	
	/**
	 * 1：查出记录的步数、公里、卡路里
	 */
	private class MyItemClickListener implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, int position,
					long id) {
				// Highlights the tapped row at once; the notifyDataSetChanged call then redraws
				// every row against the new clickPosition.
				v.setBackgroundResource(R.color.yellow_fa);
				clickPosition = position;
				dateAdapter.notifyDataSetChanged();
				// When isClick is false the tap only moves the highlight and the day's totals are
				// not reloaded.
				if(isClick){
					isClick = false;
				}else{
					return;
				}
				// Builds the date from the shown month, so a tap on position 4 in 2015.3 loads
				// 2015-03-05.
				clickDate = headYear+"-"+DateUtils.format(headMonth+"")+"-"+DateUtils.format((clickPosition+1)+"");
				preDate = DateUtils.getNextDay(clickDate, -1);
				selectDaySleepList = queryOneDayDateSleepWithDate(preDate, clickDate);
				selectDayDateList = new Select().from(OneDayDate.class).where("StrDate = ?",clickDate).execute();
				setValue();
			}
	}
	
	/**
	 * Jumps the view back to today, with its header, day list and highlight, and resets
	 * nowYear/nowMonth as well, which moves the limit for forward paging.
	 */
	BroadcastReceiver change_mainProgressBarValue = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Calendar c=Calendar.getInstance();
			headYear = c.get(Calendar.YEAR); 
			headMonth = c.get(Calendar.MONTH)+1; 
			nowYear = headYear;
			nowMonth = headMonth;
			// Unlike the paging handlers no clamping is needed, since today's index always fits
			// its own month.
			clickPosition = c.get(Calendar.DAY_OF_MONTH)-1;
			headTitleTv.setText(headYear+"."+DateUtils.getMonthStr(getActivity(), headMonth));
			int sum = DateUtils.getEndDateOfMonth(headYear, headMonth);
			myDateList.clear();
			for(int i=0;i<sum;i++){
				myDateList.add(new MyDate((i+1)+""));
			}
			dateAdapter.notifyDataSetChanged();
			/****查出睡眠的有关数值和步数的有关数值****/
			
			clickDate = headYear+"-"+DateUtils.format(headMonth+"")+"-"+DateUtils.format((clickPosition+1)+"");
			preDate = DateUtils.getNextDay(clickDate, -1);
			selectDaySleepList = queryOneDayDateSleepWithDate(preDate, clickDate);
			selectDayDateList = new Select().from(OneDayDate.class).where("StrDate = ?",clickDate).execute();
			setValue();
		}
	};
}
