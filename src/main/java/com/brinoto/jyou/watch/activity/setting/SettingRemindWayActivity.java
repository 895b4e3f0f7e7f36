/*
 * Lets the user choose how reminders are given (ring, vibrate or both) and stores the choice as a
 * "select_state" code. initView shows the rows the stored device kind supports and restores the
 * saved code into clickRingImage and clickShockImage. Row clicks toggle those flags. Commit turns
 * them back into a code, broadcasts an action and finishes; back finishes without saving.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.view.MyActionBar;

public class SettingRemindWayActivity extends BaseActivity  implements MyActionBar.OnActionBarListener ,View.OnClickListener{
	
	private int title;
	private ImageView ringImage ;
	private ImageView shockImage;
	private MyActionBar mActionBar;
	private RelativeLayout ringRelative,shockRelative;
	/**
	 * Current ring and vibrate picks; the commit handler maps them to the codes 1 to 4.
	 */
	private boolean clickRingImage = false;
	private boolean clickShockImage = false;
	private int device = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_way);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
	}
	
	private void initView(){
		ringImage = (ImageView)findViewById(R.id.check_ring);
		shockImage = (ImageView)findViewById(R.id.check_shock_image);
		ringRelative = (RelativeLayout)findViewById(R.id.ring);
		shockRelative = (RelativeLayout)findViewById(R.id.shock);
		
		// Device kind 1 shows only vibrate, 2 only ring, and 3 (the default argument) both. A
		// one-way device marks its single row chosen through the image source and disables that
		// row. Because disabled views do not deliver clicks, that choice cannot be toggled.
		device = PreferenceManager.getInstance().getInt("save_de_info", 3);
		if (device == 1) {
			ringRelative.setVisibility(View.GONE);
			shockRelative.setVisibility(View.VISIBLE);
			
			shockImage.setImageResource(R.drawable.setting_choose_on);
			ringRelative.setEnabled(true);
			shockRelative.setEnabled(false);
			
		} else if (device == 2) {
			ringRelative.setVisibility(View.VISIBLE);
			shockRelative.setVisibility(View.GONE);
	
			ringImage.setImageResource(R.drawable.setting_choose_on);
			ringRelative.setEnabled(false);
			shockRelative.setEnabled(true);
		} else if (device == 3) {
			ringRelative.setVisibility(View.VISIBLE);
			shockRelative.setVisibility(View.VISIBLE);
			ringRelative.setEnabled(true);
			shockRelative.setEnabled(true);
		}
		
		
		
		// Codes are 4 for nothing chosen (the default argument), 1 vibrate, 2 ring and 3 both.
		// These set the backgrounds, separate from the image source set above; any other value
		// leaves both flags false.
		int notify_mode = PreferenceManager.getInstance().getInt("select_state", 4);
		if(notify_mode == 4){
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			shockImage.setBackgroundResource(R.drawable.setting_choose);
			clickRingImage = false;
			clickShockImage = false;
		}else if(notify_mode == 1){
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			shockImage.setBackgroundResource(R.drawable.setting_choose_on);
			clickRingImage = false;
			clickShockImage = true;
		}else if(notify_mode == 2){
			ringImage.setBackgroundResource(R.drawable.setting_choose_on);
			shockImage.setBackgroundResource(R.drawable.setting_choose);
			clickRingImage = true;
			clickShockImage = false;
		}else if(notify_mode ==3){
			ringImage.setBackgroundResource(R.drawable.setting_choose_on);
			shockImage.setBackgroundResource(R.drawable.setting_choose_on);
			clickRingImage = true;
			clickShockImage = true;
		}
		ringRelative.setOnClickListener(this);
		shockRelative.setOnClickListener(this);
	}
	
	private void setActionBar(int titleId) {
		mActionBar = (MyActionBar)findViewById(R.id.titlebar);
		mActionBar.setTitle(titleId);
		mActionBar.showCommitView(R.drawable.commit_btn);
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {
		
		// Uses the same codes initView reads back. With nothing chosen, device 1 or 2 saves the one
		// way it shows.
		if(clickRingImage == false && clickShockImage == true){
			PreferenceManager.getInstance().saveInt("select_state", 1);
			
		}else if(clickRingImage == true && clickShockImage == false){
			PreferenceManager.getInstance().saveInt("select_state", 2);
		}else if(clickRingImage == true && clickShockImage == true){
			PreferenceManager.getInstance().saveInt("select_state", 3);
		}else if(clickRingImage == false && clickShockImage == false && device != 1 && device != 2){
			PreferenceManager.getInstance().saveInt("select_state", 4);
		}else{
			if (device == 1) {
				PreferenceManager.getInstance().saveInt("select_state", 1);
			} else if (device == 2) {
				PreferenceManager.getInstance().saveInt("select_state", 2);
			} else if (device == 3) {
				PreferenceManager.getInstance().saveInt("select_state", 3);
			}
		}
		
		// Sent after the save, so a receiver that reads select_state sees the new code.
		sendBroadcast(new Intent("com.brinoto.jyou.ACTION_SEND_REMIND_WAY_TO_WATCH"));
		finish();
	}

	/**
	 * Leaves without saving, so the stored code stays as it was.
	 */
	@Override
	public void onActionBarBackClicked() {
		
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ring:
			// Clearing ring while vibrate is off switches vibrate on with a toast, so one way
			// stays chosen. For example, with ring only, a tap on ring leaves vibrate only.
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
			// Same rule as the ring row: turning vibrate off while ring is off puts vibrate back
			// on with a toast.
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
		default:
			break;
		}
	}

}
