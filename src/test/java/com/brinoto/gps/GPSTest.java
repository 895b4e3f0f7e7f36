/*
 * Robolectric tests of walking tracks across GPSService, GPSMainActivity and StepLocationManager.
 * Each test signs in user u1, then drives the code with step and client broadcasts, stored records
 * and the last known GPS fix. It drains the main looper and checks the table through
 * findStepLocationByDate and the screen through its views and Baidu map. A stored point is time,
 * steps, longitude and latitude, and the listed figures follow from it: steps are the last count
 * minus the first, then CommonUtil's per-step distance and calories.
 */
package com.brinoto.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.brinoto.common.CommonUtil;
import com.brinoto.common.PreferenceManager;
import com.brinoto.db.StepLocationManager;
import com.brinoto.db.mode.DBStepLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPSTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are in the "yyyy-MM-dd" form that records() and store() extend with a time of day, so
     * the day checks hold on any day the tests run.
     */
    private final String today = CommonUtil.getThisYearOfToDay();
    private final String yesterday = CommonUtil.getPreviousDayByDate(today);

    @Before
    public void signIn() {
        // Writes the key that getUserNetId reads, so every test starts signed in as u1; this works
        // only because the application has already run PreferenceManager.init.
        PreferenceManager.getInstance().saveString("user_net_id", "u1");
        // AsyncTask work then runs on the submitting thread, not a pool, so a screen's loaded
        // records are in place once the main looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void moveTo(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Sets the fix the tests expect stored points and the screen's own marker to use; latitude
        // goes in first here, while a stored point lists longitude first.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private void broadcast(String action, int steps) {
        // Each action is the package prefix plus the given name, with the step count as
        // "data_value"; idling the main looper delivers the broadcast before the caller checks
        // anything.
        app.sendBroadcast(new Intent("com.brinoto.jyou." + action).putExtra("data_value", steps));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<DBStepLocation> records(String user, String day) {
        return StepLocationManager.findStepLocationByDate(user, day + " 00:00:00", day + " 23:59:59");
    }

    /** A stored record of the given points, a minute and 100 steps apart, made at time. */
    private void store(String user, String time, int points) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < points; i++) {
            // Points are joined by "-" and fields by ","; the first point has 100 steps at 116.40,
            // 39.90, and the tenth has 1000 steps at 116.49, 39.99.
            data.append(i == 0 ? "" : "-").append("202401010" + (800 + i)).append("00,")
                    .append(100 + i * 100).append(",116.").append(40 + i).append(",39.").append(90 + i);
        }
        DBStepLocation record = new DBStepLocation();
        record.data = data.toString();
        record.create_time = time;
        record.net_user_id = user;
        StepLocationManager.saveStepLocation(record);
    }

    private GPSMainActivity openTracks() {
        // setup runs create, start, postCreate, resume and visible; the extra idle lets posted
        // work, such as the loaded records, reach the views.
        GPSMainActivity activity = Robolectric.buildActivity(GPSMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private BaiduMap map(GPSMainActivity activity) {
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    @Test
    public void stepBroadcastsRecordTheWalkThatTheTrackScreenLists() {
        GPSService service = Robolectric.buildService(GPSService.class).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        moveTo(39.9, 116.4);
        broadcast("ACTION_UPDATE_STEP_DATA", 10);
        // \d{14} matches the POINT_TIME form; the point must carry 10 steps and the fix, longitude
        // first.
        assertTrue(records("u1", today).get(0).data.matches("\\d{14},10,116.4,39.9"));
        moveTo(39.91, 116.41);
        broadcast("ACTION_UPDATE_STEP_DATA", 20);
        // 20 after 10 adds a point at the new fix, while 15 after 20 must leave the single record
        // unchanged.
        broadcast("ACTION_UPDATE_STEP_DATA", 15);
        List<DBStepLocation> records = records("u1", today);
        assertEquals(1, records.size());
        assertTrue(records.get(0).data.matches("\\d{14},10,116.4,39.9-\\d{14},20,116.41,39.91"));

        for (int step = 30; step <= 100; step += 10) {
            broadcast("ACTION_UPDATE_STEP_DATA", step);
        }
        ListView list = openTracks().findViewById(R.id.gpsRecordList);
        assertEquals(1, list.getAdapter().getCount());
        // 90 is 100 − 10, the last count less the first.
        assertEquals("90 steps", text(list.getAdapter().getView(0, null, list), R.id.step_location_step));
    }

    @Test
    public void clientActionsDriveTheLocationClient() {
        GPSService service = Robolectric.buildService(GPSService.class).create().get();
        // The private client is read by field name, so renaming mLocationClient breaks this test.
        LocationClient client = ReflectionHelpers.getField(service, "mLocationClient");
        broadcast("ACTION_LOCATION_CLIENT_START", 0);
        assertTrue(client.isStarted());
        broadcast("ACTION_LOCATION_CLIENT_STOP", 0);
        assertFalse(client.isStarted());
        broadcast("ACTION_LOCATION_REQUEST", 0);
        assertTrue(client.isStarted());

        // A stored fix stops the client 30 s later.
        moveTo(39.9, 116.4);
        broadcast("ACTION_UPDATE_STEP_DATA", 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(client.isStarted());
    }

    @Test
    public void aGapOfMoreThan30sOrAnotherUserStartsANewRecord() {
        GPSService service = Robolectric.buildService(GPSService.class).create().get();
        moveTo(39.9, 116.4);
        broadcast("ACTION_UPDATE_STEP_DATA", 10);
        // Moving lastTime 31 s back makes the next count look as if it came after a gap of more
        // than 30 s.
        ReflectionHelpers.setField(service, "lastTime", System.currentTimeMillis() - 31_000);
        broadcast("ACTION_UPDATE_STEP_DATA", 20);
        List<DBStepLocation> records = records("u1", today);
        assertEquals(2, records.size());
        assertTrue(records.get(1).data.matches("\\d{14},20,116.4,39.9"));

        PreferenceManager.getInstance().saveString("user_net_id", "u2");
        broadcast("ACTION_UPDATE_STEP_DATA", 30);
        assertEquals(2, records("u1", today).size());
        assertTrue(records("u2", today).get(0).data.matches("\\d{14},30,116.4,39.9"));

        // A lower step count is a reset counter: a new record of its own.
        broadcast("ACTION_UPDATE_STEP_DATA", 10);
        assertTrue(records("u2", today).get(1).data.matches("\\d{14},10,116.4,39.9"));
    }

    @Test
    public void withNoSignedInUserNothingIsStoredOrListed() {
        store("", today + " 08:00:00", 10);
        // An empty id means signed out: the record stored above under "" must stay the only one,
        // and the screen lists none of its ten points.
        PreferenceManager.getInstance().saveString("user_net_id", "");
        Robolectric.buildService(GPSService.class).create();
        moveTo(39.9, 116.4);
        broadcast("ACTION_UPDATE_STEP_DATA", 10);
        assertEquals(1, records("", today).size());
        assertEquals(0, ((ListView) openTracks().findViewById(R.id.gpsRecordList)).getAdapter().getCount());
    }

    @Test
    public void theDayListsTheUsersTracksAndStepsBetweenDays() {
        store("u1", today + " 08:00:00", 10);
        // The 09:00 record has nine points, u2's belongs to another user and the last one is
        // yesterday's; only the 08:00 record may fill today's single row.
        store("u1", today + " 09:00:00", 9);
        store("u2", today + " 10:00:00", 10);
        store("u1", yesterday + " 23:59:59", 12);
        GPSMainActivity activity = openTracks();
        ListView list = activity.findViewById(R.id.gpsRecordList);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Ten points a minute apart span 9 min = 0.15 h; 1000 − 100 = 900 steps; 900 × 0.7 m =
        // 0.63 km; 900 × 0.04 = 36.00 kcal; 0.63 / 0.15 = 4.20 km/h.
        assertEquals("0.15 h", text(row, R.id.step_location_time));
        assertEquals("900 steps", text(row, R.id.step_location_step));
        assertEquals("0.63 km", text(row, R.id.step_location_distance));
        assertEquals("36.00 kcal", text(row, R.id.step_location_calories));
        assertEquals("4.20 km/h", text(row, R.id.step_location_speed));
        // 0.63 × 0.621371 ≈ 0.391 shows as 0.39 mi, and 0.391 / 0.15 ≈ 2.61 mph; the same adapter
        // shows miles, so the unit is read each time a row is drawn.
        PreferenceManager.getInstance().saveBoolean("english_step_length_unit_switch", true);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("0.39 mi", text(row, R.id.step_location_distance));
        assertEquals("2.61 mph", text(row, R.id.step_location_speed));

        View next = activity.findViewById(R.id.arrow_next);
        assertFalse(next.isEnabled());
        activity.getPreviousDay(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(yesterday, text(activity.getWindow().getDecorView(), R.id.sport_record_time));
        // Yesterday's twelve-point record runs from 100 to 1200 steps, hence 1100.
        assertEquals("1100 steps", text(list.getAdapter().getView(0, null, list), R.id.step_location_step));
        assertTrue(next.isEnabled());
        activity.getPreviousDay(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
        activity.getNextDay(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.isEnabled());
        activity.getNextDay(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today, text(activity.getWindow().getDecorView(), R.id.sport_record_time));
        assertFalse(next.isEnabled());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aChosenTrackIsDrawnOnTheMap() {
        store("u1", today + " 08:00:00", 10);
        store("u1", today + " 09:00:00", 11);
        GPSMainActivity activity = openTracks();
        ListView list = activity.findViewById(R.id.gpsRecordList);
        // Choosing the 08:00 track and then the 09:00 one must leave only the second track's four
        // overlays.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        BaiduMap map = map(activity);
        assertFalse(map.isMyLocationEnabled());
        assertEquals(4, map.getOverlays().size());
        assertEquals(11, ((PolylineOptions) map.getOverlays().get(0)).getPoints().size());
        // 1100 − 100 = 1000 steps, times 0.04 kcal per step, gives 40.00.
        assertEquals("Calories: 40.00", ((TextOptions) map.getOverlays().get(1)).getText());
        MarkerOptions start = (MarkerOptions) map.getOverlays().get(2);
        MarkerOptions end = (MarkerOptions) map.getOverlays().get(3);
        assertEquals(R.drawable.start, start.getIcon().getResourceId());
        assertEquals(39.90, start.getPosition().latitude, 1e-9);
        assertEquals(R.drawable.end, end.getIcon().getResourceId());
        // The eleventh point, i = 10, has longitude 116.50; the map is centred on the start
        // point's 116.40 at zoom 18.
        assertEquals(116.50, end.getPosition().longitude, 1e-9);
        assertEquals(116.40, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 0f);
    }

    @Test
    public void resumeShowsMyPositionOnceAndStopsTheClient() {
        // Closed before any fix: the client is stopped with the screen.
        ActivityController<GPSMainActivity> closed = Robolectric.buildActivity(GPSMainActivity.class).setup();
        LocationClient client = ReflectionHelpers.getField(closed.get(), "mLocationClient");
        closed.pause().stop().destroy();
        assertFalse(client.isStarted());

        moveTo(22.5, 114.1);
        GPSMainActivity activity = openTracks();
        BaiduMap map = map(activity);
        // With a fix already known, resuming shows it as the map's own position with the current
        // icon and centres on it; the client is stopped afterwards.
        assertTrue(map.isMyLocationEnabled());
        assertEquals(22.5, map.getLocationData().latitude, 1e-9);
        assertEquals(114.1, map.getLocationData().longitude, 1e-9);
        assertEquals(R.drawable.current, map.getLocationConfiguration().customMarker.getResourceId());
        assertEquals(22.5, map.getMapStatus().target.latitude, 1e-9);
        assertFalse(((LocationClient) ReflectionHelpers.getField(activity, "mLocationClient")).isStarted());
    }

    @Test
    public void theStartOverlayStepsItsTipsAndGoesOnceTimerAndResumeAreBoth() {
        ActivityController<GPSMainActivity> controller = Robolectric.buildActivity(GPSMainActivity.class).setup();
        GPSMainActivity activity = controller.get();
        View overlay = activity.findViewById(R.id.app_gdt);
        TextView tips = activity.findViewById(R.id.progress_tips);
        // After 1.5 s the tips must have moved on to the second text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(app.getString(R.string.gps_load_text_2), tips.getText().toString());
        // While the overlay is up, key presses are consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(app.getString(R.string.gps_load_text_8), tips.getText().toString());
        // Paused at 4.6 s and left 2 s more, the overlay stays, and it goes only on resume; after
        // that, keys are no longer consumed.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        controller.resume();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        GPSMainActivity resumed = Robolectric.buildActivity(GPSMainActivity.class).setup().get();
        // A screen that stays resumed for 6 s loses the overlay on its timer alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, resumed.findViewById(R.id.app_gdt).getVisibility());
    }

    @Test
    public void shareSendsACaptureOfTheScreenWithTheMapSnapshot() {
        GPSMainActivity activity = openTracks();
        // Sharing must put a map snapshot in bmapViewMask, hide the mask again and offer an
        // ACTION_SEND chooser whose "image" extra is as wide as the window.
        activity.findViewById(R.id.iv_gps_share).performClick();
        ImageView mask = activity.findViewById(R.id.bmapViewMask);
        assertTrue(mask.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, mask.getVisibility());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.gps_title), send.getStringExtra(Intent.EXTRA_TEXT));
        android.graphics.Bitmap capture = send.getParcelableExtra("image");
        assertEquals(activity.getWindow().getDecorView().getWidth(), capture.getWidth());
    }

    @Test
    public void theApplicationSetsUpTheMapSdkBeforeAnyMapView() {
        // These hold only because the application set up the map SDK at start-up; GPSManager is
        // one shared instance.
        assertTrue(SDKInitializer.isInitialized());
        assertSame(GPSManager.getInstance(), GPSManager.getInstance());
        assertNotNull(new MapView(app).getMap());
    }

    @Test
    public void daysStepAcrossMonthAndYearEndsAndPointTimesRoundTrip() {
        assertEquals("2024-02-29", CommonUtil.getPreviousDayByDate("2024-03-01"));
        assertEquals("2023-12-31", CommonUtil.getPreviousDayByDate("2024-01-01"));
        assertEquals("2024-01-01", CommonUtil.getNextDayByDate("2023-12-31"));
        assertEquals("2023-03-01", CommonUtil.getNextDayByDate("2023-02-28"));

        // Rounded down to the second because the point format drops milliseconds, so the parsed
        // time can be no earlier than before.
        long before = new Date().getTime() / 1000 * 1000;
        String time = CommonUtil.getDateTimeOfNow();
        assertFalse(time.contains("-") || time.contains(","));
        long parsed = CommonUtil.convertToDateOfYMDHMS(time).getTime();
        assertTrue(parsed >= before && parsed <= new Date().getTime());
        assertTrue(CommonUtil.getDateTimeByNow().startsWith(today + " "));
    }
}
