/*
 * Shows a first-run agreement screen with links to two policy pages, a choice of server region,
 * and agree and disagree buttons. On the first resume it asks for a set of runtime permissions
 * that depends on the SDK level. Later resumes and each permission result go through
 * checkPermissions, which starts the update and GPS services once everything is granted. The
 * region choice is saved under "app_server" and the URLs are rebuilt. Agreeing saves the flag and
 * opens login, while disagreeing saves false and ends the process.
 */
package com.brinoto.jyou.watch.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.brinoto.common.CommonURL;
import com.brinoto.common.Log;
import com.brinoto.common.LogUtils;
import com.brinoto.common.PermissionUtil;
import com.brinoto.common.PreferenceManager;
import com.brinoto.gps.GPSService;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.service.ApkUpdateService;
import com.brinoto.jyou.watch.service.ListenNetStateService;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class LicenseServiceActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_content, tv_link, tv_link_yhxy;
    private Button btn_confirm, btn_disagree;
    private MyActionBar myActionBar;

    /**
     * The same request code is used for the first system request and passed to PermissionUtil, so
     * onRequestPermissionsResult accepts results from both.
     */
    private final int CODE_FOR_REQUEST_PERMISSION = 10000;
    /**
     * Only the first onResume fires the raw system request; every later resume, including the one
     * after the permission dialog closes, checks the grants instead of requesting the whole batch
     * again.
     */
    private boolean firstRequest = true;

    /**
     * Filled in onCreate, and its contents vary with the SDK level.
     */
    private ArrayList<String> requestPermissionList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.license_service_view);
        requestPermissionList.add(Manifest.permission.READ_PHONE_STATE);
        requestPermissionList.add(Manifest.permission.BLUETOOTH);
        requestPermissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
        requestPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        requestPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // O_MR1 is API 27 and P is API 28, so API 27 adds CALL_PHONE only and API 28 adds
        // ANSWER_PHONE_CALLS only.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.O_MR1) {
            requestPermissionList.add(Manifest.permission.CALL_PHONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            requestPermissionList.add(Manifest.permission.ANSWER_PHONE_CALLS);
        }

        // Storage permissions are added only above M, meaning API 24 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Only API 29 exactly adds background location; API 30 and later never request it here.
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.Q){
            requestPermissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        initView();
    }

    private void initView(){
        tv_content = findViewById(R.id.tv_content);
        tv_link = findViewById(R.id.tv_link);
        tv_link_yhxy = findViewById(R.id.tv_link_yhxy);
        myActionBar = findViewById(R.id.titlebar);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_disagree = findViewById(R.id.btn_disagree);

        myActionBar.showBatteryOrBackView(true);
        myActionBar.setTitle(getString(R.string.agree_license_title));

        String language = JYouApplication.language;
        // Both policy URLs get the app's current language as a query parameter.
        Uri.Builder builder = Uri.parse(CommonURL.XIEYI).buildUpon();
        builder.appendQueryParameter("language",language);

        Uri.Builder builder_yhxy = Uri.parse(CommonURL.YHXY).buildUpon();
        builder_yhxy.appendQueryParameter("language",language);

        // The label is wrapped in an underlined black anchor so it reads as a link.
        String str = "<a href='"+builder.toString()+"'><u><font color='#000000'>"+getString(R.string.agree_license_privacy)+"</font></u></a>";
        tv_link.setText(Html.fromHtml(str));
        // Without LinkMovementMethod the anchor is drawn but taps do not open the URL.
        tv_link.setMovementMethod(LinkMovementMethod.getInstance());

        String str_yhxy = "<a href='"+builder_yhxy.toString()+"'><u><font color='#000000'>"+getString(R.string.agree_license_protocol)+"</font></u></a>";
        tv_link_yhxy.setText(Html.fromHtml(str_yhxy));
        tv_link_yhxy.setMovementMethod(LinkMovementMethod.getInstance());

        // Each control and its separate text label share this handler, so tapping the label acts
        // like tapping the control.
        findViewById(R.id.cb_agree).setOnClickListener(this);
        findViewById(R.id.cb_agree_text).setOnClickListener(this);
        findViewById(R.id.rb_native).setOnClickListener(this);
        findViewById(R.id.rb_native_text).setOnClickListener(this);
        findViewById(R.id.rb_foreign).setOnClickListener(this);
        findViewById(R.id.rb_foreign_text).setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_disagree.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The fallback is "oversea", so only an explicitly saved "china" selects the native
        // option.
        if(("china").equals(PreferenceManager.getInstance().getString("app_server","oversea"))){
            findViewById(R.id.rb_native).setSelected(true);
            findViewById(R.id.rb_foreign).setSelected(false);
        } else {
            findViewById(R.id.rb_native).setSelected(false);
            findViewById(R.id.rb_foreign).setSelected(true);
        }

        if (firstRequest) {
            firstRequest = false;
            ActivityCompat.requestPermissions(this, requestPermissionList.toArray(new String[]{}), CODE_FOR_REQUEST_PERMISSION);
            LogUtils.d("权限","onResume: 执行");
        } else {
            checkPermissions();
            LogUtils.d("权限","不一次");
        }
    }

    private void checkPermissions() {
        // Only a true result starts the services; the dialog strings and request code go to
        // PermissionUtil.
        boolean hasPermission = PermissionUtil.hasRequestedPermissions(this,
                getString(R.string.permission_request_title),
                getString(R.string.permission_request_for_necessary),
                CODE_FOR_REQUEST_PERMISSION,
                requestPermissionList.toArray(new String[]{}));
        if (hasPermission) {
            Log.d("All the permission has granted!");
            // From API 26, background-start limits require the foreground variant of startService.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                startForegroundService(new Intent(this, ApkUpdateService.class));
                startForegroundService(new Intent(this, GPSService.class));
            } else {
                startService(new Intent(this, ApkUpdateService.class));
                startService(new Intent(this, GPSService.class));
            }

            // The network-state service starts only when saved feedback text exists;
            // TextUtils.isEmpty treats null and "" alike.
            if(!TextUtils.isEmpty(PreferenceManager.getInstance().getString("feedback_content"))){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    startForegroundService(new Intent(this,ListenNetStateService.class));
                } else {
                    startService(new Intent(this,ListenNetStateService.class));
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Back acts like disagreeing, except that it does not write the license flag.
     */
    @Override
    public void onBackPressed() {
        exitApp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cb_agree:
            case R.id.cb_agree_text:
                // The confirm button's enabled state doubles as the checkbox state, so each tap
                // flips both the button and the checkbox drawable.
                if(btn_confirm.isEnabled()){
                    btn_confirm.setEnabled(false);
                    findViewById(R.id.cb_agree).setBackgroundResource(R.drawable.setting_choose);
                } else {
                    btn_confirm.setEnabled(true);
                    findViewById(R.id.cb_agree).setBackgroundResource(R.drawable.setting_choose_on);
                }

                break;
            case R.id.rb_foreign:
            case R.id.rb_foreign_text:
                findViewById(R.id.rb_native).setSelected(false);
                findViewById(R.id.rb_foreign).setSelected(true);
                // The choice is saved before initURL runs, so the URLs are rebuilt after the saved
                // value changes.
                PreferenceManager.getInstance().saveString("app_server","oversea");
                JYouApplication.initURL();
                break;
            case R.id.rb_native:
            case R.id.rb_native_text:
                findViewById(R.id.rb_native).setSelected(true);
                findViewById(R.id.rb_foreign).setSelected(false);
                PreferenceManager.getInstance().saveString("app_server","china");
                JYouApplication.initURL();
                break;
            case R.id.btn_confirm:
                // The flag is saved as true before moving on to login.
                PreferenceManager.getInstance().saveBoolean("has_agree_license",true);
                jumpLoginOrMain();
                break;
            case R.id.btn_disagree:
                PreferenceManager.getInstance().saveBoolean("has_agree_license",false);
                exitApp();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logs each permission with its result code: 0 means granted and -1 means denied.
        for (int i = 0; i < permissions.length; i++) {
            Log.d("---> onRequestPermissionsResult: " + permissions[i] + ":" + grantResults[i]);
        }
        LogUtils.d("权限","onRequestPermissionsResult");
        // An empty grantResults means the request was interrupted, so the grants are not checked
        // in that case.
        if (requestCode == CODE_FOR_REQUEST_PERMISSION && grantResults.length > 0) {
            checkPermissions();
        }
    }

    /**
     * Finishes this screen, removes every app task from recents on API 21+, and then stops the VM
     * with System.exit(0), so no code after a call to this method runs.
     */
    private void exitApp() {
        finish();

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager ac = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = ac.getAppTasks();
            for (ActivityManager.AppTask at : tasks) {
                at.finishAndRemoveTask();
            }
        }

        System.exit(0);
    }

    private void jumpLoginOrMain(){
        // The analytics SDK is initialized only here, so it runs only after the user agrees.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "qq", UMConfigure.DEVICE_TYPE_PHONE, "");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // Finishing this screen keeps back navigation from login from returning to the agreement.
        finish();
    }

}
