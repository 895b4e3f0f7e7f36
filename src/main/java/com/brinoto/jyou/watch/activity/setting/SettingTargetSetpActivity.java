/*
 * Screen where the user sets a daily step goal with a seek bar and, optionally, a step length with
 * a unit switch. Each value is saved to PreferenceManager and announced by broadcast. onCreate
 * takes the title from the intent, builds the action bar, then initView fills the widgets from
 * saved values and attaches listeners. Step length is saved on every edit, but the goal is saved
 * only when a drag on the seek bar ends. Commit, the action bar back button and the hardware back
 * key all end in onActionBarCommitClicked, which hides the keyboard, broadcasts and finishes.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

/**
 * 设置目标步数
 */
public class SettingTargetSetpActivity extends BaseActivity implements MyActionBar.OnActionBarListener, SeekBar.OnSeekBarChangeListener {

	private MyActionBar mActionBar;
	private int title;
	private SeekBar seekBar;
	private TextView textGoalStep;
	/**
	 * Goal in steps as last shown, rounded to the nearest 1000 with a floor of 1; only
	 * onStopTrackingTouch saves it.
	 */
	private int mProgress;
	private SwitchButton btnUnitSwitch;
	private EditText targetStepValue;
	private JYouApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_target_value);
		application = (JYouApplication) getApplicationContext();
		
		// Title arrives as an int extra and is 0 when the extra is absent.
		this.title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
	}
	
	private void initView() {
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		// Goal range is 0 to 50000 steps.
		seekBar.setMax(50000);
		
		targetStepValue = (EditText) findViewById(R.id.target_step_value);
		targetStepValue.setText(String.valueOf(PreferenceManager.getInstance().getInt("goal_step_length")));
		// Puts the cursor after the loaded value so typing appends to it.
		targetStepValue.setSelection(targetStepValue.length());
		targetStepValue.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty field is stored as 0. Any other text goes through Integer.valueOf,
				// which throws NumberFormatException for text that is not a decimal int, such as a
				// value above 2147483647.
				if(!TextUtils.isEmpty(s.toString())) {
					Log.d("--->goal step length:"+s.toString());
					PreferenceManager.getInstance().saveInt("goal_step_length", Integer.valueOf(s.toString()));
				} else {
					Log.d("--->goal step length:"+0);
					PreferenceManager.getInstance().saveInt("goal_step_length", 0);
				}
				
				// Sent after every edit, including one that empties the field.
				sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_GOAL_STEP_LENGTH"));
			}
		});
		
		// 切换单位
		btnUnitSwitch = (SwitchButton) findViewById(R.id.btn_unit_switch);
		btnUnitSwitch.setChecked(PreferenceManager.getInstance().getBoolean("english_step_length_unit_switch"));
		btnUnitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferenceManager.getInstance().saveBoolean("english_step_length_unit_switch", isChecked);
				// updateUnit reads the flag back from preferences, so it must run after the save
				// above.
				updateUnit();
				sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_GOAL_STEP_LENGTH"));
			}
		});

		// Saved goal defaults to 0. setProgress keeps the thumb within 0..50000, but the label
		// below shows the stored value unrounded.
		mProgress = PreferenceManager.getInstance().getInt("goal_step", 0);
		seekBar.setProgress(mProgress);
		seekBar.setOnSeekBarChangeListener(this);

		textGoalStep = (TextView) findViewById(R.id.text_goal_step);
		textGoalStep.setText(String.valueOf(mProgress));
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked in onResume rather than onCreate, so the step length row follows the flag each
		// time the screen returns.
		if(PreferenceManager.getInstance().getBoolean("show_goal_step_length")) {
			findViewById(R.id.layout_step_length).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layout_step_length).setVisibility(View.GONE);
		}
		updateUnit();
	}
	
	private void updateUnit() {
		boolean useEnglishUnit = PreferenceManager.getInstance().getBoolean("english_step_length_unit_switch");
		Log.d("---> useEnglishUnit"+useEnglishUnit);
		if(useEnglishUnit) {
			((TextView) findViewById(R.id.target_step_unit)).setText(R.string.setp_length_unit_english);
		} else {
			((TextView) findViewById(R.id.target_step_unit)).setText(R.string.setp_length_unit);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.hideInput(this, getWindow().getDecorView());
	}
	
	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		// With the commit view hidden, the user leaves through a back action, which runs the same
		// commit path.
		mActionBar.hideCommitView();
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {
		Utils.hideInput(this, getWindow().getDecorView());
		sendBroadcast(new Intent("com.brinoto.jyou.ACTION_SEND_TARGET_STEP_TO_WATCH"));
		sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_GOAL_STEP_LENGTH"));
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		// Back also broadcasts and finishes, so there is no way to leave without sending.
		onActionBarCommitClicked();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// Snaps to the nearest thousand for display only; the thumb itself is not moved. For
			// example, 12499 gives 12.499, which rounds to 12 and shows 12000, while 12500 shows
			// 13000. A value of 400 rounds to 0 and is raised to 1.
			mProgress = Math.round(progress / 1000f) * 1000;
			if (mProgress == 0){
				mProgress = 1;
			}
			textGoalStep.setText(String.valueOf(mProgress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Reads the final thumb position and repeats the rounding, because the touch may end
		// without a user-driven progress change. Only this path saves the goal and tells the
		// watch.
		mProgress = seekBar.getProgress();
		mProgress = Math.round(mProgress / 1000f) * 1000;
		if (mProgress == 0){
			mProgress = 1;
		}
		textGoalStep.setText(String.valueOf(mProgress));
		PreferenceManager.getInstance().saveInt("goal_step", mProgress);
		sendBroadcast(new Intent("com.brinoto.jyou.ACTION_SEND_TARGET_STEP_TO_WATCH"));
	}
	
	 @Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) { 
	        // The back key is consumed and routed through the commit path, so the default back
	        // handling never runs.
	        if(keyCode==KeyEvent.KEYCODE_BACK){
	        	onActionBarBackClicked();
	        	return true;
	        }else{
	          return super.onKeyUp(keyCode, event);
	        }
	    }
}
