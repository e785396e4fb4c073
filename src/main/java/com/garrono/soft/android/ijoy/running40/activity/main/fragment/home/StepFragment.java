/*
 * Shows today's step count, distance, calories and a sleep figure read from stored OneDayDate
 * rows, and lets the user connect, disconnect or sync a band through the service held in
 * LineBlueTouchService.bandBLEService. getNowDate reads the database and fills the views; it runs
 * on resume, on the sync button, on the progress broadcast and after a sync delay. Connect,
 * disconnect and sync each start a bluetooth action, sleep on a background thread, then post to a
 * Handler that checks the connection state on the UI thread and may call the action again. A
 * counter field per action, reset before each button press, lets only the first two calls of a
 * chain do work. Receivers registered in initView are removed in onDestroy.
 */
package com.garrono.soft.android.ijoy.running40.activity.main.fragment.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.able.activeandroid.query.Select;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.bean.OneDayDate;
import com.garrono.soft.android.ijoy.running40.service.GetDateService;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.ui.CustomArc;
import com.garrono.soft.android.ijoy.running40.ui.DialogBuilder;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;
import com.garrono.soft.android.ijoy.running40.util.DateUtils;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StepFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Points at the instance whose view was created last; onCreateView sets it.
	 */
	public static StepFragment stepFragment=null;
	
	TextView headTitleTv,dailyGoal;
	TextView stepTitle,caloriesTitle,kmTitle,timeTitle;
	TextView stepValue,caloriesValue,kmValue,timeValue;
	CustomArc customArc;
	
	/**
	 * connSum, connNewSum, closeSum and asSum are retry counters: each action increments its own
	 * and works only while it is below 3. stepVerySum holds the step total from the last
	 * getNowDate, and CustomArcHandler reads it to draw the arc. current is bumped by the arc
	 * animation thread.
	 */
	int total=0,current=0,p=0,connSum=0,connNewSum=0,closeSum=0,asSum=0,stepVerySum=0;
	/**
	 * Set to the number of sleep rows in the night window, not to a duration.
	 */
	double sleepSum=0;
	/**
	 * getNowDate overwrites both dates, so these starting values are never queried. They are
	 * matched against the StrDate column, so they must keep the format that getToday builds.
	 */
	String preDate="2015-01-01";
	String clickDate="2015-01-01";
	// The date whose totals are on screen.
	String shownDate="";
	
	LayoutInflater inflater;
	
	boolean isBlueCheck;
	ProgressDialog progressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		this.inflater=inflater;
		stepFragment=this;
		// With a null root the view is not attached here; the fragment manager adds the returned
		// view to the container.
		View view=View.inflate(getActivity(), R.layout.layout_fragment_home_step, null);
		initView(view);
		return view;
	}

	private void initView(View view)
	{
		StaticUtils.getToday();
		headTitleTv=(TextView) view.findViewById(R.id.home_fragment_head_title_tv);
		dailyGoal=(TextView) view.findViewById(R.id.home_fragment_daily_goal);
		stepTitle=(TextView) view.findViewById(R.id.home_fragment_step_title);
		caloriesTitle=(TextView) view.findViewById(R.id.home_fragment_calories_title);
		kmTitle=(TextView) view.findViewById(R.id.home_fragment_km_title);
		timeTitle=(TextView) view.findViewById(R.id.home_fragment_time_title);

		stepValue=(TextView) view.findViewById(R.id.home_fragment_step_value);
		caloriesValue=(TextView) view.findViewById(R.id.home_fragment_calories_value);
		kmValue=(TextView) view.findViewById(R.id.home_fragment_km_value);
		timeValue=(TextView) view.findViewById(R.id.home_fragment_time_value);
		
		customArc=(CustomArc) view.findViewById(R.id.home_fragment_customArc);
		
		view.findViewById(R.id.home_fragment_head_btn_left).setOnClickListener(this);
		view.findViewById(R.id.home_fragment_head_btn_right).setOnClickListener(this);
		view.findViewById(R.id.home_fragment_head_btn_share).setOnClickListener(this);
		
		// Both receivers are registered on the host activity, so onDestroy must unregister them on
		// that same activity.
		getActivity().registerReceiver(change_mainProgressBarValue, new IntentFilter(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
		getActivity().registerReceiver(change_language_broadcastreceiver, new IntentFilter(BroadcastReceiverUtils.CHANGE_LANGUAGE_BROADCASTRECEIVER));
		// Fills the titles once now, so they match the current locale before any language
		// broadcast arrives.
		changeThisFragmentLanguage();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Rereads the database each time the fragment returns, so rows stored while it was hidden
		// appear.
		getNowDate();
	}
	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.home_fragment_head_btn_right)
		{
			// Resetting the counter before the chain gives every press two fresh attempts.
			asSum=0;
			// Shows the stored totals at once, before the band sends anything new.
			getNowDate();
			asDate();
		}
		else if(v.getId()==R.id.home_fragment_head_btn_left)
		{
			setBlueToothState();
		}
		else if(v.getId()==R.id.home_fragment_head_btn_share)
		{
		}
	}

	/**
	 * Syncs with the band. If the service exists, the band clock is set; when the state is 2, a
	 * sync is started and AsDateHandler2 checks it after 3 s. If the service is missing, it is
	 * started and AsDateHandler calls asDate again after 2 s. For example, asSum goes 0 to 1 on
	 * the press and 1 to 2 on the retry, and a third call reaches 3 and does nothing.
	 */
	private void asDate()
	{
		asSum++;
		if(asSum<3)
		{
			if(LineBlueTouchService.bandBLEService!=null)
			{
				// The clock is set before the state check, so it is sent even when the toast
				// follows.
				LineBlueTouchService.bandBLEService.set_date_time(getActivity(), Calendar.getInstance());
				if(2!=LineBlueTouchService.bandBLEService.getConnectionState())
				{
					Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
				}
				else
				{
					final AsDateHandler2 asDateHandler2=new AsDateHandler2();

					// Zeroed so the check in AsDateHandler2 reflects only this sync.
					StaticUtils.blueDateSumNow=0;
					StaticUtils.blueDateSumItem=0;
					// Kept in the field, not a local, so the progress broadcast receiver and
					// AsDateHandler2 can dismiss it.
					progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.synchronizing_data), false);
					progressDialog.setCancelable(true);
					LineBlueTouchService.bandBLEService.get_activity_count(getActivity());

					// A service intent needs an explicit package on Android 5.0 and later;
					// setPackage provides it.
					Intent mIntent = new Intent();
					mIntent.setAction(GetDateService.ACTION);
					mIntent.setPackage(getActivity().getPackageName());
					getActivity().startService(mIntent);
					
					new Thread()
					{
						@Override
						public void run()
						{
							try
							{
								Thread.sleep(3000);
								asDateHandler2.sendMessage(new Message());
							} 
							catch (InterruptedException e)
							{
								e.printStackTrace();
							} 
						}
					}.start();
				}
			}
			else 
			{
				final AsDateHandler asDateHandler=new AsDateHandler();
				StaticUtils.startBleService(getContext());
				StaticUtils.startBleService(getContext());
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							Thread.sleep(2000);
							asDateHandler.sendMessage(new Message());
						} 
						catch (InterruptedException e)
						{
							e.printStackTrace();
						} 
					}
				}.start();
			}
		}
	}
	/**
	 * Each handler binds to the looper of the thread that creates it. All are created from UI
	 * callbacks, so UI work in handleMessage runs there. Each returns at once if the fragment was
	 * detached during the delay, as there is no screen left to update.
	 */
	private class AsDateHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(getActivity()==null)
			{
				return;
			}
			asDate();
		}
	}
	private class AsDateHandler2 extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(getActivity()==null)
			{
				return;
			}
			// Refreshes the screen with any rows that have arrived. If blueDateSumItem is still 0
			// after the 3 s wait, it drops the dialog, starts the service and calls asDate, which
			// uses up the second attempt. Otherwise the dialog stays until the progress broadcast
			// or the user dismisses it.
			getNowDate();
			if(StaticUtils.blueDateSumItem==0)
			{
				if(progressDialog!=null)
				{
					progressDialog.dismiss();
				}
				
				StaticUtils.startBleService(getContext());
				asDate();
			}
		}
	}
	
	
	/**
	 * Toggles the band link. With no adapter it shows a toast. With bluetooth off it asks the
	 * system to enable it, using request code 1, which onActivityResult handles. With bluetooth
	 * on, a state other than 2 with a stored address calls conn, and state 2 calls close.
	 */
	private void setBlueToothState()
	{
		BluetoothAdapter mBluetoothAdapter =BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter == null)
		{
			Toast.makeText(getActivity(), getResources().getString(R.string.the_machine_did_not_find_the_bluetooth_hardware_or_driver), Toast.LENGTH_SHORT).show();
		}
		else if(!mBluetoothAdapter.isEnabled())
		{
			Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(mIntent, 1);
		}
		else
		{
			if(LineBlueTouchService.bandBLEService!=null)
			{
				if(2!=LineBlueTouchService.bandBLEService.getConnectionState())
				{
					if(getShouHuanId()!=null&&!"".equals(getShouHuanId()))
					{
						connSum=0;
						conn();
					}
					else
					{
						connNewSum=0;
						Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					LineBlueTouchService.isClickDisconnect=true;
					closeSum=0;
					close();
				}
			}
			else
			{
				// Starts the service and repeats the same checks. If bandBLEService is still null
				// after the start call, the press does nothing more.
				StaticUtils.startBleService(getContext());
				if(LineBlueTouchService.bandBLEService!=null)
				{
					if(2!=LineBlueTouchService.bandBLEService.getConnectionState())
					{
						if(getShouHuanId()!=null&&!"".equals(getShouHuanId()))
						{
							connSum=0;
							conn();
						}
						else
						{
							connNewSum=0;
							Toast.makeText(getActivity(), getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						LineBlueTouchService.isClickDisconnect=true;
						closeSum=0;
						close();
					}
				}
			}
		}
	}
	/**
	 * Disconnects, shows a dialog of its own (not the field), and after 1 s lets CloseHandler
	 * check the result.
	 */
	private void close()
	{
		closeSum++;
		if(closeSum<3)
		{
			final CloseHandler closeHandler=new CloseHandler();
			LineBlueTouchService.bandBLEService.disconnect();
			final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.not_conn_ing), false);
			progressDialog.setCancelable(true);
			new Thread()
			{
				@Override
				public void run() 
				{
					try 
					{
						Thread.sleep(1000);
						closeHandler.sendMessage(new Message());
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					finally
					{
						progressDialog.dismiss();
					}
				}
			}.start();
		}
	}
	private class CloseHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(getActivity()==null)
			{
				return;
			}
			// State 0 confirms the disconnect with a dialog. Any other state restarts the service
			// and calls close again; the third call does nothing and shows no message.
			if(LineBlueTouchService.bandBLEService.getConnectionState()==0)
			{
				new DialogBuilder(getActivity(),StaticUtils.sysWidth, StaticUtils.sysHeight)
				.setMessage(getResources().getString(R.string.blue_conn_off))
				.setButtons(getResources().getString(R.string.sure),"", new DialogBuilder.OnDialogButtonClickListener()
				{
					@Override
					public void onDialogButtonClick(Context dialogContext,DialogBuilder dialogBuilder, Dialog dialog, int dialogId,int which)
					{
						dialog.cancel();
					}
				}).create().show();
			}
			else
			{
				StaticUtils.startBleService(getContext());
				close();
			}
		}
	}
	/**
	 * Reconnects to the stored address. It reads the beacon zone, sets the clock and disconnects
	 * before connect, then MHandler checks the state after 2 s. If the service is null it only
	 * starts the service and schedules no check.
	 */
	private void conn()
	{
		connSum++;
		if(connSum<3)
		{
			final MHandler h=new MHandler();

			if(LineBlueTouchService.bandBLEService!=null)
			{
				LineBlueTouchService.bandBLEService.get_beacon_zoon(getContext());
				LineBlueTouchService.bandBLEService.set_date_time(getContext(), Calendar.getInstance());
				LineBlueTouchService.bandBLEService.disconnect();
				LineBlueTouchService.bandBLEService.connect(getShouHuanId(),true);
				final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "", getResources().getString(R.string.trying_time_connection_device), false);
				progressDialog.setCancelable(true);
				new Thread()
				{
					public void run() 
					{
						try
						{
							Thread.sleep(2000);
							Message msg=new Message();
							msg.obj=getShouHuanId();
							h.sendMessage(msg);
						}
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						finally
						{
							progressDialog.dismiss();
						}
					}
				}.start(); 
			}
			else
			{
				StaticUtils.startBleService(getContext());
			}
		}
	}
	private class MHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(getActivity()==null)
			{
				return;
			}
			LineBlueTouchService.bandBLEService.set_date_time(getContext(), Calendar.getInstance());
			// State 0 means the connect did not take: it disconnects and calls conn again, within
			// the two-attempt limit. Any nonzero state shows the connected dialog, and confirming
			// it stores the device's current address.
			if(LineBlueTouchService.bandBLEService.getConnectionState()==0)
			{
				LineBlueTouchService.bandBLEService.get_beacon_zoon(getContext());
				LineBlueTouchService.bandBLEService.disconnect();
				conn();
			}
			else
			{
				new DialogBuilder(getActivity(), StaticUtils.sysWidth, StaticUtils.sysHeight)
				.setMessage(getResources().getString(R.string.conn_ing))
				.setButtons(getResources().getString(R.string.sure), "", 
						new DialogBuilder.OnDialogButtonClickListener()
				{
					@Override
					public void onDialogButtonClick(Context dialogContext,DialogBuilder dialogBuilder, Dialog dialog, int dialogId,int which)
					{
						saveShouHuanId(LineBlueTouchService.bandBLEService.getDeviceAddress());
						dialog.cancel();
					}
				}).create().show();
			}
		}
	}
	/**
	 * Caches the stored band address. The preference is read only while the cache is null or
	 * empty, so a missing entry gives "" and is retried on each call.
	 */
	String lastShouHuanId="";
	private String getShouHuanId()
	{
		if(lastShouHuanId==null||"".equals(lastShouHuanId))
		{
			SharedPreferences preferences = getContext().getSharedPreferences(SharedPreferencesUtils.PERSON_SETTING_SHAREDPREFERENCES,Context.MODE_PRIVATE);
			lastShouHuanId=preferences.getString(SharedPreferencesUtils.LAST_CONN_SHOUHUAN_ID, "");
		}
		return lastShouHuanId;
	}

	/**
	 * Scans and restarts the service, then ConnHandler checks after 1 s: state 0 falls back to
	 * conn with the stored address, and any other state offers to save the connected address.
	 */
	private void connNew()
	{
		connNewSum++;
		if(connNewSum<3)
		{
			final ConnHandler connHandler=new ConnHandler(); 
			LineBlueTouchService.bandBLEService.scan(true); 
			StaticUtils.startBleService(getContext());
			LineBlueTouchService.bandBLEService.get_beacon_zoon(getActivity());
			LineBlueTouchService.bandBLEService.set_date_time(getActivity(), Calendar.getInstance());
			final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.trying_time_connection_device), false);
			progressDialog.setCancelable(true);
			new Thread()
			{
				@Override
				public void run() 
				{
					try 
					{
						Thread.sleep(1000);
						connHandler.sendMessage(new Message());
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						progressDialog.dismiss();
					}
				}
			}.start();
		}
	}
	private class ConnHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(getActivity()==null)
			{
				return;
			}
			if(LineBlueTouchService.bandBLEService.getConnectionState()==0)
			{
				StaticUtils.startBleService(getContext());
				if (getShouHuanId() !=null&&!"".equals(getShouHuanId())) 
				{
					connSum=0;
					conn();
				}
				else
				{
					Toast.makeText(getActivity(),getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				new DialogBuilder(getActivity(), StaticUtils.sysWidth, StaticUtils.sysHeight)
				.setMessage(getResources().getString(R.string.conn_ing))
				.setButtons(getResources().getString(R.string.sure), "", 
						new DialogBuilder.OnDialogButtonClickListener()
				{
					@Override
					public void onDialogButtonClick(Context dialogContext,DialogBuilder dialogBuilder, Dialog dialog, int dialogId,int which)
					{
						saveShouHuanId(LineBlueTouchService.bandBLEService.getDeviceAddress());
						dialog.cancel();
					}
				}).create().show();
			}
		}
	}
	/**
	 * lastShouHuanId is not updated here. Once the cache holds a value, getShouHuanId keeps
	 * returning it rather than this new id. commit writes to disk synchronously; its result is
	 * ignored.
	 */
	private void saveShouHuanId(String deviceId)
	{
		SharedPreferences preferences = getContext().getSharedPreferences(SharedPreferencesUtils.PERSON_SETTING_SHAREDPREFERENCES,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SharedPreferencesUtils.LAST_CONN_SHOUHUAN_ID, deviceId);
		editor.commit();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 matches the enable request in setBlueToothState.
		if(requestCode==1)
		{
			if(resultCode==Activity.RESULT_OK)
			{
				isBlueCheck=true;
				Toast.makeText(getActivity(), getResources().getString(R.string.bluetooth_has_turned_on), Toast.LENGTH_SHORT).show();
				if(LineBlueTouchService.bandBLEService!=null)
				{
					LineBlueTouchService.bandBLEService.getConnectionState();//更新蓝牙状态
				}
				else
				{
					StaticUtils.startBleService(getContext());
				}
			}
			else if(resultCode==Activity.RESULT_CANCELED)
			{
				Toast.makeText(getActivity(), getResources().getString(R.string.not_allow_bluetooth_open), Toast.LENGTH_SHORT).show();
				isBlueCheck=false;
			}
		}
	}
	
	BroadcastReceiver change_mainProgressBarValue=new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Ends the sync dialog started in asDate and shows the new totals.
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
			}
			getNowDate();
		}
	};
	private String getToday()
	{
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH starts at 0, hence +1; March gives 2+1=3 before DateUtils.format.
		return new StringBuilder().append(c.get(Calendar.YEAR)).append("-").
				append(DateUtils.format(((c.get(Calendar.MONTH) + 1)+""))).append("-").
				append(DateUtils.format(c.get(Calendar.DAY_OF_MONTH)+"")).
				toString();
	}
	/**
	 * Sums walkStepValue over every row dated today, whatever its ValueType, and counts sleep rows
	 * in the window from yesterday into today. Callers all run on the UI thread, and synchronized
	 * locks on the fragment.
	 */
	private synchronized void getNowDate()
	{
		clickDate=getToday();
		preDate=DateUtils.getNextDay(clickDate, -1);
		
		List<OneDayDate> nowDayStepList=new Select().from(OneDayDate.class).where("StrDate = ?",clickDate).execute();
		List<OneDayDate> selectDaySleepList=queryOneDayDateSleepWithDate(preDate,clickDate);
		
		try
		{
			
			stepVerySum=0;
			sleepSum=0;
			
			OneDayDate oneDayDate;
			int i;
			for( i=0;i<nowDayStepList.size();i++)
			{
				oneDayDate=nowDayStepList.get(i);
				stepVerySum+=oneDayDate.walkStepValue;
				System.out.println(stepVerySum);
			}

			for(i=0;i<selectDaySleepList.size();i++)
			{
				sleepSum+=1;
			}
			// Only this count is kept; for example, 6 rows show as "6.0" in timeValue.
			sleepSum=selectDaySleepList.size();
			// Within one day, updates happen only when the new total is at least the number on
			// screen, so the display never drops; a new day (past midnight) shows its own totals.
			// If the shown text does not parse as an int, the exception is swallowed below and
			// nothing is updated.
			if(!clickDate.equals(shownDate)||stepVerySum>=Integer.parseInt(stepValue.getText().toString()))
			{
				shownDate=clickDate;
				stepValue.setText(stepVerySum+"");
				double kmSum=StaticUtils.getKm(getActivity(), stepVerySum);
				kmValue.setText(new DecimalFormat("0.###").format(kmSum));
				
				// Calories are steps/20; for example, 1234 steps give 61.7.
				double caloriesSum=stepVerySum/20.0;
				caloriesValue.setText(new DecimalFormat("0.###").format(caloriesSum));
				timeValue.setText(sleepSum+"");
				
				current=0;
				total=100;
				// The arc percent is integer division; for example, 3750 steps with a goal of
				// 10000 give 37, which sets the number of animation ticks. A goal of 0 throws
				// here, after the texts are set, and the catch leaves the arc as it was.
				textCustomArc(stepVerySum*100/StaticUtils.getGoal(getActivity()));
			}
		} 
		catch (Exception e) 
		{
		}
	}
	/**
	 * Builds one night of sleep rows: rows from preDate with time above 12, then rows from
	 * nextDate with time 12 or below, each part sorted by time. Each row is inserted before the
	 * first entry whose time is greater than or equal to its own, so equal times end up in reverse
	 * query order. For example, evening times 22,14,23 and morning times 3,1 give 14,22,23,1,3.
	 */
	public List<OneDayDate> queryOneDayDateSleepWithDate(String preDate,String nextDate)
	{
		int i,j;
		OneDayDate oneDayDate;
		//处理前一天的数据
		List<OneDayDate> selectDaySleepList01=new ArrayList<OneDayDate>();
		List<OneDayDate> preDateList=new Select().from(OneDayDate.class).where("StrDate = ? AND ValueType = ?",preDate,"sleep").execute();
		for( i=0;i<preDateList.size();i++)
		{
			oneDayDate=preDateList.get(i);
			int itemT=oneDayDate.time;
			if(itemT>12)
			{
				if(selectDaySleepList01.size()!=0)
				{
					int p=-1;
					for( j=0;j<selectDaySleepList01.size();j++)
					{
						if(itemT<=selectDaySleepList01.get(j).time)
						{
							p=j;
							break;
						}
					}
					if(p==-1)
					{
						selectDaySleepList01.add(oneDayDate);
					}
					else
					{
						selectDaySleepList01.add(p,oneDayDate);
					}
				}
				else
				{
					selectDaySleepList01.add(oneDayDate);
				}
			}
		}
		//处理后一天的数据
		List<OneDayDate> selectDaySleepList02=new ArrayList<OneDayDate>();
		List<OneDayDate> nextDateList=new Select().from(OneDayDate.class).where("StrDate = ? AND ValueType = ?",nextDate,"sleep").execute();
		for( i=0;i<nextDateList.size();i++)
		{
			oneDayDate=nextDateList.get(i);
			int itemT=oneDayDate.time;
			if(itemT<=12)
			{
				if(selectDaySleepList02.size()!=0)
				{
					int p=-1;
					for( j=0;j<selectDaySleepList02.size();j++)
					{
						if(itemT<=selectDaySleepList02.get(j).time)
						{
							p=j;
							break;
						}
					}
					
					if(p==-1)
					{
						selectDaySleepList02.add(oneDayDate);
					}
					else
					{
						selectDaySleepList02.add(p,oneDayDate);
					}
				}
				else
				{
					selectDaySleepList02.add(oneDayDate);
				}
			}
		}
		//合并存储
		for( i=0;i<selectDaySleepList02.size();i++)
		{
			selectDaySleepList01.add(selectDaySleepList02.get(i));
		}
		
		return selectDaySleepList01;
	}
	/**
	 * Runs off the UI thread. k of 0 still sends one message, so an arc below 1% is drawn.
	 * Otherwise it sends k messages 50 ms apart; for example, 37 takes about 1.85 s. A negative k
	 * sends nothing.
	 */
	private void textCustomArc(final int k)
	{
		final CustomArcHandler customArcHandler=new CustomArcHandler();
		new Thread() 
		{
			public void run() 
			{
				try 
				{
					if(k==0)
					{
						customArcHandler.sendMessage(new Message());
					}
					else
					{
						for (int i =0; i< k; i++) 
						{
							current++;
							Thread.sleep(50);
							customArcHandler.sendMessage(new Message());
						}
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}.start();
	}
	private class CustomArcHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(getActivity()==null)
			{
				return;
			}
			// Each message recomputes the same final percent from stepVerySum, so later messages
			// redraw the arc at that value and do not step it.
			DecimalFormat r=new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.US));
			// The arc gets the exact, untruncated percent, to three decimals. It is formatted with
			// a dot, no grouping and Latin digits whatever the locale, so Double parses it, e.g.
			// "37.5" or "1250"; the comma check below finds none.
			String tempStep=r.format((100f * stepVerySum/ StaticUtils.getGoal(getActivity())));
			if(tempStep!=null&&tempStep.contains(","))
			{
				tempStep=tempStep.replace(",", ".");
			}
			customArc.setProgress(Double.parseDouble(tempStep));
		}
	}
	BroadcastReceiver change_language_broadcastreceiver=new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			changeThisFragmentLanguage();
		}
	};
	/**
	 * getResources follows the current configuration, so calling this after a locale change shows
	 * the new language.
	 */
	private void changeThisFragmentLanguage()
	{
		headTitleTv.setText(getResources().getString(R.string.main_tab_btn_rb_home));
		
		dailyGoal.setText(getResources().getString(R.string.today_target));
		stepTitle.setText(getResources().getString(R.string.steps_unit));
		caloriesTitle.setText(getResources().getString(R.string.calorie));
		kmTitle.setText(getResources().getString(R.string.distance_unit));
		timeTitle.setText(getResources().getString(R.string.time_unit));
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Each receiver was registered once in initView; unregistering one that is not registered
		// throws IllegalArgumentException.
		getActivity().unregisterReceiver(change_mainProgressBarValue);
		getActivity().unregisterReceiver(change_language_broadcastreceiver);
	}
}
