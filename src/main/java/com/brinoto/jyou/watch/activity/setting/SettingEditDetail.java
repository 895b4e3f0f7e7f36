/*
 * Edit screen for the reminder's detail text. The action bar's title is a string resource id taken
 * from the intent's "ring_remind" extra, and the field starts with the stored text. Commit stores
 * the field under "detail_text_first" and closes; back closes without storing. Both hide the soft
 * keyboard first.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.os.Bundle;
import android.widget.EditText;

import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

/**
 * Edits the reminder's detail text, which SettingRemindSettingActivity reads back from
 * "detail_text_first".
 */
public class SettingEditDetail extends BaseActivity implements MyActionBar.OnActionBarListener {

	private EditText detailEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_edit_detail);
		MyActionBar actionBar = (MyActionBar) findViewById(R.id.titlebar);
		// A missing extra gives 0, which is no valid resource id, so TextView.setText cannot load
		// a title from it.
		actionBar.setTitle(getIntent().getIntExtra("ring_remind", 0));
		actionBar.showCommitView(R.drawable.setting_done_icon);
		actionBar.setOnActionBarListener(this);
		detailEdit = (EditText) findViewById(R.id.detail_edit);
		detailEdit.setText(PreferenceManager.getInstance().getString("detail_text_first"));
		// Puts the cursor after the last character, so typing continues the stored text.
		detailEdit.setSelection(detailEdit.length());
	}

	@Override
	public void onActionBarCommitClicked() {
		Utils.hideInput(getApplicationContext(), getWindow().getDecorView());
		PreferenceManager.getInstance().saveString("detail_text_first", detailEdit.getText().toString());
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		Utils.hideInput(getApplicationContext(), getWindow().getDecorView());
		finish();
	}
}
