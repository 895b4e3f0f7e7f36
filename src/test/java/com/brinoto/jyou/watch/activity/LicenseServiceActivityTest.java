/*
 * Drives the agreement screen and the about screen through Robolectric, checking what each click
 * stores in PreferenceManager, which activity or service it starts and how the screen ends. Values
 * written by one instance are read back by a fresh one, so several tests open the activity twice.
 * The permission test follows request code 10000 through a partial grant, the explanation dialog
 * and a full grant before any service starts.
 */
package com.brinoto.jyou.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.brinoto.common.CommonURL;
import com.brinoto.common.PreferenceManager;
import com.brinoto.gps.GPSService;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.activity.setting.AboutJanYouActivity;
import com.brinoto.jyou.watch.service.ApkUpdateService;
import com.brinoto.jyou.watch.service.ListenNetStateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDrawable;

import java.security.Permission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LicenseServiceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the resource id the view's background drawable was inflated from, which is how the
     * tick box's on and off images are told apart.
     */
    private int backgroundOf(LicenseServiceActivity activity, int id) {
        return ((ShadowDrawable) shadowOf(activity.findViewById(id).getBackground())).getCreatedFromResId();
    }

    @Test
    public void tickingEnablesConfirmWhichStoresTheAgreementAndOpensSignIn() {
        LicenseServiceActivity activity = Robolectric.setupActivity(LicenseServiceActivity.class);
        assertFalse(activity.findViewById(R.id.btn_confirm).isEnabled());
        // The box and its text label toggle the same state: box on, label off, label on again, so
        // confirm is enabled when it is finally clicked.
        activity.findViewById(R.id.cb_agree).performClick();
        assertTrue(activity.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals(R.drawable.setting_choose_on, backgroundOf(activity, R.id.cb_agree));
        activity.findViewById(R.id.cb_agree_text).performClick();
        assertFalse(activity.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals(R.drawable.setting_choose, backgroundOf(activity, R.id.cb_agree));
        activity.findViewById(R.id.cb_agree_text).performClick();

        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(PreferenceManager.getInstance().getBoolean("has_agree_license"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Building the sign-in screen right afterwards proves the started target can be created.
        Robolectric.setupActivity(LoginActivity.class);
    }

    @Test
    public void disagreeStoresItAndEndsTheApp() {
        PreferenceManager.getInstance().saveBoolean("has_agree_license", true);
        LicenseServiceActivity activity = Robolectric.setupActivity(LicenseServiceActivity.class);
        SecurityManager before = System.getSecurityManager();
        // Swaps in a security manager so System.exit becomes an exception the test can catch;
        // checkPermission is left empty so every other check, including putting the old manager
        // back, still passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class, () -> activity.findViewById(R.id.btn_disagree).performClick());
            // The message carries the exit status, so this asserts the screen exits with 0 after
            // storing the refusal.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertFalse(PreferenceManager.getInstance().getBoolean("has_agree_license"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRegionChoiceIsStoredShownAndSetsTheAddresses() {
        LicenseServiceActivity activity = Robolectric.setupActivity(LicenseServiceActivity.class);
        assertTrue(activity.findViewById(R.id.rb_foreign).isSelected());
        activity.findViewById(R.id.rb_native_text).performClick();
        assertEquals("china", PreferenceManager.getInstance().getString("app_server"));
        assertTrue(activity.findViewById(R.id.rb_native).isSelected());
        assertFalse(activity.findViewById(R.id.rb_foreign).isSelected());
        // CommonURL's addresses are static fields that the region choice changes, so both links
        // now start with the China server.
        assertTrue(CommonURL.XIEYI.startsWith(CommonURL.CHINA_SERVER) && CommonURL.FEEDBACK.startsWith(CommonURL.CHINA_SERVER));

        // A fresh instance must restore the radio choice from the stored app_server value.
        LicenseServiceActivity again = Robolectric.setupActivity(LicenseServiceActivity.class);
        assertTrue(again.findViewById(R.id.rb_native).isSelected());
        // The link text is a Spanned whose first character carries a URLSpan; its address must
        // start with the chosen server and pass the app language as the language query parameter.
        Uri link = Uri.parse(((Spanned) ((TextView) again.findViewById(R.id.tv_link_yhxy)).getText())
                .getSpans(0, 1, URLSpan.class)[0].getURL());
        assertTrue(link.toString().startsWith(CommonURL.CHINA_SERVER));
        assertEquals(JYouApplication.language, link.getQueryParameter("language"));

        again.findViewById(R.id.rb_foreign).performClick();
        assertEquals("oversea", PreferenceManager.getInstance().getString("app_server"));
        assertTrue(CommonURL.YHXY.startsWith(CommonURL.OVERSEA_SERVER));
        link = Uri.parse(((Spanned) ((TextView) again.findViewById(R.id.tv_link)).getText())
                .getSpans(0, 1, URLSpan.class)[0].getURL());
        assertEquals(JYouApplication.language, link.getQueryParameter("language"));
    }

    @Test
    public void theServicesStartOnlyOnceEveryPermissionIsGranted() {
        // Leaves text under feedback_content; with it, the final grant below is expected to start
        // a third service, ListenNetStateService.
        PreferenceManager.getInstance().saveString("feedback_content", "waiting");
        ActivityController<LicenseServiceActivity> controller = Robolectric.buildActivity(LicenseServiceActivity.class).setup();
        LicenseServiceActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10000, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_EXTERNAL_STORAGE)));

        // Only one permission is granted, so resuming must show the explanation dialog and start
        // no service yet.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        controller.pause().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_request_title), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(app).getNextStartedService());
        // The positive button asks again; idling the main looper runs the posted request, which
        // must list only what is still missing, so READ_PHONE_STATE is gone and BLUETOOTH remains.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        request = shadowOf(activity).getLastRequestedPermission();
        assertFalse(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.BLUETOOTH));

        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The result is delivered by hand with the same request code and every entry granted, and
        // only then do the three services start, in this order.
        activity.onRequestPermissionsResult(10000, request.requestedPermissions, granted);
        assertEquals(ApkUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(GPSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ListenNetStateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Creating the update service must put it in the foreground with a notification.
        ApkUpdateService update = Robolectric.buildService(ApkUpdateService.class).create().get();
        assertTrue(shadowOf(update).getLastForegroundNotification() != null);
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebsiteAndTheCall() {
        // The screen gets its title string resource through the ring_remind extra.
        AboutJanYouActivity activity = Robolectric.buildActivity(AboutJanYouActivity.class,
                new Intent(app, AboutJanYouActivity.class).putExtra("ring_remind", R.string.title_about)).setup().get();
        assertEquals("JanYou v1.0", ((TextView) activity.findViewById(R.id.app_version_about)).getText().toString());
        // The website and phone rows each start an activity: a view intent on the website string,
        // then a call intent on a tel: URI built from the phone number string.
        activity.findViewById(R.id.my_web).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(app.getString(R.string.website), web.getDataString());
        activity.findViewById(R.id.my_phone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + app.getString(R.string.phone_number), call.getDataString());
    }
}
