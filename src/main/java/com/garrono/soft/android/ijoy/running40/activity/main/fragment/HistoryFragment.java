/*
 * Shows walking and sleep history for a date range as four totals and a bar chart of one chosen
 * metric per day. initView binds the views, finds this week's Monday and calls setInitDate. Each
 * range or metric change then runs getHisFromSql, which loads OneDayDate rows between preDate and
 * nextDate, merges them into one entry per date, rewrites each entry's sleep, and passes the list
 * to setValue for the totals and to getBarGraphView for the chart. The range strings,
 * currentHeadItem and currentDateBtnsItem are shared state read by the paging and chart code. Two
 * receivers registered in initView reset the range or relabel the views, and onDestroy unregisters
 * them.
 */
package com.garrono.soft.android.ijoy.running40.activity.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.able.activeandroid.query.Select;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.bean.OneDayDate;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;
import com.garrono.soft.android.ijoy.running40.util.DateUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class HistoryFragment extends Fragment implements View.OnClickListener{

	LayoutInflater inflater;
	ImageView headBottomImg;
	ImageView dateBtnsBottomImg;
	
	TextView btnHeadWeek;
	TextView btnHeadMonth;
	
	TextView stepTitle;
	TextView kmTitle;
	TextView calorisTitle;
	TextView sleepTitle;
	
	TextView stepValue;
	TextView kmValue;
	TextView calorisValue;
	TextView sleepValue;
	
	ImageButton btnPre;
	TextView selectDate;
	ImageButton btnNext;
	
	TextView btnDateStep;
	TextView btnDateDistance;
	TextView btnDateCaloris;
	TextView btnDateSleep;
	/**
	 * Merged rows of the last load, one per date in date order; replaced on every getHisFromSql
	 * call.
	 */
	List<OneDayDate> selectList = new ArrayList<>();
	
	/**
	 * These defaults hold only until initView overwrites them with the parts of this week's
	 * Monday.
	 */
	String nowYear="2016";
	String nowMonth="6";
	String firstMonDay="1";
	
	String preYear;
	String preMonth;
	String preDay;
	/**
	 * Inclusive bounds of the shown range as year-month-day strings; every query, label and paging
	 * step reads or moves these two.
	 */
	String preDate;
	String nextDate;
	
	LinearLayout rootView;
	
	/**
	 * Range mode: 0 is week and 1 is month. It is also the indicator's current slot, so it must
	 * change only after headImageAnim has read the old value.
	 */
	int currentHeadItem = 0;
	/**
	 * Metric shown in the chart: 0 steps, 1 distance, 2 calories, 3 sleep. It likewise must change
	 * only after dateBtnsImageAnim has read it.
	 */
	int currentDateBtnsItem = 0;
	
	String yTitle = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.layout_fragment_history, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		
		// Called before StaticUtils.sysWidth is read below, where it sizes the two tab indicators.
		StaticUtils.getScreen(getActivity());
		
		RelativeLayout.LayoutParams layoutParams;
		
		headBottomImg = (ImageView)view.findViewById(R.id.history_head_bottom_img);
		btnHeadWeek = (TextView)view.findViewById(R.id.history_head_btn_week);
		btnHeadMonth = (TextView)view.findViewById(R.id.history_head_btn_month);
		btnHeadWeek.setOnClickListener(this);
		btnHeadMonth.setOnClickListener(this);
		layoutParams = (RelativeLayout.LayoutParams)headBottomImg.getLayoutParams();
		// The week/month indicator is half the screen wide, one slot per header tab.
		layoutParams.width = StaticUtils.sysWidth / 2;
		headBottomImg.setLayoutParams(layoutParams);
		
		
		stepTitle = (TextView)view.findViewById(R.id.history_step_title);
		kmTitle = (TextView)view.findViewById(R.id.history_km_title);
		calorisTitle = (TextView)view.findViewById(R.id.history_caloris_title);
		sleepTitle = (TextView)view.findViewById(R.id.history_sleep_title);
		
		stepValue = (TextView)view.findViewById(R.id.history_step_value);
		kmValue = (TextView)view.findViewById(R.id.history_km_value);
		calorisValue = (TextView)view.findViewById(R.id.history_caloris_value);
		sleepValue = (TextView)view.findViewById(R.id.history_sleep_value);
		
		btnPre = (ImageButton)view.findViewById(R.id.history_date_btn_pre);
		selectDate = (TextView)view.findViewById(R.id.history_select_date);
		btnNext = (ImageButton)view.findViewById(R.id.history_date_btn_next);
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		dateBtnsBottomImg = (ImageView)view.findViewById(R.id.history_date_btns_bottom_img);
		btnDateStep = (TextView)view.findViewById(R.id.history_date_btns_btn_step);
		btnDateDistance = (TextView)view.findViewById(R.id.history_date_btns_btn_distance);
		btnDateCaloris = (TextView)view.findViewById(R.id.history_date_btns_btn_caloris);
		btnDateSleep = (TextView)view.findViewById(R.id.history_date_btns_btn_sleep);
		btnDateStep.setOnClickListener(this);
		btnDateDistance.setOnClickListener(this);
		btnDateCaloris.setOnClickListener(this);
		btnDateSleep.setOnClickListener(this);
		layoutParams = (RelativeLayout.LayoutParams)dateBtnsBottomImg.getLayoutParams();
		// The metric indicator and each of the four metric buttons are a quarter of the screen
		// wide, so slot n of the indicator sits under button n.
		layoutParams.width = StaticUtils.sysWidth / 4;
		dateBtnsBottomImg.setLayoutParams(layoutParams);
		// The four buttons share this one LayoutParams object, so all get the same width.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)btnDateStep.getLayoutParams();
		lp.width = StaticUtils.sysWidth / 4;
		btnDateStep.setLayoutParams(lp);
		btnDateDistance.setLayoutParams(lp);
		btnDateCaloris.setLayoutParams(lp);
		btnDateSleep.setLayoutParams(lp);

		Calendar c = Calendar.getInstance();
		nowYear = c.get(Calendar.YEAR)+"";
		nowMonth = c.get(Calendar.MONTH)+1+"";
		
		rootView = (LinearLayout)view.findViewById(R.id.history_fragment_chart_parent);

		
		// yTitle must be set before the chart is built, because it becomes the Y axis title.
		yTitle = getResources().getString(R.string.steps_unit);
		
		// Moves to the Monday of the current week. The week is taken to start on Monday, whatever
		// the locale's first day, so a Sunday yields the Monday six days before.
		// The values from this overwrite the year and month set just above.
		Calendar cal = Calendar.getInstance();
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	    cal.setFirstDayOfWeek(Calendar.MONDAY);
	    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
	    String firstMonday = df.format(cal.getTime());
	    String[] ssNow = firstMonday.split("-");
	    nowYear = ssNow[0];
	    nowMonth = ssNow[1];
	    firstMonDay = ssNow[2];
	    
		// Must run after all views are bound, since it writes the range text, starts both
		// indicator animations and rebuilds the chart in rootView.
		setInitDate();
		
		/**
		 * 广播接收  更新组件
		 */
		getActivity().registerReceiver(change_mainProgressBarValue, new IntentFilter(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));

		/**
		 * 广播接收  更新语言
		 */
		getActivity().registerReceiver(change_language_broadcastreceiver, new IntentFilter(BroadcastReceiverUtils.CHANGE_LANGUAGE_BROADCASTRECEIVER));

	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Resets to the week that starts on the computed Monday, preDate through preDate + 6, and
	 * selects the first tab and the step metric with its Y title.
	 */
	private void setInitDate(){
		/**
		 * 初始化 为周历史
		 */
		preYear = nowYear;
		// Resetting the week also sets both indicators back to slot 0, so a Week tap always
		// returns to the step metric.
		preMonth = nowMonth;
		preDay = firstMonDay;
		preDate = preYear+"-"+DateUtils.format(preMonth)+"-"+DateUtils.format(preDay);
        // The end is six days after the Monday, giving seven inclusive dates.
        nextDate = DateUtils.getNextDay(preDate, 6);
        selectDate.setText(preDate+"  \u2014\u2014  "+nextDate);
		// Each animation call reads the current slot as its start, which is why the slot fields
		// are set after it.
		headImageAnim(0);
		currentHeadItem = 0;
		dateBtnsImageAnim(0);
		currentDateBtnsItem = 0;
		yTitle = getResources().getString(R.string.steps_unit);
        getHisFromSql();
	}
	
	private void getHisFromSql(){
		   // Both bounds are inclusive and rows come ordered by StrDate, which keeps the merged
		   // list, and so the chart's x order, in date order.
		   selectList = new Select().from(OneDayDate.class).where("StrDate >= ? AND StrDate <= ? ORDER BY StrDate",preDate,nextDate).execute();
		   List<OneDayDate> selectList2 = new ArrayList<>();
		   boolean isFound = false;
		   int foundIndex = 0;
		   // Merges rows that share a date: the first row for a date is kept and later rows add
		   // their walkStepValue to it. For example, two 06-06 rows with 3000 and 2000 steps
		   // become one entry with 5000.
		   for(int i = 0; i < selectList.size();i ++){
			   isFound = false;
			   for(int j = 0; j < selectList2.size();j ++){
				   if(selectList.get(i).strDate.equals(selectList2.get(j).strDate)){
					   isFound = true;
					   foundIndex = j;
					   break;
				   }
			   }
			   if(isFound){
				   selectList2.get(foundIndex).walkStepValue += selectList.get(i).walkStepValue;
			   }else{
				   selectList2.add(selectList.get(i));
			   }
		   }
		   selectList = selectList2;
		   // This pass overwrites each merged entry's sleepValue, so sleep shown never comes from
		   // the step merge above.
		   selectList = queryHistorySleepWithDate(selectList,preDate,nextDate);
		   setValue(selectList);
	   }

	/**
	 * 查询一段时间的睡眠状况
	 * @param strDate
	 * @param endDate
	 * @return
	 */
	private List<OneDayDate> queryHistorySleepWithDate(List<OneDayDate> selectDateList,String strDate,String endDate){
		// Widens the query one day back so the evening before the first day is available.
		strDate = DateUtils.getNextDay(strDate,-1);
		List<OneDayDate> selectDateList2 = new Select().from(OneDayDate.class).where("StrDate >= ? AND StrDate <= ? ORDER BY StrDate",strDate,endDate).execute();
		List<OneDayDate> selectDateList01 = new ArrayList<>();
		List<OneDayDate> selectDateList02 = new ArrayList<>();
		OneDayDate oneDayDate;
		boolean isFound01 = false;
		boolean isFound02 = false;
		int foundIndex01 = 0;
		int foundIndex02 = 0;
		for(int i = 0; i < selectDateList2.size();i ++){
			oneDayDate = selectDateList2.get(i);
			isFound01 = false;
			isFound02 = false;
			foundIndex01 = 0;
			foundIndex02 = 0;
			// Rows before hour 12 count as morning of their own date; later rows go to the evening
			// group, which counts toward the next date.
			if(oneDayDate.time < 12){//上午
				for(int j = 0;j < selectDateList01.size();j ++){
					if(selectDateList01.get(j).strDate.equals(oneDayDate.strDate)){
						foundIndex01 = j;
						isFound01 = true;
						break;
					}
				}
				// The first row for a date is added whatever its valueType, with its own
				// sleepValue; later rows add theirs only when their valueType is "sleep".
				if(isFound01){
					if("sleep".equals(oneDayDate.valueType)){
						selectDateList01.get(foundIndex01).sleepValue +=  oneDayDate.sleepValue;
					}
				}else{
					// Mornings of the extra day before the range are dropped, as that day is
					// outside the range.
					if(!strDate.equals(oneDayDate.strDate)){
						selectDateList01.add(oneDayDate);
					}
				}
			}else{//下午，计入次日
				for(int j = 0;j < selectDateList02.size();j ++){
					if(selectDateList02.get(j).strDate.equals(oneDayDate.strDate)){
						foundIndex02 = j;
						isFound02 = true;
						break;
					}
				}
				if(isFound02){
					if("sleep".equals(oneDayDate.valueType)){
						selectDateList02.get(foundIndex02).sleepValue +=  oneDayDate.sleepValue;
					}
				}else{
					// Evenings of the last day are dropped, since they would count toward the day
					// after the range.
					if(!endDate.equals(oneDayDate.strDate)){
						selectDateList02.add(oneDayDate);
					}
				}
			}
		}
		// Adds each evening to the next date's morning. For example, 300 on the evening of 06-05
		// plus 400 on the morning of 06-06 gives 06-06 a total of 700.
		for(int i = 0;i < selectDateList01.size();i ++){
			for(int j = 0;j < selectDateList02.size();j ++){
				if(selectDateList01.get(i).strDate.equals(DateUtils.getNextDay(selectDateList02.get(j).strDate,1))){
					selectDateList01.get(i).sleepValue +=  selectDateList02.get(j).sleepValue;
				}
			}
		}
		// This assigns rather than adds, so a day's sleepValue becomes exactly the combined
		// figure. Days with no morning entry get 0, as their evening counts in the next day.
		for(int i = 0;i < selectDateList.size();i ++){
			selectDateList.get(i).sleepValue = 0;
			for(int j = 0;j < selectDateList01.size();j ++){
				if(selectDateList.get(i).strDate.equals(selectDateList01.get(j).strDate)){
					selectDateList.get(i).sleepValue = selectDateList01.get(j).sleepValue;
				}
			}
		}
		return selectDateList;
	}
	
	private void setValue(List<OneDayDate> selectList){
		int stepSum = 0;
		double kmSum = 0D;
		double sleepSum = 0d;
		double calorisSum = 0D;
		OneDayDate oneDayDateTemp;
		for(int i = 0; i < selectList.size();i ++){
			oneDayDateTemp = selectList.get(i);
			stepSum += oneDayDateTemp.walkStepValue;
			// Distance is summed per day through StaticUtils.getKm, not computed once from the
			// step total.
			kmSum += StaticUtils.getKm(getActivity(),oneDayDateTemp.walkStepValue);
			// Stored sleep is divided by 100 for display, so 750 shows as 7.5.
			sleepSum += oneDayDateTemp.sleepValue/100d;
		}
		
		// Calories are steps divided by 20; for example, 5000 steps give 250.
		calorisSum = stepSum / 20.0d;
		
		stepValue.setText(stepSum+"");
		try {
			// The pattern keeps at most three decimals and groups no thousands; its decimal
			// separator follows the device locale.
			DecimalFormat r = new DecimalFormat("0.###");  
			
			String tempKm = r.format(kmSum);
			// In locales with a comma decimal separator, "3,25" becomes "3.25", so every figure
			// shows a dot.
			if(tempKm != null && tempKm.contains(",")){
				tempKm = tempKm.replace(",", ".");
			}
			kmValue.setText(tempKm);
			
			String tempCaloris = r.format(calorisSum);
			if(tempCaloris != null && tempCaloris.contains(",")){
				tempCaloris = tempCaloris.replace(",", ".");
			}
			calorisValue.setText(tempCaloris);
			
			String tempSleep = r.format(sleepSum);
			if(tempSleep != null && tempSleep.contains(",")){
				tempSleep = tempSleep.replace(",", ".");
			}
			sleepValue.setText(tempSleep);
		} catch (Exception e) {}
		// The old chart is removed first so the parent only ever holds the newest one.
		rootView.removeAllViews();
		rootView.addView(getBarGraphView(getActivity(), selectList));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.history_head_btn_week){
			headImageAnim(0);
			currentHeadItem = 0;
			setWeekDate();
		}else if(v.getId() == R.id.history_head_btn_month){
			headImageAnim(1);
			currentHeadItem = 1;
			setMonthDate();
		}else if(v.getId() == R.id.history_date_btns_btn_step){
			dateBtnsImageAnim(0);
			currentDateBtnsItem = 0;
			yTitle = getResources().getString(R.string.steps_unit);
			getHisFromSql();
		}else if(v.getId() == R.id.history_date_btns_btn_distance){
			dateBtnsImageAnim(1);
			currentDateBtnsItem = 1;
			yTitle = getResources().getString(R.string.distance_unit);
			getHisFromSql();
		}else if(v.getId() == R.id.history_date_btns_btn_caloris){
			dateBtnsImageAnim(2);
			currentDateBtnsItem = 2;
			yTitle = getResources().getString(R.string.calorie);
			getHisFromSql();
		}else if(v.getId() == R.id.history_date_btns_btn_sleep){
			dateBtnsImageAnim(3);
			currentDateBtnsItem = 3;
			yTitle = getResources().getString(R.string.time_unit);
			getHisFromSql();
		}else if(v.getId() == R.id.history_date_btn_pre){
			setPreDate();
		}else if(v.getId() == R.id.history_date_btn_next){
			setNextDate();
		}
	}
	
	private void setWeekDate(){
		setInitDate();
	}
	
	/**
	 * The month is today's, even when this week's Monday falls in the previous month. The end is
	 * the first day plus (days in month - 1). For example, with 30 days, 01 + 29 gives 30.
	 */
	private void setMonthDate(){
		Calendar c = Calendar.getInstance();
		preYear = c.get(Calendar.YEAR)+"";
		preMonth = c.get(Calendar.MONTH)+1+"";
		preDay = "01";
		preDate = preYear+"-"+DateUtils.format(preMonth)+"-"+DateUtils.format(preDay);
        int lastNum = DateUtils.getEndDateOfMonth(Integer.parseInt(preYear), Integer.parseInt(preMonth));
        nextDate = DateUtils.getNextDay(preDate, lastNum-1);
        selectDate.setText(preDate+"  \u2014\u2014  "+nextDate);
        getHisFromSql();
	}
	
	private void setPreDate(){
		if(currentHeadItem == 0){
			nextDate = DateUtils.getNextDay(nextDate, -7);
			preDate = DateUtils.getNextDay(nextDate, -6);
			selectDate.setText(preDate+"  \u2014\u2014  "+nextDate);
		}else if(currentHeadItem == 1){
			String[] ss = nextDate.split("-");
			int nextYear = Integer.parseInt(ss[0]);
			int nextMonth = Integer.parseInt(ss[1]);
			if(nextMonth == 1){
				nextMonth = 12;
				nextYear = nextYear -1;
			}else{
				nextMonth = nextMonth -1 ;
			}
			int nextDay = DateUtils.getEndDateOfMonth(nextYear, nextMonth);
			preDate = nextYear+"-"+DateUtils.format(nextMonth+"")+"-01";
			nextDate = nextYear+"-"+DateUtils.format(nextMonth+"")+"-"+DateUtils.format(nextDay+"");
			selectDate.setText(preDate+"  \u2014\u2014  "+nextDate);
		}else if(currentHeadItem == 2){
			String[] ss = nextDate.split("-");
			int nextYear = Integer.parseInt(ss[0]) - 1;
			preDate = nextYear+"-01-01";
			nextDate = nextYear+"-12-31";
			selectDate.setText(preDate+"  \u2014\u2014  "+nextDate);
		}
		getHisFromSql();
	}
	
	private void setNextDate(){
		if(currentHeadItem == 0){
			nextDate = DateUtils.getNextDay(nextDate, 7);
			preDate = DateUtils.getNextDay(nextDate, -6);
			selectDate.setText(preDate+"  \u2014\u2014  "+nextDate);
		}else if(currentHeadItem == 1){
			String[] ss = nextDate.split("-");
			int nextYear = Integer.parseInt(ss[0]);
			int nextMonth = Integer.parseInt(ss[1]);
			if(nextMonth == 12){
				nextMonth = 1;
				nextYear = nextYear + 1;
			}else{
				nextMonth = nextMonth + 1 ;
			}
			int nextDay = DateUtils.getEndDateOfMonth(nextYear, nextMonth);
			preDate = nextYear+"-"+DateUtils.format(nextMonth+"")+"-01";
			nextDate = nextYear+"-"+DateUtils.format(nextMonth+"")+"-"+DateUtils.format(nextDay+"");
			selectDate.setText(preDate+"  \u2014\u2014  "+nextDate);
		}else if(currentHeadItem == 2){
			String[] ss = nextDate.split("-");
			int nextYear = Integer.parseInt(ss[0]) + 1;
			preDate = nextYear+"-01-01";
			nextDate = nextYear+"-12-31";
			selectDate.setText(preDate+"  \u2014\u2014  "+nextDate);
		}
		getHisFromSql();
	}
	
	
	/**
	 * 周月年按钮移动动画
	 * @param nextHeadItem
	 */
	private void headImageAnim(int nextHeadItem){
		// Relative-to-self offsets are multiples of the indicator's own width, so going from slot
		// 0 to slot 1 moves it by half the screen.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, currentHeadItem,
				Animation.RELATIVE_TO_SELF, nextHeadItem,
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);
		animation.setDuration(200);
		// Fill-after keeps the indicator at the end slot, since the animation does not move its
		// layout position.
		animation.setFillAfter(true);
		headBottomImg.startAnimation(animation);
	}
	
	/**
	 * Works like headImageAnim, with quarter-screen slots for the four metrics.
	 */
	private void dateBtnsImageAnim(int nextHeadItem){
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, currentDateBtnsItem,
				Animation.RELATIVE_TO_SELF, nextHeadItem,
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		dateBtnsBottomImg.startAnimation(animation);
	}
	

	
	/**
	 * 生成历史柱状图
	 */
	private GraphicalView getBarGraphView(Context context,List<OneDayDate> dataList) {
	    XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	    XYSeries series = new XYSeries("~");
	    XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	    
	    OneDayDate oneDayDateTemp;
	    // Used as is when dataList is empty, which gives a Y axis top of 14.4.
	    double maxValue = 12d;
	    // The largest scale of all rows, so that no bar is cut off.
	    double topValue = 0d;
	    
	    for (int i = 0; i < dataList.size(); i++) {
	    	oneDayDateTemp = dataList.get(i);
	    	// Bars sit at x = 1 through n, matching the date labels added further down.
	    	if(currentDateBtnsItem == 0){
	    			int stepV = oneDayDateTemp.walkStepValue;
			    	series.add(i+1, stepV);
			    	// Each pass sets the scale for its own row; topValue keeps the largest.
			    	maxValue = StaticUtils.getMaxStep(stepV);
	    	}else if(currentDateBtnsItem == 1){
	    		double kmSum = StaticUtils.getKm(getActivity(),oneDayDateTemp.walkStepValue);
			    	// Formatted with a dot whatever the locale, so parseDouble reads it back.
			    	series.add(i+1, Double.parseDouble(new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.US)).format(kmSum)));
			    	maxValue = StaticUtils.getMaxDistance(kmSum);
	    	}else if(currentDateBtnsItem == 2){
	    		// Calorie scales step by 500 above the day's value; for example, 1234 gives 1500,
	    		// and 2600 takes the last branch, (floor(5.2) + 1) * 500 = 3000.
	    		maxValue = 1000d;
	    		double caloriesSum = oneDayDateTemp.walkStepValue/20.0d;
			    	series.add(i+1, Double.parseDouble(new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.US)).format(caloriesSum)));
	    		if(caloriesSum < 500d){
	    			maxValue = 500d;
	    		}else if(caloriesSum >= 500 && caloriesSum < 1000d){
	    			maxValue = 1000d;
	    		}else if(caloriesSum >= 1000 && caloriesSum < 1500d){
	    			maxValue = 1500d;
	    		}else if(caloriesSum >= 1500 && caloriesSum < 2000d){
	    			maxValue = 2000d;
	    		}else if(caloriesSum >= 2000 && caloriesSum < 2500d){
	    			maxValue = 2500d;
	    		}else{
	    			maxValue = (Math.floor(caloriesSum/500d)+1)*500d;
	    		}
	    	}else if(currentDateBtnsItem == 3){
	    		// Sleep uses a fixed scale of 20 in displayed units, so it does not depend on the
	    		// data.
	    		maxValue = 20d;
		    	series.add(i+1, oneDayDateTemp.sleepValue/100.0d);
	    	}
	    	topValue = Math.max(topValue, maxValue);
		}
	    // With rows present, the scale becomes the largest per-row scale; without rows, the
	    // default of 12 stays.
	    if(dataList.size() > 0){
	    	maxValue = topValue;
	    }
	    

	    mDataset.addSeries(series);

	    // yTitle is read here, so it must be set before the load that builds this chart.
	    mRenderer.setYTitle(yTitle);  
	  	//设置坐标轴标题字体大小
	  	mRenderer.setAxisTitleTextSize(20);
	  	//设置坐标轴上的描述字体大小,包括X、Y轴上的数字整个
	  	mRenderer.setLabelsTextSize(15);
	  	//设置图列说明的字体大小
	  	mRenderer.setLegendTextSize(20);
	    mRenderer.setBarSpacing(8d);
	    mRenderer.setPointSize(10f);
	    mRenderer.setYAxisMin(0d);
	    // Adds 20% headroom above the scale, for example 1500 gives 1800, leaving room for the
	    // value text over the bars.
	    mRenderer.setYAxisMax(maxValue*12d/10d);
	    mRenderer.setXAxisMin(0d);
	    // With the range running from 0 to n + 1, the first and last bars keep half a slot of
	    // space at each edge.
	    mRenderer.setXAxisMax(dataList.size()+1);
	    mRenderer.setShowGrid(true);
	    mRenderer.setPanEnabled(true,true);
	    mRenderer.setZoomEnabled(true,true);
	    
	    for (int i = 0; i < dataList.size(); i++) {
	    	OneDayDate oneDayDate = dataList.get(i);
	    	// Each bar is labeled with its date string at the same x as its bar.
	    	mRenderer.addXTextLabel(i+1, oneDayDate.strDate);
		}
	    
	    
	    mRenderer.setXLabels(0);//X轴只显示日期文字标签

	    mRenderer.setMargins(new int[]{0, 50, 5, 20});  //上, 左, 下, 右
	    mRenderer.setXLabelsColor(Color.BLACK); //XY轴刻度颜色
	    mRenderer.setYLabelsColor(0, Color.BLACK);
	    mRenderer.setMarginsColor(Color.WHITE);
        mRenderer.setLabelsColor(Color.parseColor("#00a9ef"));//X Y 坐标轴 title 颜色

        XYSeriesRenderer r = new XYSeriesRenderer();    
        r.setColor(Color.parseColor("#00a9ef"));
        r.setPointStyle(PointStyle.CIRCLE);
        r.setFillPoints(true);
        r.setDisplayChartValues(true);//是否显示数字

        r.setChartValuesSpacing(10f);  //数值与点的距离
        r.setChartValuesTextSize(25f);//点的数值的字体大小
        r.setLineWidth(3f);
       
        mRenderer.addSeriesRenderer(r);   
	    
	    // Builds a plain bar chart from the single series and its renderer.
	    return ChartFactory.getBarChartView(context, mDataset, mRenderer, BarChart.Type.DEFAULT);
	  }
	
	
	/**
	 * Resets the range to the current week, with its range text and the week tab, and reloads.
	 * The metric stays as it was.
	 */
	BroadcastReceiver change_mainProgressBarValue = new BroadcastReceiver() {
		 
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Repeats the Monday calculation from initView, so the reset follows the date at the
			// time of the broadcast.
			Calendar cal = Calendar.getInstance();
		    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		    cal.setFirstDayOfWeek(Calendar.MONDAY);
		    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		    String firstMonday = df.format(cal.getTime());
		    String[] ssNow = firstMonday.split("-");
		    nowYear = ssNow[0];
		    nowMonth = ssNow[1];
		    firstMonDay = ssNow[2];
		    
		    preYear = nowYear;
			preMonth = nowMonth;
			preDay = firstMonDay;
			preDate = preYear+"-"+DateUtils.format(preMonth)+"-"+DateUtils.format(preDay);
	                nextDate = DateUtils.getNextDay(preDate, 6);
	                selectDate.setText(preDate+"  \u2014\u2014  "+nextDate);
	                // The header indicator is animated before its slot is reset. The metric
	                // indicator and yTitle are left alone, so the chart keeps its current metric.
	                headImageAnim(0);
	                currentHeadItem = 0;
	                getHisFromSql();
			
		}
	};
	
	
	/**
	 * 更改语言
	 */
	BroadcastReceiver change_language_broadcastreceiver = new BroadcastReceiver() {
		 
		@Override
		public void onReceive(Context context, Intent intent) {
			
			changeThisFragmentLanguage();
			
		}
	};
	
	/**
	 * 更改语言
	 */
	private void changeThisFragmentLanguage(){
		// Only the texts are reloaded; yTitle keeps its string until the next metric change or
		// week reset.
		btnHeadWeek.setText(getActivity().getResources().getString(R.string.week));
		btnHeadMonth.setText(getActivity().getResources().getString(R.string.month));
		
		stepTitle.setText(getActivity().getResources().getString(R.string.steps_unit));
		kmTitle.setText(getActivity().getResources().getString(R.string.distance_unit));
		calorisTitle.setText(getActivity().getResources().getString(R.string.calorie));
		sleepTitle.setText(getActivity().getResources().getString(R.string.time_unit));
		
		btnDateStep.setText(getActivity().getResources().getString(R.string.steps_unit));
		btnDateDistance.setText(getActivity().getResources().getString(R.string.distance));
		btnDateCaloris.setText(getActivity().getResources().getString(R.string.calorie));
		btnDateSleep.setText(getActivity().getResources().getString(R.string.main_tab_btn_rb_sleep));
		
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the two registrations made in initView.
		getActivity().unregisterReceiver(change_language_broadcastreceiver);
		getActivity().unregisterReceiver(change_mainProgressBarValue);
	}
}
