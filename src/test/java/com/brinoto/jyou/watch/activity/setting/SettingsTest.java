/*
 * Exercises the settings screens one by one: each test opens a screen with its title under the
 * ring_remind extra, changes widgets through small helpers, then checks PreferenceManager values,
 * toasts, broadcasts to the watch and whether the screen finishes. Values saved by one instance
 * are read back by a new one or after a pause and resume. The feedback test runs a local HTTP
 * server and waits on the main looper for background sends, and the rest view test draws into a
 * recording canvas and checks its arcs and text.
 */
package com.brinoto.jyou.watch.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brinoto.common.CommonURL;
import com.brinoto.gps.GPSService;
import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.activity.LicenseServiceActivity;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.service.ApkUpdateService;
import com.brinoto.jyou.watch.service.ListenNetStateService;
import com.brinoto.jyou.watch.service.ListenerService;
import com.brinoto.jyou.watch.view.MyStateNapSleepView;
import com.brinoto.jyou.watch.view.SwitchButton;
import com.brinoto.ushare.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;

import feedbackserver.FeedbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceManager prefs = PreferenceManager.getInstance();

    /**
     * Builds and sets up the screen with the title resource under ring_remind, returning the
     * controller so a test can pause and resume it later; the feedback screen is given 0.
     */
    private <T extends Activity> ActivityController<T> screen(Class<T> screen, int title) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("ring_remind", title)).setup();
    }

    private <T extends Activity> T open(Class<T> screen, int title) {
        return screen(screen, title).get();
    }

    private void commit(Activity activity) {
        activity.findViewById(R.id.action_bar_commit).performClick();
    }

    private void back(Activity activity) {
        activity.findViewById(R.id.action_bar_back).performClick();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Sets the switch from code; the assertions that follow expect the screen to react, so the
     * switch's listener has to fire on setChecked.
     */
    private void check(Activity activity, int id) {
        ((SwitchButton) activity.findViewById(id)).setChecked(true);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText fires any text watcher, which is how typing a maximum moves the minimum field and
     * how a step length is stored without a commit.
     */
    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private int background(Activity activity, int id) {
        return ((ShadowDrawable) shadowOf(activity.findViewById(id).getBackground())).getCreatedFromResId();
    }

    /**
     * Returns the most recent broadcast and throws if nothing has been sent yet.
     */
    private Intent lastBroadcast() {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    private String toast(int text) {
        return app.getString(text);
    }

    /**
     * Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each round so
     * results posted from other threads get handled; the final assertion fails the test if the
     * condition never holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void driveNoticeKeepsMinBelowMaxAndStoresAPairAtLeast4Apart() {
        SettingDriveNoticeActivity activity = open(SettingDriveNoticeActivity.class, R.string.title_drive_notice);
        assertEquals("72", text(activity, R.id.heart_min));
        assertEquals("80", text(activity, R.id.heart_max));
        // The expected values fit a minimum kept 8 below the maximum and floored at 0: 90 gives
        // 82, and 5 gives 0 rather than -3.
        type(activity, R.id.heart_max, "5");
        assertEquals("0", text(activity, R.id.heart_min));
        type(activity, R.id.heart_max, "90");
        assertEquals("82", text(activity, R.id.heart_min));
        // 87 against 90 is a gap of 3, below the required 4, so commit shows the toast and the
        // stored maximum stays 80 while the switch is still saved.
        type(activity, R.id.heart_min, "87");
        check(activity, R.id.swith_btn);
        commit(activity);
        assertEquals(toast(R.string.dirve_notice_heart_gretter_than), ShadowToast.getTextOfLatestToast());
        assertEquals(80, prefs.getInt("drive_max_heart"));
        assertTrue(prefs.getBoolean("drive_remind"));

        activity = open(SettingDriveNoticeActivity.class, R.string.title_drive_notice);
        type(activity, R.id.heart_max, "90");
        commit(activity);
        assertEquals(82, prefs.getInt("drive_min_heart"));
        assertEquals(90, prefs.getInt("drive_max_heart"));
        assertTrue(activity.isFinishing());

        // An emptied field refuses the pair; coming back keeps the stored minimum.
        prefs.saveInt("drive_min_heart", 70);
        ActivityController<SettingDriveNoticeActivity> controller = screen(SettingDriveNoticeActivity.class, R.string.title_drive_notice);
        // Pausing and resuming makes the screen reload its fields, which must show the minimum
        // just stored.
        controller.pause().resume();
        assertEquals("70", text(controller.get(), R.id.heart_min));
        type(controller.get(), R.id.heart_min, "");
        commit(controller.get());
        assertEquals(70, prefs.getInt("drive_min_heart"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void feedbackIsSentNowOrKeptUntilTheNetworkIsBack() throws Exception {
        File log = File.createTempFile("feedback", ".log");
        // The server takes a free port from 0 and its log is expected to hold each sent text on
        // its own line; the property points CommonURL at it and initURL makes the application
        // rebuild its addresses.
        HttpServer server = FeedbackServer.start(0, log);
        System.setProperty(CommonURL.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            JYouApplication.initURL();
            SettingFeedbackOpinionActivity activity = open(SettingFeedbackOpinionActivity.class, 0);
            // Whitespace-only text is refused with a toast and the screen stays open.
            type(activity, R.id.feedback_editText, "  ");
            commit(activity);
            assertEquals(toast(R.string.login_error), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            type(activity, R.id.feedback_editText, "Great watch");
            commit(activity);
            assertTrue(activity.isFinishing());
            // The success toast shows only after the request completes, so it is awaited instead
            // of asserted at once.
            await(() -> toast(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));
            // With every requested permission granted, the agreement screen starts exactly
            // ApkUpdateService and GPSService, in this order; the agreement test, which leaves
            // text under feedback_content, also sees ListenNetStateService.
            ActivityController<LicenseServiceActivity> agreement = Robolectric.buildActivity(LicenseServiceActivity.class).setup();
            shadowOf(app).grantPermissions(shadowOf(agreement.get()).getLastRequestedPermission().requestedPermissions);
            agreement.pause().resume();
            assertEquals(Arrays.asList(ApkUpdateService.class.getName(), GPSService.class.getName()),
                    shadowOf(app).getAllStartedServices().stream().map(s -> s.getComponent().getClassName()).collect(Collectors.toList()));
            // Clearing the started list makes the next getNextStartedService return only what the
            // offline send starts.
            shadowOf(app).clearStartedServices();
            assertEquals("Great watch\n", new String(Files.readAllBytes(log.toPath())));

            ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the text is stored under feedback_content and
            // ListenNetStateService is started instead of a send.
            shadowOf(network).setActiveNetworkInfo(null);
            activity = open(SettingFeedbackOpinionActivity.class, 0);
            type(activity, R.id.feedback_editText, "Later please");
            commit(activity);
            assertEquals("Later please", prefs.getString("feedback_content"));
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(ListenNetStateService.class.getName(), started.getComponent().getClassName());
            // startCommand with flags 0 and start id 1 runs the service's start path, which must
            // put it in the foreground.
            ListenNetStateService service = Robolectric.buildService(ListenNetStateService.class, started).create().startCommand(0, 1).get();
            assertNotNull(shadowOf(service).getLastForegroundNotification());
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // Restoring Wi-Fi and sending the connectivity broadcast lets the service send the
            // stored text: the stored value becomes empty, the log holds both lines in order and
            // the service stops itself.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            await(() -> prefs.getString("feedback_content").isEmpty());
            assertEquals("Great watch\nLater please\n", new String(Files.readAllBytes(log.toPath())));
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            System.clearProperty(CommonURL.SERVER_PROPERTY);
            server.stop(0);
            log.delete();
        }
    }

    @Test
    public void heartReminderTakes40To180AndSendsItToTheWatch() {
        SettingHeartRemindActivity activity = open(SettingHeartRemindActivity.class, R.string.title_heart_remind);
        // 39 and 181 fall outside 40 to 180 and an empty field is refused too; each attempt, by
        // the back button or a back key release, shows one toast, none finishes the screen and
        // nothing is broadcast.
        type(activity, R.id.edit_heart, "39");
        back(activity);
        type(activity, R.id.edit_heart, "181");
        // onKeyUp returns true, so the back key is consumed instead of closing the screen.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        type(activity, R.id.edit_heart, "");
        back(activity);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(toast(R.string.update_heart_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // 180 is accepted as the upper bound; it goes to the watch as an int extra and is stored
        // as a string.
        type(activity, R.id.edit_heart, "180");
        back(activity);
        assertEquals("com.brinoto.jyou.ACTION_SEND_HEART_TARG_TO_WATCH", lastBroadcast().getAction());
        assertEquals(180, lastBroadcast().getIntExtra("heart_targ_date", 0));
        assertEquals("180", prefs.getString("heart_remind"));
        assertTrue(activity.isFinishing());
    }

    /** The message and the phone reminder share set_value and its rules, each under its own keys. */
    private void ringOrShock(Class<? extends Activity> screen, int title, String remind, String state, int hiddenHint) {
        Activity activity = open(screen, title);
        // Each screen hides the other reminder's hint, passed in as hiddenHint.
        assertEquals(View.GONE, activity.findViewById(hiddenHint).getVisibility());
        // The ring row stays disabled until the switch is on, and switching on also marks the ring
        // check as chosen.
        assertFalse(activity.findViewById(R.id.ring).isEnabled());
        check(activity, R.id.swith_btn);
        assertTrue(activity.findViewById(R.id.ring).isEnabled());
        assertEquals(R.drawable.setting_choose_on, background(activity, R.id.check_ring));
        click(activity, R.id.ring);
        // Stored way after each click: ring alone gives 1; shock then shows its toast and mark but
        // the value stays 1; another ring gives 3; one more ring and back leave 1, with the switch
        // saved as on.
        assertEquals(1, prefs.getInt(state));
        click(activity, R.id.shock);
        assertEquals(toast(R.string.choose_reminder_way_shock), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.setting_choose_on, background(activity, R.id.check_shock));
        assertEquals(1, prefs.getInt(state));
        click(activity, R.id.ring);
        assertEquals(3, prefs.getInt(state));
        click(activity, R.id.ring);
        back(activity);
        assertEquals(1, prefs.getInt(state));
        assertTrue(prefs.getBoolean(remind));
        assertTrue(activity.isFinishing());

        // With save_de_info 1 the ring row is hidden and shock shows as chosen; with 2 the shock
        // row is hidden.
        prefs.saveInt("save_de_info", 1);
        activity = open(screen, title);
        assertEquals(View.GONE, activity.findViewById(R.id.ring).getVisibility());
        assertEquals(R.drawable.setting_choose_on, background(activity, R.id.check_shock));
        prefs.saveInt("save_de_info", 2);
        activity = open(screen, title);
        assertEquals(View.GONE, activity.findViewById(R.id.shock).getVisibility());
    }

    @Test
    public void messageReminderStoresTheSwitchAndTheWay() {
        ringOrShock(SettingMessageRemindActivity.class, R.string.title_message_remind, "message_remind", "message_select_state", R.id.phone_hint);
    }

    @Test
    public void phoneReminderStoresTheSwitchAndTheWay() {
        ringOrShock(SettingPhoneRemindActivity.class, R.string.title_phone_remind, "phone_remind", "phone_select_state", R.id.msg_hint);
    }

    @Test
    public void findPhoneAndPhotoAreStoredOnCommitOnly() {
        // Back discards the switch change; commit stores both switches and finishes.
        SettingPhotoFindActivity activity = open(SettingPhotoFindActivity.class, R.string.title_photo_find);
        check(activity, R.id.find_swith_btn);
        back(activity);
        assertFalse(prefs.getBoolean("find_phone"));
        activity = open(SettingPhotoFindActivity.class, R.string.title_photo_find);
        check(activity, R.id.find_swith_btn);
        check(activity, R.id.photo_swith_btn);
        commit(activity);
        assertTrue(prefs.getBoolean("find_phone"));
        assertTrue(prefs.getBoolean("take_photo"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reminderStoresSwitchModeTimeAndDaysAndEditsItsDetail() {
        SettingRemindSettingActivity activity = open(SettingRemindSettingActivity.class, R.string.title_remind_setting);
        check(activity, R.id.swith_btn_remind1);
        // Clicking the image is expected to set notify mode 3.
        click(activity, R.id.ring_remind_image);
        TimePicker time = activity.findViewById(R.id.remind_time);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        // Sunday is clicked twice and ends unselected; the stored day string then has 2 in its
        // second slot, 7 in its last and 0 elsewhere.
        click(activity, R.id.monday);
        click(activity, R.id.Saturday);
        click(activity, R.id.sunday);
        click(activity, R.id.sunday);
        commit(activity);
        assertTrue(prefs.getBoolean("remind_switch_status"));
        assertEquals(3, prefs.getInt("remind_notify_mode"));
        assertEquals(7, prefs.getInt("remind_time_hour"));
        assertEquals(30, prefs.getInt("remind_time_mintues"));
        assertEquals("0,2,0,0,0,0,7", prefs.getString("remind_day"));
        assertEquals("work_remind", lastBroadcast().getAction());

        ActivityController<SettingRemindSettingActivity> controller = screen(SettingRemindSettingActivity.class, R.string.title_remind_setting);
        activity = controller.get();
        // A new instance reloads the days and draws Saturday with its on image.
        assertEquals(R.drawable.setting_remind_select_sat_button_on, background(activity, R.id.Saturday));
        // The detail row opens SettingEditDetail with remind_all as its title resource; commit
        // there stores the text, and pausing and resuming the reminder screen shows it in
        // text_all.
        click(activity, R.id.detail_text);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(R.string.remind_all, detail.getIntExtra("ring_remind", 0));
        SettingEditDetail edit = Robolectric.buildActivity(SettingEditDetail.class, detail).setup().get();
        type(edit, R.id.detail_edit, "Drink water");
        commit(edit);
        assertTrue(edit.isFinishing());
        controller.pause().resume();
        assertEquals("Drink water", text(activity, R.id.text_all));
    }

    @Test
    public void remindWayIsStoredAndSentToTheWatch() {
        SettingRemindWayActivity activity = open(SettingRemindWayActivity.class, R.string.title_remind_way);
        // A second ring click shows the shock toast; a third followed by commit stores 3 and
        // broadcasts the way, and a later shock-only commit stores 2.
        click(activity, R.id.ring);
        click(activity, R.id.ring);
        assertEquals(toast(R.string.choose_reminder_way_shock), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.ring);
        commit(activity);
        assertEquals(3, prefs.getInt("select_state"));
        assertEquals("com.brinoto.jyou.ACTION_SEND_REMIND_WAY_TO_WATCH", lastBroadcast().getAction());
        activity = open(SettingRemindWayActivity.class, R.string.title_remind_way);
        click(activity, R.id.shock);
        commit(activity);
        assertEquals(2, prefs.getInt("select_state"));

        // A watch with vibrate alone saves the one way it shows.
        prefs.saveInt("select_state", 4);
        prefs.saveInt("save_de_info", 1);
        commit(open(SettingRemindWayActivity.class, R.string.title_remind_way));
        assertEquals(1, prefs.getInt("select_state"));
    }

    @Test
    public void takePhotoStoresTheSwitchOnBackAndSwitchesTheWatchToPhotoMode() {
        SettingTakePhotoActivity activity = open(SettingTakePhotoActivity.class, R.string.title_take_photo);
        // The smart switch row is visible, and clicking it tells the watch at once to enter photo
        // mode with isChecked true, while the photo switch is stored only on back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.smart_switch_layout).getVisibility());
        click(activity, R.id.smart_switch);
        assertEquals("com.sunwaylife.jyou.ACTION_SWITCH_TO_PHOTO_MODEL", lastBroadcast().getAction());
        assertTrue(lastBroadcast().getBooleanExtra("isChecked", false));
        check(activity, R.id.photo_swith_btn);
        back(activity);
        assertTrue(prefs.getBoolean("take_photo"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void targetStepsSnapToThousandsAndTheStepLengthAndUnitAreStored() {
        // show_goal_step_length has to be set before the screen opens for the step-length row to
        // be visible.
        prefs.saveBoolean("show_goal_step_length", true);
        SettingTargetSetpActivity activity = open(SettingTargetSetpActivity.class, R.string.title_target_step);
        SeekBar bar = activity.findViewById(R.id.seekBar);
        // onProgressChanged is called by hand with 1499 and shows 1000, snapped down to a
        // thousand; onStopTrackingTouch then stores and broadcasts the value.
        bar.setProgress(1499);
        activity.onProgressChanged(bar, 1499, true);
        assertEquals("1000", text(activity, R.id.text_goal_step));
        activity.onStopTrackingTouch(bar);
        assertEquals(1000, prefs.getInt("goal_step"));
        assertEquals("com.brinoto.jyou.ACTION_SEND_TARGET_STEP_TO_WATCH", lastBroadcast().getAction());
        // Here only onStopTrackingTouch runs, and 499 is stored as a goal of 1.
        bar.setProgress(499);
        activity.onStopTrackingTouch(bar);
        assertEquals(1, prefs.getInt("goal_step"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_step_length).getVisibility());
        // The step length is stored and broadcast as soon as the text changes; the unit switch
        // stores its flag and relabels the unit at once.
        type(activity, R.id.target_step_value, "70");
        assertEquals(70, prefs.getInt("goal_step_length"));
        assertEquals("com.brinoto.jyou.ACTION_UPDATE_GOAL_STEP_LENGTH", lastBroadcast().getAction());
        assertEquals(app.getString(R.string.setp_length_unit), text(activity, R.id.target_step_unit));
        check(activity, R.id.btn_unit_switch);
        assertTrue(prefs.getBoolean("english_step_length_unit_switch"));
        assertEquals(app.getString(R.string.setp_length_unit_english), text(activity, R.id.target_step_unit));
    }

    private ShadowCanvas draw(View view) {
        // Lays the view out at 400 by 600 and draws it into a bitmap-backed canvas whose shadow
        // records each arc and text call.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 400, 600);
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void restViewDrawsTheCappedRestShareOfTheWakingDay() {
        // LoginActivity only hosts the view so it has a context and a window.
        Activity host = Robolectric.setupActivity(LoginActivity.class);
        MyStateNapSleepView view = new MyStateNapSleepView(host);
        host.setContentView(view);
        view.update(3600);
        ShadowCanvas canvas = draw(view);
        // The numbers fit a rest share of the waking day in degrees: 3600 s is 1 h of 24, which is
        // 15°, labelled Busy.
        assertEquals(15f, canvas.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals("Rest: Busy", canvas.getDrawnTextEvent(0).text);

        prefs.saveString("sleep_noon", "12:00");
        prefs.saveString("sleep_noon_over", "13:00");
        prefs.saveString("sleep_night", "22:00");
        prefs.saveString("sleep_night_over", "06:00");
        // The two broadcasts make the view reload the stored sleep and noon times, and idling
        // delivers them before the next update.
        app.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME"));
        app.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME"));
        shadowOf(Looper.getMainLooper()).idle();
        view.update(20000);
        canvas = draw(view);
        // Night from 22:00 to 06:00 and noon from 12:00 to 13:00 leave a 15 h waking day; 20000 s
        // (about 5.6 h) is held to the 3.00 h shown, and 3 of 15 h is 72°.
        assertEquals(72f, canvas.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals("Rest: Relaxed", canvas.getDrawnTextEvent(0).text);
        assertEquals("Rest:3.00 h", canvas.getDrawnTextEvent(1).text);
    }

    @Test
    public void theSystemFindsTheNotificationListenerAndTheWeChatCallback() throws Exception {
        // Queries the manifest for a notification listener in this package: it must be
        // ListenerService guarded by the bind permission, and WXEntryActivity must be exported and
        // creatable.
        List<ResolveInfo> listeners = app.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
        assertEquals(ListenerService.class.getName(), listeners.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, listeners.get(0).serviceInfo.permission);
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
        Robolectric.setupActivity(WXEntryActivity.class);
    }
}
