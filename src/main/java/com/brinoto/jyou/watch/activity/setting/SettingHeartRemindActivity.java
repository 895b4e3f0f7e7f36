/*
 * Lets the user set a heart-rate reminder value, filled from the "heart_remind" string in storage.
 * Committing accepts whole numbers from 40 to 180. The value is then broadcast as an int in
 * "heart_targ_date" with the ACTION_SEND_HEART_TARG_TO_WATCH action, stored back as text, and the
 * screen closes. Any other value leaves the screen open with a toast. The action bar back button
 * and the hardware back key both run the same commit, so leaving always goes through this check.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

public class SettingHeartRemindActivity extends BaseActivity implements MyActionBar.OnActionBarListener {
	private MyActionBar mActionBar;
	private EditText mHeartEdit;
	private int title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_heart_value);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
	}
	
	private void initView() {
		mHeartEdit = (EditText) findViewById(R.id.edit_heart);
		String heart = PreferenceManager.getInstance().getString("heart_remind");
		mHeartEdit.setText(heart);
		mHeartEdit.setSelection(heart.length());
	}

	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar.hideCommitView();
		mActionBar.setOnActionBarListener(this);		
	}
	
	@Override
	public void onActionBarCommitClicked() {
		String heart = mHeartEdit.getText().toString().trim();
		// The bounds are inclusive: 40 and 180 are accepted, while 39 and 181 are refused.
		if (!heart.equals("") && Integer.parseInt(heart) >= 40 && Integer.parseInt(heart) <= 180) {
			
			Intent intent = new Intent("com.brinoto.jyou.ACTION_SEND_HEART_TARG_TO_WATCH");
			intent.putExtra("heart_targ_date", Integer.parseInt(mHeartEdit.getText().toString().trim()));
			sendBroadcast(intent);
			PreferenceManager.getInstance().saveString("heart_remind", mHeartEdit.getText().toString().trim());
			Utils.hideInput(getApplicationContext(), getWindow().getDecorView());
			finish();
		} else {
			Toast.makeText(this, R.string.update_heart_empty, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActionBarBackClicked() {
		onActionBarCommitClicked();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onActionBarCommitClicked();
			// Returning true consumes the back key, so the default finish does not run and a
			// refused value keeps the screen open.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
