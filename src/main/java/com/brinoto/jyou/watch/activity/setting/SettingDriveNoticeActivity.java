/*
 * Edits the drive notice settings: an on/off switch and a heart-rate range, kept in
 * PreferenceManager under "drive_remind", "drive_min_heart" and "drive_max_heart". The views are
 * filled from storage on the first resume. A watcher on the max field then keeps min eight below
 * it while the user types. The commit button checks and saves the range, saves the switch and
 * closes the screen, while back closes without saving anything.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingDriveNoticeActivity extends BaseActivity implements MyActionBar.OnActionBarListener{
	private MyActionBar mActionBar;
	private SwitchButton mSwitchButton;
	private int title;
	private TextView mTextView;
    private EditText heartMin,heartMax;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drive_notice);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The views and stored values are read on the first resume only, so the max watcher is
		// added once and edits not yet committed survive a return to the screen.
		if (heartMax == null) {
			initView();
		}
	}
	private void initView() {
		mTextView = (TextView) findViewById(R.id.disconnect_choose);
		mTextView.setText(title);
		mSwitchButton = (SwitchButton) findViewById(R.id.swith_btn);
		heartMin = (EditText) findViewById(R.id.heart_min);
		heartMax = (EditText) findViewById(R.id.heart_max);
		boolean remind = PreferenceManager.getInstance().getBoolean("drive_remind");
		mSwitchButton.setChecked(remind);
		int min = PreferenceManager.getInstance().getInt("drive_min_heart");
		int max = PreferenceManager.getInstance().getInt("drive_max_heart");
		// Both values reading 0 is taken to mean nothing is stored yet, and the 72/80 defaults are
		// written back so later reads agree.
		if(max==0&&min==0){
			min=72;max=80;
			PreferenceManager.getInstance().saveInt("drive_min_heart",min);
			PreferenceManager.getInstance().saveInt("drive_max_heart",max);
		}
		// Both fields are filled before the watcher is added below, so setting max here does not
		// overwrite the stored min with max minus 8.
		heartMin.setText(min+"");
		heartMax.setText(max+"");
        heartMax.setSelection(heartMax.getText().length()); 
        heartMax.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit of max rewrites min: typing 80 gives 72, and typing 5 gives 0 after
				// the floor. Text that does not parse, such as an empty field, throws and is
				// ignored, leaving min as it was.
				try {
					int newMax = Integer.parseInt(s.toString());
					int newMin = newMax-8;
					if(newMin<0)newMin=0;
					heartMin.setText(newMin+"");
				} catch (Exception e) {
				}
			}
		});
		
	}
	
	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar.setOnActionBarListener(this);
		// The done icon is the commit button that runs the saving below.
		mActionBar.showCommitView(R.drawable.setting_done_icon);
		mActionBar.showBatteryOrBackView(false);
	}

	@Override
	public void onActionBarCommitClicked() {
        Log.d("alex", "---- onActionBarCommitClicked ----");
		Utils.hideInput(getApplicationContext(), getWindow()
				.getDecorView());
		int minValue, maxValue;
		try {
			minValue = Integer.parseInt(heartMin.getText().toString());
			maxValue = Integer.parseInt(heartMax.getText().toString());
		} catch (NumberFormatException e) {
			// If either field does not parse, both become 0, which fails the check below, so
			// nothing is saved.
			minValue = maxValue = 0;
		}
		// The pair is saved only when max is at least 4 above min. For example, 72/76 is saved but
		// 72/75, or an empty field, is refused with a toast. The switch state is saved and the
		// screen closes either way.
		if(maxValue>=(minValue+4)){
			PreferenceManager.getInstance().saveInt("drive_min_heart", minValue);
			PreferenceManager.getInstance().saveInt("drive_max_heart", maxValue);
		}else{
			Toast.makeText(getApplicationContext(), R.string.dirve_notice_heart_gretter_than, Toast.LENGTH_LONG).show();
		}
		PreferenceManager.getInstance().saveBoolean("drive_remind", mSwitchButton.isChecked());
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		// Back hides the keyboard and closes without saving either the range or the switch.
		Utils.hideInput(getApplicationContext(), getWindow()
				.getDecorView());
		finish();
	}

}
