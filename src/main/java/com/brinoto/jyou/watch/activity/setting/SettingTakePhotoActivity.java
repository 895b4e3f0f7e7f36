/*
 * Shows a take-photo switch restored from the "take_photo" preference, and a button that
 * broadcasts a switch-to-photo-mode action with isChecked set to true. The commit view is hidden,
 * so the switch is saved on leaving. The action bar back, the hardware back key and the commit
 * handler all write its state and finish.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingTakePhotoActivity extends BaseActivity implements MyActionBar.OnActionBarListener{

	private MyActionBar mActionBar;
	/**
	 * String resource id from the "ring_remind" extra, used as the title; 0 when absent.
	 */
	private int title;
	
	private SwitchButton mSwitchPhotoBtn;
	private Button mSmartSwitch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_photo);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first resume only, so a switch change not yet saved survives a return to
		// the screen.
		if (mSwitchPhotoBtn == null) {
			initView();
		}
	}
	
	private void initView(){
		mSmartSwitch = (Button)findViewById(R.id.smart_switch);
		mSmartSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends true whatever the switch shows, and stores nothing.
				Intent intent = new Intent("com.sunwaylife.jyou.ACTION_SWITCH_TO_PHOTO_MODEL");
				intent.putExtra("isChecked", true);
				sendBroadcast(intent);
			}
		});
		mSwitchPhotoBtn = (SwitchButton)findViewById(R.id.photo_swith_btn);
		boolean take_photo = PreferenceManager.getInstance().getBoolean("take_photo");
		// The switch only shows the stored value here; it is written back when the screen is left.
		mSwitchPhotoBtn.setChecked(take_photo);
		
		this.findViewById(R.id.smart_switch_layout).setVisibility(View.VISIBLE);
		this.findViewById(R.id.smart_switch_layout_line).setVisibility(View.VISIBLE);
		
	}
	
	private void setActionBar(int titleId) {
		mActionBar = (MyActionBar)findViewById(R.id.titlebar);
		mActionBar.setTitle(titleId);
		// With the commit view hidden, saving depends on the back paths below.
		mActionBar.hideCommitView();
		mActionBar.setOnActionBarListener(this);
	}
	
	@Override
	public void onActionBarCommitClicked() {
		PreferenceManager.getInstance().saveBoolean("take_photo", mSwitchPhotoBtn.isChecked());
		finish();
	}
	
	@Override
	public void onActionBarBackClicked() {
		PreferenceManager.getInstance().saveBoolean("take_photo", mSwitchPhotoBtn.isChecked());
		finish();
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A back key release is routed to the commit handler so it saves like the action bar
		// buttons; returning true stops the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onActionBarCommitClicked();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
