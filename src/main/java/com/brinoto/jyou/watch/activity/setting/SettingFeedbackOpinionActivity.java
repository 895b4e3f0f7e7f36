/*
 * Collects feedback text and sends it when the user commits. Empty or blank text gets a toast and
 * the screen stays open. With a network connection the text goes to SendFeedbackThread. Without
 * one it is stored under "feedback_content", ListenNetStateService is started and success is shown
 * at once. The screen closes right after either branch, and the handler answers message 1 from the
 * send by clearing the stored text, toasting success and finishing.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.service.ListenNetStateService;
import com.brinoto.jyou.watch.thread.netThread.SendFeedbackThread;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.NetConnection;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

public class SettingFeedbackOpinionActivity extends BaseActivity implements MyActionBar.OnActionBarListener {
	private MyActionBar mActionBar;
	private EditText editText;
	private String content = null;

	/**
	 * Created without a looper, so it runs on the main thread that builds the activity; messages
	 * other than 1 are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 发送成功
				PreferenceManager.getInstance().saveString("feedback_content", "");
				Toast.makeText(getApplicationContext(), R.string.send_success, Toast.LENGTH_SHORT).show();
				finish();
			} 
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_feedback_activity);
		setActionBar();
		editText = (EditText) findViewById(R.id.feedback_editText);
	}

	private void setActionBar() {
		mActionBar = (MyActionBar) findViewById(R.id.feedback_titlebar);
		mActionBar.setTitle(R.string.feedback);
		mActionBar.showCommitView(R.drawable.commit_btn);
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {
		Utils.hideInput(getApplicationContext(), getWindow().getDecorView());
		content = editText.getText().toString();
		if (content.trim() == null || content.trim().length() == 0) {
			Toast.makeText(this, R.string.login_error, Toast.LENGTH_SHORT).show();
		} else {
			Log.e("",""+NetConnection.isConnectionAvailable(getApplicationContext()));
			if(NetConnection.isConnectionAvailable(this)){
				new SendFeedbackThread(handler, content).start();
			}else{
				PreferenceManager.getInstance().saveString("feedback_content", content);
				// From Android O a plain service may not be started from the background, so
				// startForegroundService is used there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(new Intent(this, ListenNetStateService.class));
				} else {
					startService(new Intent(this, ListenNetStateService.class));
				}
				Toast.makeText(getApplicationContext(), R.string.send_success, Toast.LENGTH_SHORT).show();
			}
			// Finishing does not wait for the thread, so the handler's reply may arrive after the
			// screen is gone.
			finish();
		}
	}

	@Override
	public void onActionBarBackClicked() {
		Utils.hideInput(getApplicationContext(), getWindow().getDecorView());
		finish();
	}
}
