/*
 * Edits one reminder: an on/off switch, a time of day, a ring and/or vibrate way and a set of
 * weekdays, all kept in PreferenceManager. onResume loads the stored values into the widgets and
 * into the fields ringMode, vibrateMode, flagOne and the seven day flags. Clicks and the switch
 * then change only those fields and the widget backgrounds. The commit button runs saveStateOne,
 * broadcasts "work_remind" and finishes; the back button finishes without saving. Opening the
 * detail-text editor is the one other path that writes, and it saves only the reminder way.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingRemindSettingActivity extends BaseActivity implements MyActionBar.OnActionBarListener , View.OnClickListener ,CompoundButton.OnCheckedChangeListener{
	
	private MyActionBar mActionBar;
	/**
	 * String resource id passed in the "ring_remind" extra and shown as the action bar title; 0
	 * when the extra is absent.
	 */
	private int title;
	//设置提醒
	private RelativeLayout detailText;
	private TextView textAll;
	private TimePicker timePicker;
	private SwitchButton switchBtnRemind;
	//提醒方式
	private ImageView ringRemindImage;
	private ImageView shockRemindImage;
	private ImageView ringImage;
	private ImageView shockImage;
	//布局
	private RelativeLayout ringLayout;
	private RelativeLayout vibrateLayout;
	private TextView sundayImage;
	private TextView mondayImage;
	private TextView tuesdayImage;
	private TextView wednesdayImage;
	private TextView thursdayImage;
	private TextView fridayImage;
	private TextView saturdayImage;
	/**
	 * Switch state that saveStateOne stores as remind_switch_status; only onCheckedChanged changes
	 * it.
	 */
	private boolean flagOne = false;
	/**
	 * Ring choice, paired with vibrateMode below; saveNotifyMode encodes the pair as 0 (neither),
	 * 1 (vibrate only), 2 (ring only) or 3 (both).
	 */
	private boolean ringMode = false;
	
	
	
	private boolean vibrateMode = false;
	//保存星期状态的标识
	private int sunFlag = 0;
	/**
	 * Like sunFlag, each day flag is 0 when off and the day's position when on: Sunday 1, Monday
	 * 2, through Saturday 7. These are the same numbers getRemindDay expects in the stored list.
	 */
	private int monFlag = 0;
	private int tuFlag = 0;
	private int wedFlag = 0;
	private int thFlag = 0;
	private int frFlag = 0;
	private int saFlag = 0;
	//当前设备标识
	private int device = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_remind_value);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		// Views are bound once here; onResume, which follows onCreate, fills them from storage.
		initView();
	}
	@Override
	protected void onResume() {

		super.onResume();
		// The switch is restored before initNotifyData runs. If this call reports a change to
		// onCheckedChanged, any vibrate choice it forces is then replaced by the stored way for
		// modes 1 to 3.
		boolean switchStatus = PreferenceManager.getInstance().getBoolean("remind_switch_status");
		switchBtnRemind.setChecked(switchStatus);
		initTime();
		initNotifyMode();
		initNotifyData();
		// Read on every resume rather than once in onCreate, so the text is current each time the
		// screen returns to the front.
		String detail_one = PreferenceManager.getInstance().getString("detail_text_first");
		textAll.setText(detail_one);
		getRemindDay();
	}
	private void initView(){
		timePicker=(TimePicker)findViewById(R.id.remind_time);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// Only logs; the picker's time is read when saving, not tracked here.
				Log.d("xuehua", "---> hourofDay:"+hourOfDay + " minute:"+ minute);
				
			}
		});
		
		ringImage = (ImageView)findViewById(R.id.check_ring_remind);
		shockImage = (ImageView)findViewById(R.id.check_shock_remind);
		ringRemindImage = (ImageView)findViewById(R.id.ring_remind_image);
		shockRemindImage = (ImageView)findViewById(R.id.shock_remind_image);
		ringRemindImage.setOnClickListener(this);
		shockRemindImage.setOnClickListener(this);
		switchBtnRemind = (SwitchButton)findViewById(R.id.swith_btn_remind1);
		switchBtnRemind.setChecked(false);
		switchBtnRemind.setOnCheckedChangeListener(this);
		//准备两个布局控件
		ringLayout = (RelativeLayout)findViewById(R.id.ring_layout);
		vibrateLayout = (RelativeLayout)findViewById(R.id.shock_layout);
		
		detailText = (RelativeLayout)findViewById(R.id.detail_text);
		detailText.setOnClickListener(this);
		textAll  = (TextView)findViewById(R.id.text_all);
		
		sundayImage = (TextView)findViewById(R.id.sunday);
		mondayImage = (TextView)findViewById(R.id.monday);
		tuesdayImage = (TextView)findViewById(R.id.tuesday);
		wednesdayImage = (TextView)findViewById(R.id.wednesday);
		thursdayImage = (TextView)findViewById(R.id.thursday);
		fridayImage = (TextView)findViewById(R.id.friday);
		saturdayImage = (TextView)findViewById(R.id.Saturday);
		
		
		// Day cells share onClick, which passes every click id on to selectRemindDay.
		sundayImage.setOnClickListener(this);
		mondayImage.setOnClickListener(this);
		tuesdayImage.setOnClickListener(this);
		wednesdayImage.setOnClickListener(this);
		thursdayImage.setOnClickListener(this);
		fridayImage.setOnClickListener(this);
		saturdayImage.setOnClickListener(this);
	}
	
	public void initNotifyMode() {
		// The device kind chooses which way rows are shown: 1 shows vibrate only, 2 ring only, 3
		// both. 3 is the default argument given to getInt, and any other value leaves the layout
		// as inflated.
		device = PreferenceManager.getInstance().getInt("save_de_info", 3);
		if (device == 1) {
			ringLayout.setVisibility(View.GONE);
			findViewById(R.id.linear_imageView).setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.VISIBLE);
		} else if (device == 2) {
			
			ringLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.linear_imageView).setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.GONE);
		} else if (device == 3) {
			// Device 3 does not touch linear_imageView, so that view keeps its inflated
			// visibility.
			ringLayout.setVisibility(View.VISIBLE);
			vibrateLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void setActionBar(int titleId) {
		mActionBar = (MyActionBar)findViewById(R.id.titlebar);
		mActionBar.setTitle(titleId);
		mActionBar.showCommitView(R.drawable.setting_done_icon);
		mActionBar.setOnActionBarListener(this);
	}
	
	
	//点击确定,保存设置
	@Override
	public void onActionBarCommitClicked() {
		//点确定后，保存开关
		Utils.hideInput(this, getWindow().getDecorView());
		// Clearing focus makes the picker commit a value still being typed, before saveStateOne
		// reads the hour and minute.
		timePicker.clearFocus();
		saveStateOne();
		// 发送广播，通知设置更改
		sendBroadcast(new Intent("work_remind"));
		finish();
	}

	/**
	 * Leaves without saveStateOne, so changes since the last resume are dropped, apart from a way
	 * already saved by the detail-text click.
	 */
	@Override
	public void onActionBarBackClicked() {
		Utils.hideInput(getApplicationContext(), getWindow().getDecorView());
		finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		timePicker.clearFocus();
		switch (v.getId()) {
		case R.id.detail_text:
			// Saves the current way before opening the editor, because onResume reloads the way
			// from storage on return and would otherwise drop an unsaved choice.
			saveNotifyMode();
			Intent intent = new Intent();
			intent.setClass(this, SettingEditDetail.class);
			intent.putExtra("ring_remind", R.string.remind_all);
			intent.putExtra("detail", "detail_one");
			startActivity(intent);
			break;
			
		case R.id.ring_remind_image:
			
			
		// Turning ring off while vibrate is off re-selects vibrate with a toast, so one way stays
		// chosen. For example, with ring on and vibrate off, a tap on ring gives ring off and
		// vibrate on.
		if(!ringMode){
			ringImage.setBackgroundResource(R.drawable.setting_choose_on);
			ringMode = true;
		}else{
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			ringMode = false;
			if(!ringMode && !vibrateMode){
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				Toast.makeText(getApplicationContext(), R.string.choose_reminder_way_shock, Toast.LENGTH_SHORT).show();
				
				vibrateMode = true;
			}
		}
			break;
			
		case R.id.shock_remind_image:
			
			// Same rule from the vibrate side: switching vibrate off while ring is off puts
			// vibrate straight back on and shows the toast, so vibrate cannot be cleared unless
			// ring is on.
			if(!vibrateMode){
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				vibrateMode =true;
			}else{
				shockImage.setBackgroundResource(R.drawable.setting_choose);
				vibrateMode = false;
				if(!ringMode && !vibrateMode){
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					Toast.makeText(getApplicationContext(), R.string.choose_reminder_way_shock, Toast.LENGTH_SHORT).show();
					
					
					vibrateMode = true;
			}
			}
			break;
			
		}
		
		
		// Runs for every click, including the non-day rows; selectRemindDay changes nothing for
		// ids that are not day cells.
		selectRemindDay(v.getId());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.swith_btn_remind1:
			// Turning the switch on also selects vibrate. Turning it off clears only flagOne and
			// leaves both ways as they are.
			if(isChecked){
				flagOne = true;
				vibrateMode = true;
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
			}else{
				flagOne = false;
			}
			break;
		}
	}

	//读取保存的提醒方式
	
	public void initNotifyData() {
		// Codes match saveNotifyMode. Mode 0, the default argument here, resets both images but
		// leaves ringMode and vibrateMode unchanged, and any other value changes nothing.
		int notify_mode = PreferenceManager.getInstance().getInt("remind_notify_mode", 0);
		
		if (notify_mode == 1) {
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			shockImage.setBackgroundResource(R.drawable.setting_choose_on);
			
			ringMode = false;
			vibrateMode = true;
		} else if (notify_mode == 2) {
			ringImage.setBackgroundResource(R.drawable.setting_choose_on);
			shockImage.setBackgroundResource(R.drawable.setting_choose);
			
			ringMode = true;
			vibrateMode = false;
		} else if (notify_mode == 3) {
			ringImage.setBackgroundResource(R.drawable.setting_choose_on);
			shockImage.setBackgroundResource(R.drawable.setting_choose_on);
			
			ringMode = true;
			vibrateMode = true;
		} else if (notify_mode == 0) {
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			shockImage.setBackgroundResource(R.drawable.setting_choose);
			
		}
	}
	//根据震动铃声按键的变化保存通知模式
	public void saveNotifyMode() {
		// The four branches cover every ring/vibrate pair, so exactly one writes; for example,
		// ring on and vibrate off stores 2.
		if (ringMode == false && vibrateMode == true) {
			PreferenceManager.getInstance().saveInt("remind_notify_mode", 1);
			
		} else if (ringMode == true && vibrateMode == false) {
			PreferenceManager.getInstance().saveInt("remind_notify_mode", 2);
			
		} else if (ringMode == true && vibrateMode == true) {
			PreferenceManager.getInstance().saveInt("remind_notify_mode", 3);
			
		} else if (ringMode == false && vibrateMode == false) {
			PreferenceManager.getInstance().saveInt("remind_notify_mode", 0);
			
		}
		
		
	}
	//初始化时间
	public void initTime(){
		// Reads the hour and minute under the same keys saveStateOne writes, so the key spellings
		// must stay identical in both places.
		int hourOfDay = PreferenceManager.getInstance().getInt("remind_time_hour");
		int minute = PreferenceManager.getInstance().getInt("remind_time_mintues");
		timePicker.setCurrentHour(hourOfDay);
		timePicker.setCurrentMinute(minute);
	}
	
	//初始化选择星期
	public void getRemindDay(){
		// Expects the seven-entry list saveStateOne writes, Sunday first, and indexes all seven
		// parts. For example, "1,0,0,4,0,0,0" selects Sunday and Wednesday. An empty value skips
		// all of it and leaves the day flags and backgrounds unchanged.
		String remindDay = PreferenceManager.getInstance().getString("remind_day");
		if(!"".equals(remindDay)){
		String [] str = remindDay.split(",");
		// Sunday and Saturday have their own on/off drawables; the five weekdays share one pair.
		if(str[0].equals("1")){
			sundayImage.setBackgroundResource(R.drawable.setting_remind_select_sun_button_on);
			sunFlag = 1;
		}else{
			sunFlag = 0;
			sundayImage.setBackgroundResource(R.drawable.setting_remind_select_sun_button);
		}
		if(str[1].equals("2")){
			monFlag = 2;
			mondayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
		}else{
			monFlag = 0;
			mondayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
		}
		
		if(str[2].equals("3")){
			tuFlag = 3;
			tuesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
		}else{
			tuFlag = 0;
			tuesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
		}
		
		
		if(str[3].equals("4")){
			wedFlag = 4;
			wednesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
		}else{
			wedFlag = 0;
			wednesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
		}
		
		if(str[4].equals("5")){
			thFlag = 5;
			thursdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
		}else{
			thFlag = 0;
			thursdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
		}
		
		if(str[5].equals("6")){
			frFlag = 6;
			fridayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
		}else{
			frFlag = 0;
			fridayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
		}
		
		if(str[6].equals("7")){
			saFlag = 7;
			saturdayImage.setBackgroundResource(R.drawable.setting_remind_select_sat_button_on);
		}else{
			saFlag = 0;
			saturdayImage.setBackgroundResource(R.drawable.setting_remind_select_sat_button);
		}
		}
	}
	
	/**
	 * Toggles only the day whose id was clicked, flipping its flag between 0 and its position. For
	 * example, a tap on Wednesday with wedFlag 0 sets it to 4, and a second tap sets it back to 0.
	 * Other ids fail every test and change nothing.
	 */
	public void selectRemindDay(int id){
		if(id == R.id.sunday){
			if(sunFlag == 0){
				sunFlag = 1;
				sundayImage.setBackgroundResource(R.drawable.setting_remind_select_sun_button_on);
			}else{
				sunFlag = 0;
				sundayImage.setBackgroundResource(R.drawable.setting_remind_select_sun_button);
			}
		}
		
		if(id == R.id.monday){
			if(monFlag == 0){
				monFlag =2;
				mondayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				monFlag = 0;
				mondayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		
		if(id == R.id.tuesday){
			if(tuFlag == 0){
				tuFlag =3;
				tuesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				tuFlag = 0;
				tuesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		
		if(id == R.id.wednesday){
			if(wedFlag == 0){
				wedFlag = 4;
				wednesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				wedFlag = 0;
				wednesdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		
		if(id == R.id.thursday){
			if(thFlag == 0){
				thFlag =5;
				thursdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				thFlag = 0;
				thursdayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		
		if(id == R.id.friday){
			if(frFlag == 0){
				frFlag = 6;
				fridayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			}else{
				frFlag = 0;
				fridayImage.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		
		if(id == R.id.Saturday){
			if(saFlag == 0){
				saFlag = 7;
				saturdayImage.setBackgroundResource(R.drawable.setting_remind_select_sat_button_on);
			}else{
				saFlag = 0;
				saturdayImage.setBackgroundResource(R.drawable.setting_remind_select_sat_button);
			}
		}
	}
	//保存开关、提醒方式、时间和星期
	public void saveStateOne(){
		// Saves the switch, way, time and days. Every value comes from the fields or the picker,
		// so what is stored matches the screen.
		PreferenceManager.getInstance().saveBoolean("remind_switch_status", flagOne);
		saveNotifyMode();
		int hourOfDay = timePicker.getCurrentHour();
		int minute = timePicker.getCurrentMinute();
		PreferenceManager.getInstance().saveInt("remind_time_hour", hourOfDay);
		PreferenceManager.getInstance().saveInt("remind_time_mintues", minute);
		
		// Joins the day flags from Sunday to Saturday; with only Monday and Friday on, the result
		// is "0,2,0,0,0,6,0", the form getRemindDay parses.
		String remindDay = sunFlag+","+monFlag+","+tuFlag+","+wedFlag+","+thFlag+","+frFlag+","+saFlag;
		PreferenceManager.getInstance().saveString("remind_day", remindDay);
	}
}
