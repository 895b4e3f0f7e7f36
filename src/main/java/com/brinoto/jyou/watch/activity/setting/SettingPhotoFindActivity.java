/*
 * Holds two switches, find-phone and take-photo, whose states are read from the "find_phone" and
 * "take_photo" preference booleans on the first resume. The action bar commit button writes both
 * switch states back and closes the screen. The action bar back button closes it without saving.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.os.Bundle;

import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

/**
 * 拍照 寻找手机
 */
public class SettingPhotoFindActivity extends BaseActivity implements MyActionBar.OnActionBarListener {
	
	private MyActionBar mActionBar;
	private SwitchButton mSwitchFindBtn;
	private SwitchButton mSwitchPhotoBtn;
	private int title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_find_value);
		// The same "ring_remind" string resource id extra as the call-reminder screen, used here
		// as the title.
		title = getIntent().getIntExtra("ring_remind", 0);
        setActionBar(title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The switches load from preferences on the first resume only, so toggles not yet
		// committed survive a return to the screen.
		if (mSwitchFindBtn == null) {
			initView();
		}
	}

	private void initView(){
		mSwitchFindBtn = (SwitchButton) findViewById(R.id.find_swith_btn);
		mSwitchPhotoBtn = (SwitchButton) findViewById(R.id.photo_swith_btn);
		boolean findState = PreferenceManager.getInstance().getBoolean("find_phone");
		if (findState){
			mSwitchFindBtn.setChecked(findState);
		}else{
			mSwitchFindBtn.setChecked(findState);
		}
		boolean photoState = PreferenceManager.getInstance().getBoolean("take_photo");
		if (photoState){
			mSwitchPhotoBtn.setChecked(photoState);
		}else{
			mSwitchPhotoBtn.setChecked(photoState);
		}
	}
	
	private void setActionBar(int title) {
        mActionBar = (MyActionBar) findViewById(R.id.titlebar);
        mActionBar.setTitle(title);
        mActionBar.showCommitView(R.drawable.commit_btn);
        mActionBar.setOnActionBarListener(this);
    }
	
	@Override
    public void onActionBarCommitClicked() {
		// Both switches are written together, so a commit stores the full pair shown on screen.
		PreferenceManager.getInstance().saveBoolean("find_phone", mSwitchFindBtn.isChecked());
		PreferenceManager.getInstance().saveBoolean("take_photo", mSwitchPhotoBtn.isChecked());
		finish();
    }

    @Override
    public void onActionBarBackClicked() {
    	// Leaves without writing, so any switch changes made since the screen opened are dropped.
    	finish();
    }	
}
