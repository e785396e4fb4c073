/*
 * Shows the sleep records for one day picked from a scrollable list of a month's days. The month
 * header steps back freely but steps forward only up to the current month. Each day tap, month
 * change or progress broadcast builds a date pair and calls queryOneDayDateSleepWithDate. That
 * call joins the earlier date's records with time above 12 to the chosen date's records with time
 * up to 12, then redraws the bar chart, the totals text, the rotating cursor and the arc. A worker
 * thread steps the arc by posting to CustomArcHandler, which also sets isClick again so the next
 * day query can run; both broadcast receivers are registered when the view is built and
 * unregistered in onDestroy.
 */
package com.garrono.soft.android.ijoy.running40.activity.main.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.able.activeandroid.query.Select;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.bean.MyDate;
import com.garrono.soft.android.ijoy.running40.bean.OneDayDate;
import com.garrono.soft.android.ijoy.running40.ui.CustomArcSleep;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;
import com.garrono.soft.android.ijoy.running40.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 有关于睡眠数据的Fragment
 *
 */
public class SleepFragment extends Fragment implements View.OnClickListener{
	
	ImageButton btnHeadLeft, btnHeadRight;
	TextView headTitleTv;
	
	/**
	 * These values are replaced in initView by today's date. headYear and headMonth are the month
	 * on screen; nowYear and nowMonth are the latest month the right button may reach.
	 */
	int headYear = 2016, headMonth = 6, nowYear = 2016, nowMonth = 6;

	CustomArcSleep customArcSleep;
	ImageView cusorImage;
	
	TextView tvSleepData, dataTitle;
	/**
	 * Both are rebuilt on every query: sleepVerySum adds sleepValue / 100 for each record, and
	 * sleepSum counts the records.
	 */
	double sleepVerySum, sleepSum;
	
	/**
	 * Shared between the arc worker thread, which raises current step by step, and
	 * CustomArcHandler, which draws current as a percentage of total.
	 */
	int total = 0, current = 0;
	// The newest progress thread; an older one stops counting once a newer one has started.
	volatile Thread arcThread;
	
	ListView dateListView;
	DateAdapter dateAdapter;
	ArrayList<MyDate> myDateList = new ArrayList<MyDate>();
	/**
	 * Zero-based index into myDateList, equal to the day of the month minus one; it selects the
	 * highlighted row and the day that is queried.
	 */
	int clickPosition = 0; // 点击
	LayoutInflater inflater;
	
	LinearLayout rootView; // 柱状图的存放布局
	
	/**
	 * Cleared when a day tap starts a query, and set again by the arc handler's what == 1 message,
	 * so taps cannot start a new query while an arc run is in progress.
	 */
	boolean isClick = true;
	
	/**
	 * Both hold "year-month-day" strings built from headYear, headMonth and clickPosition; preDate
	 * is derived from clickDate.
	 */
	String preDate = "2016-01-01",  clickDate = "2016-01-01";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.layout_fragment_sleep, container, false);
		initView(view);
		return view;
	}
	
	@SuppressLint("CutPasteId")
	private void initView(View view) {
		btnHeadLeft = (ImageButton)view.findViewById(R.id.public_head_btn_left);
		btnHeadRight = (ImageButton)view.findViewById(R.id.public_head_btn_right);
		headTitleTv = (TextView)view.findViewById(R.id.public_head_tv);
		
		btnHeadLeft.setOnClickListener(this);
		btnHeadRight.setOnClickListener(this);
		
		dataTitle = (TextView)view.findViewById(R.id.sleep_fragment_data_title);
		
		// 获取当前时间
		Calendar c = Calendar.getInstance();
		headYear = c.get(Calendar.YEAR);
		headMonth = c.get(Calendar.MONTH) + 1;
		nowYear = headYear;
		nowMonth = headMonth;
		// On the 15th of the month this gives 14, which later selects that row and scrolls the
		// list to it.
		clickPosition = c.get(Calendar.DATE) - 1;
		
		headTitleTv.setText(headYear + "." + DateUtils.getMonthStr(getActivity(), headMonth));
		// 动态得到当月的天数
		int sum = DateUtils.getEndDateOfMonth(headYear, headMonth);
		myDateList.clear();
		for(int i = 0; i < sum; i++){
			myDateList.add(new MyDate(i + 1 + ""));
		}
		
		customArcSleep = (CustomArcSleep)view.findViewById(R.id.sleep_fragment_customArc);
		cusorImage = (ImageView)view.findViewById(R.id.sleep_fragment_cusor_image);
		tvSleepData = (TextView)view.findViewById(R.id.sleep_fragment_data);
		rootView = (LinearLayout)view.findViewById(R.id.sleep_fragment_chart_parent);
		
		clickDate = headYear + "-" + DateUtils.format(headMonth + "") + "-" + DateUtils.format(clickPosition + 1 + "");
		// preDate comes from DateUtils.getNextDay with an offset of -1, and the query takes its
		// evening records from that date.
		preDate = DateUtils.getNextDay(clickDate, -1);
		queryOneDayDateSleepWithDate(preDate, clickDate);
		
		// A rotation from 30 to 30 degrees leaves the cursor at its starting angle, and fillAfter
		// holds that angle after the 1000 ms run ends.
		RotateAnimation rotateAnimation = new RotateAnimation(30, 30, 
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAnimation.setDuration(1000);
		
		rotateAnimation.setFillAfter(true);
		
		cusorImage.startAnimation(rotateAnimation);
		rotateAnimation.startNow();
		
		// 动态显示日期
		dateListView = (ListView)view.findViewById(android.R.id.list);
		dateListView.setOnItemClickListener(new MyItemClickListener());
		dateListView.setAdapter(dateAdapter = new DateAdapter());
		dateListView.setSelection(clickPosition);
		
		// These registrations are paired with the unregisterReceiver calls in onDestroy.
		getActivity().registerReceiver(change_mainProgressBarValue, 
				new IntentFilter(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
		getActivity().registerReceiver(change_language_broadcastreceiver, 
				new IntentFilter(BroadcastReceiverUtils.CHANGE_LANGUAGE_BROADCASTRECEIVER));
	}

	/**
	 * 查询某一天的睡眠记录
	 */
	public void queryOneDayDateSleepWithDate(String preDate, String nextDate){
		// 保存睡眠时间段，从12点开始算，一直算到24点
		List<OneDayDate> selectDaySleepList01 = new ArrayList<OneDayDate>();
		List<OneDayDate> preDateList = new Select().from(OneDayDate.class)
				.where("StrDate = ? AND ValueType = ?", 
						preDate, "sleep").execute();
		OneDayDate oneDayDate = null;
		int itemT = 0, p = -1;
		// Each kept record is inserted before the first kept record whose time is greater or
		// equal. The list stays ascending, and a record goes ahead of equal times; with kept times
		// 14 and 20, a new 18 gives 14, 18, 20.
		for(int i = 0; i < preDateList.size(); i++){ // 这里包含了一个插入排序的思想
			oneDayDate = preDateList.get(i);
			itemT = oneDayDate.time;
			if(itemT > 12){
				if(selectDaySleepList01.size() != 0){
					p = -1;
				for(int j = 0; j < selectDaySleepList01.size(); j++){ 
					if(itemT <= selectDaySleepList01.get(j).time){ // 由小-》大排列，如果碰到比自己大的值，那么就放在它的前一个位置
						p = j;
						break;
					}
				}
				if(p == -1){ // 如果P==-1，说明该 元素比整个集合的中的元素都大
					selectDaySleepList01.add(oneDayDate);
				}else{
					selectDaySleepList01.add(p, oneDayDate); // 将 该值插入到符合的位置
				}
				}else{
					selectDaySleepList01.add(oneDayDate);
				}
			}
		}
		
		// 保存睡眠时间段，从00点开始算，一直算到12点
		List<OneDayDate> selectDaySleepList02 = new ArrayList<OneDayDate>();
		// Only records with time 12 or less are kept from nextDate, so together with the first
		// list each hour comes from one date only.
		List<OneDayDate> nextDateList = new Select().from(OneDayDate.class)
				.where("StrDate = ? AND ValueType = ?", 
						nextDate, "sleep").execute();
		for(int i = 0; i < nextDateList.size(); i++){ // 这里包含了一个插入排序的思想
			oneDayDate = nextDateList.get(i);
			itemT = oneDayDate.time;
			if(itemT <= 12){
				if(selectDaySleepList02.size() != 0){
					p = -1;
				for(int j = 0; j < selectDaySleepList02.size(); j++){ 
					if(itemT <= selectDaySleepList02.get(j).time){ // 由小-》大排列，如果碰到比自己大的值，那么就放在它的前一个位置
						p = j;
						break;
					}
				}
				if(p == -1){ // 如果P==-1，说明该 元素比整个集合的中的元素都大
					selectDaySleepList02.add(oneDayDate);
				}else{
					selectDaySleepList02.add(p, oneDayDate); // 将 该值插入到符合的位置
				}
				}else{
					selectDaySleepList02.add(oneDayDate);
				}
			}
		}
		
		// Appending the morning list after the evening list puts the night in clock order: for
		// example 22 and 23 from preDate, followed by 1 and 2 from nextDate.
		for(int i = 0; i < selectDaySleepList02.size(); i++){
			selectDaySleepList01.add(selectDaySleepList02.get(i));
		}
		
		// The old chart is removed first, so the parent only ever holds the chart for the current
		// query.
		rootView.removeAllViews();
		rootView.addView(getBarGraphView(getActivity(), selectDaySleepList01));
		int sleepValue; // 睡眠的值
		
		sleepVerySum = 0;
		sleepSum = 0;
		for(int i = 0; i < selectDaySleepList01.size(); i++){
			oneDayDate = selectDaySleepList01.get(i);
			sleepValue = oneDayDate.sleepValue;
			// sleepValue / 100 is integer division done before the value reaches the double, so
			// 250 adds 2 and 99 adds 0.
			sleepVerySum += sleepValue /100;
			sleepSum++;
		}
		// Both values are doubles, so two full records out of three display as "2.0h / 3.0h".
		tvSleepData.setText(sleepVerySum + "h / " + sleepSum + "h");
		
		if(sleepSum > 0){ // 表明当天有睡眠数据
			// The angle maps the ratio onto 300 degrees starting at 30; a ratio of 2 / 3 gives 230
			// degrees.
			float angle = (float) (sleepVerySum / sleepSum * 300 + 30);
			/*
			 * 设置圆环进度条的动画
			 */
			current = 0;
			total = 100;
			// The cast truncates, so a ratio of 2 / 3 gives progress 66.
			textCustomArc((int) (sleepVerySum / sleepSum * 100));
			
			RotateAnimation rotateAnimation = new RotateAnimation(30, angle, 
					Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			rotateAnimation.setDuration(1000);
			
			rotateAnimation.setFillAfter(true);
			
			cusorImage.startAnimation(rotateAnimation);
			rotateAnimation.startNow();
		}else{
			current = 0;
			total = 100;
			// A progress of 0 makes the worker send one what == 1 message, which draws an empty
			// arc and allows taps again.
			textCustomArc(0);
			
			RotateAnimation rotateAnimation = new RotateAnimation(30, 30, 
					Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			rotateAnimation.setDuration(1000);
			
			rotateAnimation.setFillAfter(true);
			
			cusorImage.startAnimation(rotateAnimation);
			rotateAnimation.startNow();
		}
	}
	
	/**
	 * 处理圆环进度条-- 因为有延时。这是一个子线程进行控制
	 */
	private void textCustomArc(final int progress){
		// Handler() binds to the looper of the calling thread. Here that is the UI thread, which
		// runs view creation, clicks and broadcasts, so handleMessage can touch the views.
		final CustomArcHandler customArcHandler = new CustomArcHandler();
		// 开启子线程来进行控制展示
		Thread thread = new Thread(){

			@Override
			public void run() {
				try {
					// With no steps to run, only the final message is sent.
					if(progress == 0){
						Message message = new Message();
						message.what = 1;
						customArcHandler.sendMessage(message);
					}else{
						for (int i=0; i < progress;i++){
							// A newer run replaces arcThread, so this loop stops. It then sends no
							// what == 1 message, and the newer run's last message sets isClick
							// again instead.
							if(arcThread != this){
								break;
							}
							Message message = new Message();
							current++;
							// Each step waits 10 ms before it posts, so a progress of 66 takes
							// about 0.66 s.
							Thread.sleep(10);
							if(i == progress - 1){ // 表明是最后一个时将标示设置为1，让它可以进行点击选择
								message.what = 1;
							}else{
								message.what = 0;
							}
							customArcHandler.sendMessage(message);
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		// arcThread is set before start, so the first loop check sees this thread as the current
		// run.
		arcThread = thread;
		thread.start();
	}
	
	private class CustomArcHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With total fixed at 100 the drawn value equals current; for example, current 66
			// draws 66.
			customArcSleep.setProgress( Math.round(100.0F * current / total) );
			if(msg.what == 1){
				isClick = true;
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		// Stepping back wraps the year, so January 2016 becomes December 2015.
		if(v.getId() == R.id.public_head_btn_left){
			if(headMonth == 1){
				headMonth = 12;
				headYear--;
			}else{
				headMonth--;
			}
			headTitleTv.setText(headYear + "." + DateUtils.getMonthStr(getActivity(), headMonth));
			// 动态得到当月的天数
			int sum = DateUtils.getEndDateOfMonth(headYear, headMonth);
			myDateList.clear();
			for(int i = 0; i < sum; i++){
				myDateList.add(new MyDate(i + 1 + ""));
			}
			// clickPosition is kept from the month shown before, so the same day number is loaded
			// in the new month, or its last day if the month is shorter.
			if(clickPosition >= sum){
				clickPosition = sum - 1;
			}
			clickDate = headYear + "-" + DateUtils.format(headMonth + "") + "-" + DateUtils.format(clickPosition + 1 + "");
			preDate = DateUtils.getNextDay(clickDate, -1);
			queryOneDayDateSleepWithDate(preDate, clickDate);
			// The list is rebuilt before this refresh, so the rows show the new month's days,
			// weekdays and highlight.
			dateAdapter.notifyDataSetChanged();
		}else if(v.getId() == R.id.public_head_btn_right){
			// Forward steps are allowed only while the shown month is before the month recorded in
			// nowYear and nowMonth.
			if(headYear < nowYear || (headYear == nowYear && headMonth < nowMonth)){
				if(headMonth == 12){
					headMonth = 1;
					headYear++;
				}else{
					headMonth++;
				}
				headTitleTv.setText(headYear + "." + DateUtils.getMonthStr(getActivity(), headMonth));
				// 动态得到当月的天数
				int sum = DateUtils.getEndDateOfMonth(headYear, headMonth);
				myDateList.clear();
				for(int i = 0; i < sum; i++){
					myDateList.add(new MyDate(i + 1 + ""));
				}
				// The day number carries over here as well and is clamped to the new month's last
				// day: the 31st becomes the 30th in a 30-day month.
				if(clickPosition >= sum){
					clickPosition = sum - 1;
				}
				clickDate = headYear + "-" + DateUtils.format(headMonth + "") + "-" + DateUtils.format(clickPosition + 1 + "");
				preDate = DateUtils.getNextDay(clickDate, -1);
				queryOneDayDateSleepWithDate(preDate, clickDate);
				dateAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 监听用户点击日期的时间
	 */
	private class MyItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// 设置被点击项的背景色
			v.setBackgroundResource(R.color.yellow_fa);
			// 改变点击的位置
			clickPosition = position;
			dateAdapter.notifyDataSetChanged();
			// 然后去设置相关的睡眠数据以布局
			if(isClick){
				isClick = false;
				clickDate = headYear + "-" + DateUtils.format(headMonth + "") + "-" + DateUtils.format(clickPosition + 1 + "");
				preDate = DateUtils.getNextDay(clickDate, -1);
				queryOneDayDateSleepWithDate(preDate, clickDate);
			}
		}
		
	}
	
	/**
	 * 日期列表的适配器，每次点击完成过后，全部刷新一次
	 */
	private class DateAdapter extends BaseAdapter{
		MyDate myDate;
		
		@Override
		public int getCount() {
			return myDateList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId read the same list that getCount sizes, so positions stay in
			// range for the month on screen.
			return myDateList == null ? null : myDateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return myDateList == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// myDate keeps the item for this row, and the lines below read and write it.
			if(myDateList != null && myDateList.size() != 0){
				myDate = myDateList.get(position);
			}
			DateViewHolder viewHolder;
			if(convertView == null){
				convertView = inflater.inflate(
						R.layout.item_my_date_list, parent, false);
				viewHolder = new DateViewHolder();
				viewHolder.myDateLayout = 
						(LinearLayout)convertView.findViewById(R.id.item_my_date_layout);
				viewHolder.tvMyDateDay = 
						(TextView)convertView.findViewById(R.id.item_my_date_day);
				viewHolder.tvMyDateWeek = 
						(TextView)convertView.findViewById(R.id.item_my_date_week);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (DateViewHolder) convertView.getTag();
			}
			// Only the row at clickPosition gets the highlight color; every other row is reset to
			// the normal background so that recycled views lose the old highlight.
			if(clickPosition == position){
				viewHolder.myDateLayout.setBackgroundResource(R.color.yellow_fa);
			}else{
				viewHolder.myDateLayout.setBackgroundResource(R.drawable.item_my_date_list);
			}
			viewHolder.tvMyDateDay.setText(myDate.day);
			// The weekday is recomputed from the row's date each time the row binds, so a month
			// change or language change refreshes it.
			myDate.week = DateUtils.getWeekStr(getActivity(),
					headYear + "-" + DateUtils.format(headMonth + "")
					+ "-" + DateUtils.format(position + 1 + ""));
			viewHolder.tvMyDateWeek.setText(myDate.week);
			
			return convertView;
		}
	}
	
	private class DateViewHolder {
		LinearLayout myDateLayout;
		TextView tvMyDateDay;
		TextView tvMyDateWeek;
	}
	
	/**
	 * 柱状图的使用
	 */
	private GraphicalView getBarGraphView(Context context, List<OneDayDate> data){
		
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries("");
		for (int i = 0; i < data.size(); i++) {
			// Bars sit at x = 1 to n in query order, and each height is sleepValue / 100 in
			// integer division.
			series.add(i + 1, data.get(i).sleepValue / 100);
		}
		mDataset.addSeries(series);

		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		mRenderer.setAxisTitleTextSize(20);// 设置轴标题文字的大小
		mRenderer.setLabelsTextSize(15);// 设置标签的文字大小
		mRenderer.setLegendTextSize(20);// 设置图例文本大小
		mRenderer.setPointSize(10f);// 设置点的大小
		mRenderer.setYAxisMin(0);
		// The y range ends at 1.1, leaving room above a bar of height 1 for its value label.
		mRenderer.setYAxisMax(1 * 1.1);
		mRenderer.setXAxisMin(0);
		// An x range from 0 to n + 1 leaves an empty slot on each side of the n bars.
		mRenderer.setXAxisMax(data.size() + 1);
		mRenderer.setShowGrid(true);// 设置网格
		mRenderer.setBarSpacing(0.5);
		mRenderer.setPanEnabled(true, false);// 不允许上下滑动，允许左右滑动
		// 只允许横向缩放
		mRenderer.setZoomEnabled(true, false);
		// 设置X轴显示的刻度值
		for (int i = 0; i < data.size(); i++) {
			// Each bar is labeled with its record's time instead of its index.
			mRenderer.addXTextLabel(i + 1, data.get(i).time + "");
		}
		// 设置x轴的turn 不设置的话 所有的刻度的值都会显示出来
		mRenderer.setXLabels(0);
		// 设置空余方向
		mRenderer.setMargins(new int[] { 0, 20, 5, 20 }); // 分别是上左下右
		// 设置坐标值的颜色和文字颜色
		mRenderer.setXLabelsColor(Color.BLACK);
		mRenderer.setYLabelsColor(0, Color.BLACK);
		// 设置空白的颜色
		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setLabelsColor(Color.BLACK); // 设置坐标轴颜色

		XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
		// 设置颜色
		seriesRenderer.setColor(Color.parseColor("#AA72D3"));
		seriesRenderer.setPointStyle(PointStyle.CIRCLE); // 设置显示数据坐标点的样式
		seriesRenderer.setFillPoints(true);// 填充点
		seriesRenderer.setDisplayChartValues(true);// 设置显示图表的数值
		seriesRenderer.setChartValuesSpacing(10);// 设置图表值之间的空间
		seriesRenderer.setChartValuesTextSize(25);// 设置图表值的文本大小
		seriesRenderer.setLineWidth(3);
		mRenderer.addSeriesRenderer(seriesRenderer);

		return ChartFactory.getBarChartView(context,
				mDataset, mRenderer, BarChart.Type.DEFAULT);

	}
	
	BroadcastReceiver change_language_broadcastreceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			changeThisFragmentLanguage();
		}
	};
	
	// 修改当前界面的语言
	private void changeThisFragmentLanguage(){
		// The header and title are fetched again in the new language; the adapter refresh rebuilds
		// the weekday strings.
		headTitleTv.setText(headYear + "." + DateUtils.getMonthStr(getActivity(), headMonth));
		dataTitle.setText(getResources().getString(R.string.sleep_time_title));
		dateAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 收到广播后回到当天并刷新睡眠数据. The header, day list and highlight move to today as well.
	 */
	BroadcastReceiver change_mainProgressBarValue = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取当前时间
			Calendar c = Calendar.getInstance();
			// Today's date also becomes the new limit for forward steps, because nowYear and
			// nowMonth are updated too.
			headYear = c.get(Calendar.YEAR);
			headMonth = c.get(Calendar.MONTH) + 1;
			nowYear = headYear;
			nowMonth = headMonth;
			clickPosition = c.get(Calendar.DATE) - 1;
			headTitleTv.setText(headYear + "." + DateUtils.getMonthStr(getActivity(), headMonth));
			int sum = DateUtils.getEndDateOfMonth(headYear, headMonth);
			myDateList.clear();
			for(int i = 0; i < sum; i++){
				myDateList.add(new MyDate(i + 1 + ""));
			}
			// The list is refreshed before the query, so the highlight on today is drawn even if
			// the arc run is still going.
			dateAdapter.notifyDataSetChanged();
			clickDate = headYear + "-" + DateUtils.format(headMonth + "") + "-" + DateUtils.format(clickPosition + 1 + "");
			preDate = DateUtils.getNextDay(clickDate, -1);
			queryOneDayDateSleepWithDate(preDate, clickDate);
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// These match the registrations in initView; the receivers are unregistered through the
		// same activity.
		getActivity().unregisterReceiver(change_language_broadcastreceiver);
		getActivity().unregisterReceiver(change_mainProgressBarValue);
	}
}
