/*
 * Edits the message reminder: an on/off switch and whether the reminder rings, shocks or both.
 * These are stored in PreferenceManager as "message_remind" and the "message_select_state" code.
 * The device type read from "save_de_info" decides which of the ring and shock rows are shown. The
 * views are built from storage on the first resume, and tapping a row toggles it and stores the
 * new code at once, keeping at least one way chosen. Commit, the action bar's back button and the
 * hardware back key all save the code and the switch and close the screen.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingMessageRemindActivity extends BaseActivity implements MyActionBar.OnActionBarListener,View.OnClickListener{
	private MyActionBar mActionBar;
	private SwitchButton mSwitchButton;
	private TextView mTextView;
	/**
	 * device holds the stored device type: 1 shows only the shock row, 2 only the ring row, and 3
	 * both.
	 */
	private int title,device;
	private ImageView ringImage,shockImage;
	private RelativeLayout ringRelative,shockRelative;
	/**
	 * These two flags track whether the ring and shock images show as chosen, and they are what
	 * gets turned into the stored code.
	 */
	private boolean clickRingImage=false;
	private boolean clickShockImage=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_value);
		findViewById(R.id.phone_hint).setVisibility(View.GONE);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The views and listeners are built from stored values on the first resume only, so a
		// switch change not yet saved survives a return to the screen.
		if (mSwitchButton == null) {
			initView();
		}
	}
	private void initView() {
		mTextView = (TextView) findViewById(R.id.ring_choose);
		mTextView.setText(title);
		ringImage = (ImageView) findViewById(R.id.check_ring);
		shockImage = (ImageView) findViewById(R.id.check_shock);
		ringRelative = (RelativeLayout) findViewById(R.id.ring);
		shockRelative = (RelativeLayout)findViewById(R.id.shock);
		// When no device type is stored, 3 is used and both rows show.
		device = PreferenceManager.getInstance().getInt("save_de_info",3);
		if(device==1){
			ringRelative.setVisibility(View.GONE);
			shockRelative.setVisibility(View.VISIBLE);
			ringRelative.setEnabled(true);
			shockRelative.setEnabled(false);
		}else if(device==2){
			ringRelative.setVisibility(View.VISIBLE);
			shockRelative.setVisibility(View.GONE);
			ringRelative.setEnabled(false);
			shockRelative.setEnabled(true);
		}else if(device==3){
			ringRelative.setVisibility(View.VISIBLE);
			shockRelative.setVisibility(View.VISIBLE);
			ringRelative.setEnabled(true);
			shockRelative.setEnabled(true);
		}
		mSwitchButton = (SwitchButton) findViewById(R.id.swith_btn);
		boolean isNoticeMessage = PreferenceManager.getInstance().getBoolean("message_remind");
		// With reminders on, the stored code sets both images and flags. With them off, both
		// images show unchosen, both rows are disabled and the flags keep their false starting
		// values.
		if(isNoticeMessage){
			mSwitchButton.setChecked(isNoticeMessage);
			// 1: shock only, 2: ring only, 3: both, 4: none
			int value = PreferenceManager.getInstance().getInt("message_select_state",4);
			if(value==4){
				ringImage.setBackgroundResource(R.drawable.setting_choose);
				shockImage.setBackgroundResource(R.drawable.setting_choose);
				clickRingImage = false;
				clickShockImage = false;
			}else if(value==1){
				ringImage.setBackgroundResource(R.drawable.setting_choose);
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				clickRingImage = false;
				clickShockImage = true;
			}else if(value==2){
				ringImage.setBackgroundResource(R.drawable.setting_choose_on);
				shockImage.setBackgroundResource(R.drawable.setting_choose);
				clickRingImage = true;
				clickShockImage = false;
			}else if(value == 3){
				ringImage.setBackgroundResource(R.drawable.setting_choose_on);
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				clickRingImage = true;
				clickShockImage = true;
			}
		}else{
			mSwitchButton.setChecked(isNoticeMessage);
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			shockImage.setBackgroundResource(R.drawable.setting_choose);
			ringRelative.setEnabled(false);
			shockRelative.setEnabled(false);
		}
		// The listener is added after the switch is set from storage, so restoring the switch does
		// not fire it and overwrite the restored choice. Turning it on selects both ways and
		// re-enables the rows by device type. Turning it off clears the images and disables the
		// rows but leaves the flags, which commit then ignores.
		mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button,boolean isCheck) {
				if(isCheck){
					ringImage.setBackgroundResource(R.drawable.setting_choose_on);
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					clickRingImage = true;
					clickShockImage = true;
					if(device==1){
						ringRelative.setEnabled(true);
						shockRelative.setEnabled(false);
					}else if(device==2){
						ringRelative.setEnabled(false);
						shockRelative.setEnabled(true);
					}else if(device==3){
						ringRelative.setEnabled(true);
						shockRelative.setEnabled(true);
					}
				}else{
					ringImage.setBackgroundResource(R.drawable.setting_choose);
					shockImage.setBackgroundResource(R.drawable.setting_choose);
					ringRelative.setEnabled(false);
					shockRelative.setEnabled(false);
				}
			}
		});
		ringRelative.setOnClickListener(this);
		shockRelative.setOnClickListener(this);
	}
	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar.hideCommitView();
		mActionBar.setOnActionBarListener(this);		
	}
	@Override
	public void onActionBarCommitClicked() {
		// With the switch off the flags are not used and 4 is stored, replacing any choice onClick
		// stored earlier.
		if(mSwitchButton.isChecked()){
			// The rows' choice, in the codes onClick uses.
			PreferenceManager.getInstance().saveInt("message_select_state", clickRingImage ? (clickShockImage ? 3 : 2) : (clickShockImage ? 1 : 4));
		}else{
			PreferenceManager.getInstance().saveInt("message_select_state", 4);
		}
		PreferenceManager.getInstance().saveBoolean("message_remind", mSwitchButton.isChecked());
		finish();
	}
	@Override
	public void onActionBarBackClicked() {
		// Going back saves just as commit does, so there is no way to leave without storing the
		// current state.
		onActionBarCommitClicked();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware back key is routed the same way and consumed, so the default finish never
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onActionBarBackClicked();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		// Clearing a row that would leave neither way chosen turns shock back on with a toast. For
		// example, with ring off and shock on, tapping shock leaves shock on and stores 1. With
		// ring on and shock off, tapping ring turns ring off, turns shock on and stores 1.
		switch (v.getId()) {
		case R.id.ring:
			if(!clickRingImage){
				ringImage.setBackgroundResource(R.drawable.setting_choose_on);
				clickRingImage = true;
			}else{
				ringImage.setBackgroundResource(R.drawable.setting_choose);
				clickRingImage = false;
				if(!clickRingImage && !clickShockImage){
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					Toast.makeText(getApplicationContext(), R.string.choose_reminder_way_shock, Toast.LENGTH_SHORT).show();
					clickShockImage = true;
				}
			}
			break;
		case R.id.shock:
			if(!clickShockImage){
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				clickShockImage = true;
			}else{
				shockImage.setBackgroundResource(R.drawable.setting_choose);
				clickShockImage = false;
				if(!clickRingImage && !clickShockImage){
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					Toast.makeText(getApplicationContext(), R.string.choose_reminder_way_shock, Toast.LENGTH_SHORT).show();
					clickShockImage = true;
				}
			}
			break;
		}
		// The new choice is stored on every tap, without waiting for commit.
		if(!clickRingImage && clickShockImage){
			PreferenceManager.getInstance().saveInt("message_select_state",1);
		}else if(clickRingImage && !clickShockImage){
			PreferenceManager.getInstance().saveInt("message_select_state",2);
		}else if(clickRingImage && clickShockImage){
			PreferenceManager.getInstance().saveInt("message_select_state",3);
		}else if(!clickRingImage && !clickShockImage){
			PreferenceManager.getInstance().saveInt("message_select_state",4);
		}else{
			if(device==1){
				PreferenceManager.getInstance().saveInt("message_select_state",1);
			}else if(device==2){
				PreferenceManager.getInstance().saveInt("message_select_state",2);
			}
		}
	}
}
