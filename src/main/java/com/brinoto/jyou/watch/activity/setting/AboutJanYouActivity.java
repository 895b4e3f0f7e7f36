/*
 * Shows an about screen. Its title is a string resource id passed in the "ring_remind" extra, with
 * the installed version name below it and two tappable lines. Tapping the website line opens the
 * website string with a view intent, and tapping the phone line calls the phone number string. The
 * action bar's back button closes the screen, and its commit button is hidden.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.view.MyActionBar;

public class AboutJanYouActivity extends BaseActivity implements MyActionBar.OnActionBarListener ,View.OnClickListener{
	private MyActionBar mActionBar;
	private int title;
	private TextView mAppVersion,mMyWeb,mMyPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_janyou);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		mAppVersion = (TextView) findViewById(R.id.app_version_about);
		mMyWeb = (TextView) findViewById(R.id.my_web);
		mMyPhone =(TextView) findViewById(R.id.my_phone);
		mMyWeb.setOnClickListener(this);
		mMyPhone.setOnClickListener(this);

		PackageManager packageManager = getPackageManager();
		try {
			// The version is looked up for this app's own package. If the lookup fails, the
			// version view keeps its layout text.
			String versionName = packageManager.getPackageInfo(getPackageName(),0).versionName;
			mAppVersion.setText("JanYou v"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar.hideCommitView();
		mActionBar.setOnActionBarListener(this);		
	}
	@Override
	public void onActionBarBackClicked() {
		finish();
	}

	@Override
	public void onActionBarCommitClicked() {

	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.my_web){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getResources().getString(R.string.website)));
			startActivity(intent);
		}
		if(v.getId() == R.id.my_phone){
			Intent intent = new Intent();
			// ACTION_CALL starts the call without opening the dialer first, which Android permits
			// only when the app holds the call-phone permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+ getResources().getString(R.string.phone_number)));
			startActivity(intent);
		}
	}
}
