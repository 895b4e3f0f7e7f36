/*
 * Shows an on/off switch for incoming-call reminders plus ring and vibrate ("shock") rows, titled
 * with the string resource id passed in the "ring_remind" extra. initView reads the device type
 * and the saved "phone_select_state" code once, then the switch listener and onClick keep the two
 * click flags and the row images in step. Row taps write the code to preferences at once. Leaving
 * through either back path runs onActionBarCommitClicked, which writes the final code and the
 * "phone_remind" flag and then finishes.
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

/**
 * 来电提醒
 */
public class SettingPhoneRemindActivity extends BaseActivity implements MyActionBar.OnActionBarListener, View.OnClickListener {
	
	private MyActionBar mActionBar;
	private TextView mTextView;
	private SwitchButton mSwitchButton;
	private ImageView ringImage;
	private ImageView shockImage;
	private RelativeLayout ringRelative;
	private RelativeLayout shockRelative;
	/**
	 * True when the ring row is selected. Together with clickShockImage it maps to the state codes
	 * 1 shock only, 2 ring only, 3 both, 4 neither.
	 */
	private boolean clickRingImage = false;
	private boolean clickShockImage = false;
	private int device;
	private int title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_value);
		findViewById(R.id.msg_hint).setVisibility(View.GONE);
		// A string resource id, used both as the action bar title and as the text of the
		// ring_choose label.
		title = getIntent().getIntExtra("ring_remind", 0);
        setActionBar(title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// initView runs on the first resume only, so a switch change not yet saved survives a
		// return to the screen.
		if (mSwitchButton == null) {
			initView();
		}
	}
	
	private void initView(){
		mTextView = (TextView) findViewById(R.id.ring_choose);
		mTextView.setText(title);
		ringImage = (ImageView) findViewById(R.id.check_ring);
		shockImage = (ImageView) findViewById(R.id.check_shock);
		ringRelative = (RelativeLayout) findViewById(R.id.ring);
		shockRelative = (RelativeLayout) findViewById(R.id.shock);
		// The saved device type, defaulting to 3, picks which rows are visible: 1 shows only the
		// shock row, 2 only the ring row, 3 both. Any other value leaves the layout's own
		// visibility.
		device = PreferenceManager.getInstance().getInt("save_de_info", 3);
		if (device == 1){
			ringRelative.setVisibility(View.GONE);
			shockRelative.setVisibility(View.VISIBLE);
			ringRelative.setEnabled(true);
			shockRelative.setEnabled(false);
		}else if (device == 2){
			ringRelative.setVisibility(View.VISIBLE);
			shockRelative.setVisibility(View.GONE);
			ringRelative.setEnabled(false);
			shockRelative.setEnabled(true);
		}else if (device == 3){
			ringRelative.setVisibility(View.VISIBLE);
			shockRelative.setVisibility(View.VISIBLE);
			ringRelative.setEnabled(true);
			shockRelative.setEnabled(true);
		}
		mSwitchButton = (SwitchButton) findViewById(R.id.swith_btn);
		boolean remindInfo = PreferenceManager.getInstance().getBoolean("phone_remind");
		if (remindInfo){
			mSwitchButton.setChecked(remindInfo);
			// With the switch on, the stored code selects the row images and flags; for example 2
			// marks ring on and shock off. A code outside 1 to 4, such as the default 0, matches
			// no branch and leaves the images and flags unchanged.
			int state = PreferenceManager.getInstance().getInt("phone_select_state", 0);
			if (state == 4){
				ringImage.setBackgroundResource(R.drawable.setting_choose);
				shockImage.setBackgroundResource(R.drawable.setting_choose);
				clickRingImage = false;
				clickShockImage = false;
			}else if (state == 1){
				ringImage.setBackgroundResource(R.drawable.setting_choose);
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				clickRingImage = false;
				clickShockImage = true;
			}else if (state == 2){
				ringImage.setBackgroundResource(R.drawable.setting_choose_on);
				shockImage.setBackgroundResource(R.drawable.setting_choose);
				clickRingImage = true;
				clickShockImage = false;
			}else if (state == 3){
				ringImage.setBackgroundResource(R.drawable.setting_choose_on);
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				clickRingImage = true;
				clickShockImage = true;
			}
		}else{
			// With the switch off, both rows are cleared and disabled, so they take no taps until
			// the switch is turned on.
			mSwitchButton.setChecked(remindInfo);
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			shockImage.setBackgroundResource(R.drawable.setting_choose);
			ringRelative.setEnabled(false);
			shockRelative.setEnabled(false);
		}
		// The listener is attached only after the initial setChecked calls, so loading the saved
		// state cannot reach it and overwrite the stored selection.
		mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning on selects both methods and re-enables the rows by device type. Turning
				// off clears the images and disables the rows but keeps the flags, since commit
				// stores 4 whenever the switch is off.
				if (isChecked){
					ringImage.setBackgroundResource(R.drawable.setting_choose_on);
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					clickRingImage = true;
					clickShockImage = true;
					if (device == 1){
						ringRelative.setEnabled(true);
						shockRelative.setEnabled(false);
					}else if (device == 2){
						ringRelative.setEnabled(false);
						shockRelative.setEnabled(true);
					}else if (device == 3){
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
        // The commit button is hidden, so saving happens only through the back paths that route
        // into onActionBarCommitClicked.
        mActionBar.hideCommitView();
        mActionBar.setOnActionBarListener(this);
    }
	
	@Override
    public void onActionBarCommitClicked() {
		// With the switch on this stores the rows' choice in the codes onClick uses; off stores 4.
		if (mSwitchButton.isChecked()){
			// Example: ring selected and shock not gives 2; neither selected gives 4.
			PreferenceManager.getInstance().saveInt("phone_select_state", clickRingImage ? (clickShockImage ? 3 : 2) : (clickShockImage ? 1 : 4));
		}else{
			PreferenceManager.getInstance().saveInt("phone_select_state", 4);
		}
		PreferenceManager.getInstance().saveBoolean("phone_remind", mSwitchButton.isChecked());
		finish();
    }

    @Override
    public void onActionBarBackClicked() {
    	// Back from the action bar saves rather than discards.
    	onActionBarCommitClicked();
    }
    
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // when click back
        	// The hardware back key takes the same save-and-finish path, and returning true stops
        	// the default key handling.
        	onActionBarBackClicked();
        	return true;
        }
        return super.onKeyUp(keyCode, event);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ring:
			// Each tap toggles one method, and clearing the last selected one forces vibrate back
			// on with a toast, so at least one method stays chosen. Example: with ring off and
			// shock on, tapping shock clears it, leaves both flags false, then reselects shock, so
			// the code stays 1.
			if (!clickRingImage){
				ringImage.setBackgroundResource(R.drawable.setting_choose_on);
				clickRingImage = true;
			}else{
				ringImage.setBackgroundResource(R.drawable.setting_choose);
				clickRingImage = false;
				if (!clickRingImage && !clickShockImage){
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					Toast.makeText(getApplicationContext(), R.string.choose_reminder_way_shock, Toast.LENGTH_SHORT).show();
					clickShockImage = true;
				}
			}
			break;
		case R.id.shock:
			if (!clickShockImage){
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				clickShockImage = true;
			}else{
				shockImage.setBackgroundResource(R.drawable.setting_choose);
				clickShockImage = false;
				if (!clickRingImage && !clickShockImage){
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					Toast.makeText(getApplicationContext(), R.string.choose_reminder_way_shock, Toast.LENGTH_SHORT).show();
					clickShockImage = true;
				}
			}
			break;
		}
		// Each tap writes the current code at once, so the choice is stored even before commit
		// runs.
		if (!clickRingImage && clickShockImage){
			PreferenceManager.getInstance().saveInt("phone_select_state", 1);
		}else if (clickRingImage && !clickShockImage){
			PreferenceManager.getInstance().saveInt("phone_select_state", 2);
		}else if (clickRingImage && clickShockImage){
			PreferenceManager.getInstance().saveInt("phone_select_state", 3);
		}else if (!clickRingImage && !clickShockImage){
			PreferenceManager.getInstance().saveInt("phone_select_state", 4);
		}
		else{
			if (device == 1)
				PreferenceManager.getInstance().saveInt("phone_select_state", 1);
			else if (device == 2)
				PreferenceManager.getInstance().saveInt("phone_select_state", 2);
		}
	}
}
