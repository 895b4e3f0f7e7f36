/*
 * Shows a day's saved walking tracks on a Baidu map and in a list, behind a loading overlay that a
 * timer dismisses. onCreate wires the views, sets up a one-shot location client and starts a
 * handler loop that steps a progress bar; when the loop ends, next() and the canJump flag (also
 * set by onResume and onPause) decide when the overlay is hidden. Each resume and each day change
 * runs DataLoadAsyncTask, which reads that day's records, parses their point strings and hands
 * them to RecordAdapter. Tapping a row draws that track with start and end markers. The share icon
 * copies a map snapshot into a mask view before the window is captured and shared.
 */
package com.brinoto.gps;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.brinoto.common.CommonUtil;
import com.brinoto.common.Log;
import com.brinoto.common.PreferenceManager;
import com.brinoto.db.StepLocationManager;
import com.brinoto.db.mode.DBStepLocation;
import com.brinoto.gps.mode.StepLocation;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class GPSMainActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * MapView 是地图主控件
     */
    private MapView mMapView;

    /**
     * Holds a map snapshot laid over the map while sharing; every share callback hides it again.
     */
    private ImageView mMapViewMask;
    /**
     * 用于显示步行轨迹列表
     */
    private ListView gpsRecordList;
    /**
     * 显示日期
     */
    private TextView sportRecordTime;
    /**
     * 步行轨迹列表适配器
     */
    private RecordAdapter recordAdapter;
    /**
     * Created in onCreate, started in each onResume and stopped after the first fix in
     * MyLocationListener, so each resume yields one location update.
     */
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();

    /**
     * Two decimals with at least one integer digit: 1234.5 prints "1234.50" and 0.456 prints
     * "0.46".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_gpsmain);
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);

        mMapViewMask = (ImageView) findViewById(R.id.bmapViewMask);

        gpsRecordList = (ListView) findViewById(R.id.gpsRecordList);

        sportRecordTime = (TextView) findViewById(R.id.sport_record_time);

        recordAdapter = new RecordAdapter(this);

        // The day shown starts at today, so the next-day arrow starts disabled and grey.
        sportRecordTime.setText(CommonUtil.getThisYearOfToDay());

        findViewById(R.id.arrow_next).setEnabled(false);

        findViewById(R.id.iv_gps_share).setOnClickListener(this);
        ((Button) findViewById(R.id.arrow_next)).setTextColor(Color.GRAY);
        gpsRecordList.setOnItemClickListener(this);
        //设置空listview显示的内容
        gpsRecordList.setEmptyView(findViewById(R.id.empty_text));

        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        //注册监听函数

        // 开启定位图层
        mMapView.getMap().setMyLocationEnabled(true);

        // Must come after the client is created, since it sets options on mLocationClient.
        initLocation();

        //设置splashHoldler显示
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The max is 10 and the loop below advances once per 500 ms, running 11 times in about 5.5
        // seconds before calling next().
        progressBar.setMax(10);

        progressTips = (TextView) findViewById(R.id.progress_tips);
        progress = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Tips change on even progress values 0, 2, 4, 6 and 8. In the run that starts at
                // 10, progress becomes 11, the repost is skipped and the else branch ends the
                // loop.
                if (progress==0) {
                    progressTips.setText(R.string.gps_load_text_0);
                }
                if (progress==2) {
                    progressTips.setText(R.string.gps_load_text_2);
                }
                if (progress==4) {
                    progressTips.setText(R.string.gps_load_text_4);
                }
                if (progress==6) {
                    progressTips.setText(R.string.gps_load_text_6);
                }
                if (progress == 8) {
                    progressTips.setText(R.string.gps_load_text_8);
                }
                progress++;
                progressBar.setProgress(progress);
                if (progress <= 10) {
                    handler.postDelayed(this, 500);
                } else {
                    Log.d("---> Runnable finish !");
                    try {
                        // Waits up to one second for the single permit, then calls next() whether
                        // or not the permit was obtained.
                        semaphore.tryAcquire(1000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                    }
                    next();
                    semaphore.release();
                }
            }
        }, 500);


        String [] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // Request code 1000 identifies this permission request.
        ActivityCompat.requestPermissions(this, permissions, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No fix, splash step or other posted work may reach the views once they are gone.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        handler.removeCallbacksAndMessages(null);
        mMapView.getMap().setMyLocationEnabled(false);
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activity 恢复，同时恢复地图控件
        mMapView.onResume();
        // Reloads the day currently shown, so records stored while away appear.
        new DataLoadAsyncTask().execute(sportRecordTime.getText().toString());

        mLocationClient.start();

        // canJump is true here only if next() ran while paused, because onPause clears it; that
        // means the loop finished in the background, so this call hides the overlay. Otherwise
        // canJump is just armed so that the loop's end hides the overlay itself.
        if(canJump){
            next();
        }
        canJump = true;
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // activity 暂停，同时暂停地图控件
        mMapView.onPause();
        // With the flag cleared, a loop that ends while paused only arms canJump, and the hide is
        // left to the next onResume.
        canJump = false;
        MobclickAgent.onPause(this);
    }

    /**
     * 设置状态栏颜色
     */
    private void setStatusBarColor() {
        // Status bar colouring needs API 21; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue_light));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 点击"前一天"按钮，读取前一天的步行数据
     * @param v
     */
    public void getPreviousDay(View v) {
        // Stepping back always leaves a later day to return to, so the next-day arrow is enabled.
        String theDate = CommonUtil.getPreviousDayByDate(sportRecordTime.getText().toString());
        findViewById(R.id.arrow_next).setEnabled(true);
        ((Button) findViewById(R.id.arrow_next)).setTextColor(Color.WHITE);
        sportRecordTime.setText(theDate);
        new DataLoadAsyncTask().execute(theDate);
    }

    /**
     * 点击"后一天"按钮，读取后一天的步行数据
     * @param v
     */
    public void getNextDay(View v) {
        String theDate = CommonUtil.getNextDayByDate(sportRecordTime.getText().toString());
        // Stepping forward from yesterday lands on today's string and disables the arrow again, so
        // no future day can be chosen.
        if (theDate.equals(CommonUtil.getThisYearOfToDay())) {
            findViewById(R.id.arrow_next).setEnabled(false);
            ((Button) findViewById(R.id.arrow_next)).setTextColor(Color.GRAY);
        }
        sportRecordTime.setText(theDate);
        new DataLoadAsyncTask().execute(theDate);
    }

    /**
     * 返回按钮
     * @param v
     */
    public void onExit(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Turns off the current-location layer before the map is cleared and the chosen track is
        // drawn.
        mMapView.getMap().setMyLocationEnabled(false);

        // Every record comes from DataLoadAsyncTask with at least MIN_POINTS points, so get(0) and
        // the last index below are valid.
        StepLocation record = recordAdapter.getData().get(i);
        // Each stored point becomes a polyline vertex in recorded order.
        List<LatLng> points = new ArrayList<LatLng>();
        for (StepLocation.Location location : record.getList()) {
            points.add(new LatLng(location.lat, location.lng));
        }

        // Built before the map is cleared below; clearing removes any earlier track, label and
        // markers, so only one record is shown.
        OverlayOptions ooPolyline = new PolylineOptions().points(points).width(5).color(0xFF33B5E5);

        // 清除步行轨迹
        mMapView.getMap().clear();

        // 画步行轨迹
        mMapView.getMap().addOverlay(ooPolyline);

        // The calorie label sits on the first point, the same spot as the start marker, and shows
        // the label string followed by the value, e.g. 12.345 becomes "12.35" under df's rounding.
        LatLng pointCalories = new LatLng(record.getList().get(0).lat, record.getList().get(0).lng);
        String strCalories = getString(R.string.gps_calories_text);
        strCalories += df.format(record.getKCalories());
        // textOption 标签文字类，用于绘制文字覆盖物
        OverlayOptions textOption = new TextOptions().
                bgColor(0xAB000000).
                fontSize(24).
                fontColor(Color.MAGENTA).
                text(strCalories).
                rotate(0).
                position(pointCalories);
        // 绘制卡路里
        mMapView.getMap().addOverlay(textOption);

        LatLng pointStart = new LatLng(record.getList().get(0).lat, record.getList().get(0).lng);
        BitmapDescriptor bitmapStart = BitmapDescriptorFactory.fromResource(R.drawable.start);
        MarkerOptions startOptions = new MarkerOptions().position(pointStart).icon(bitmapStart);


        // 设置起点坐标
        mMapView.getMap().addOverlay(startOptions);

        // The last index is size - 1, so a 10-point track ends at index 9.
        LatLng pointEnd = new LatLng(record.getList().get(record.getList().size() - 1).lat, record.getList().get(record.getList().size() - 1).lng);
        BitmapDescriptor bitmapEnd = BitmapDescriptorFactory.fromResource(R.drawable.end);
        MarkerOptions endOptions = new MarkerOptions().position(pointEnd).icon(bitmapEnd);

        // 画终点坐标
        mMapView.getMap().addOverlay(endOptions);

        // Centres on the track's start at zoom 18, the same level used for the live location.
        LatLng ll = new LatLng(record.getList().get(0).lat, record.getList().get(0).lng);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(18.0f);
        mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

    }

    /**
     * 初始化百度地图参数
     */
    private void initLocation() {

        // With a scan span of 0, each start() requests a single fix. MyLocationListener also stops
        // the client, and onResume starts it again.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        //设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");
        //设置返回的定位结果坐标系
        option.setScanSpan(0);
        //0即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);
        //设置是否需要地址信息
        option.setOpenGps(true);
        //设置是否使用gps
        option.setLocationNotify(false);
        //设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false);
        //设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(false);
        //设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        //定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
        option.SetIgnoreCacheException(false);
        //设置是否收集CRASH信息
        option.setEnableSimulateGps(false);
        //设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
    }

    /**
     * Query and parsing run off the UI thread. The input is the date string as shown in
     * sportRecordTime, and onPostExecute hands the result to the adapter.
     */
    class DataLoadAsyncTask extends AsyncTask<String, Void, List<StepLocation>> {
        @Override
        protected List<StepLocation> doInBackground(String... theDate) {
            List<StepLocation> records = new ArrayList<StepLocation>();
            String netId = PreferenceManager.getInstance().getUserNetId();
            // Without a stored user id no query runs, and the empty list shows the list's empty
            // view.
            if (TextUtils.isEmpty(netId)) {
                return records;
            }
            // Covers the whole day by appending " 00:00:00" and " 23:59:59" to the date string.
            List<DBStepLocation> recordsFromDB = StepLocationManager.findStepLocationByDate(netId, theDate[0] + " 00:00:00", theDate[0] + " 23:59:59");

            for (DBStepLocation data : recordsFromDB) {
                StepLocation record = new StepLocation();
                // Points are separated by "-". Each point holds time, steps, longitude and
                // latitude separated by ",", e.g. "t1,100,lng1,lat1-t2,160,lng2,lat2" gives two
                // points.
                String[] locations = data.data.split("-");

                List<StepLocation.Location> locationList = new ArrayList<StepLocation.Location>();

                StepLocation.Location first = null;
                StepLocation.Location last = null;
                try {
                    // A record with fewer than MIN_POINTS points is skipped, so the tracks shown are
                    // never empty.
                    if (locations.length<MIN_POINTS){
                        // Inside the try, continue still moves straight to the next record.
                        continue;
                    }
                    for (int i = 0; i < locations.length; ++i) {
                        String[] location = locations[i].split(",");
                        String time = location[0];  //时间
                        // A non-numeric step or coordinate throws NumberFormatException, caught
                        // below; that drops this whole record and keeps the others.
                        int step = Integer.parseInt(location[1]);   //步数
                        double lng = Double.parseDouble(location[2]);   //经度
                        double lat = Double.parseDouble(location[3]);   //纬度

                        StepLocation.Location mLocation = new StepLocation.Location();
                        mLocation.time = time;
                        mLocation.step = step;
                        mLocation.lng = lng;
                        mLocation.lat = lat;
                        locationList.add(mLocation);

                        if (i == 0) {
                            first = mLocation;
                        }

                        if (i == locations.length - 1) {
                            last = mLocation;
                        }
                    }

                    if (first == null || last == null) {
                        continue;
                    }

                    // Duration is the last time minus the first, in milliseconds from
                    // Date.getTime().
                    record.setTimeInterval(CommonUtil.convertToDateOfYMDHMS(last.time).getTime()-CommonUtil.convertToDateOfYMDHMS(first.time).getTime());
                    // Steps are the difference of the end and start counts: 100 at the first point
                    // and 1300 at the last give 1200.
                    record.setStep(last.step-first.step);
                    record.setList(locationList);

                    records.add(record);
                } catch (NumberFormatException e) {
                }
            }

            return records;
        }

        @Override
        protected void onPostExecute(List<StepLocation> stepLocations) {
            // setData does not notify the list, so setAdapter re-attaches the adapter and makes
            // the ListView read the new count and rows.
            recordAdapter.setData(stepLocations);
            gpsRecordList.setAdapter(recordAdapter);
        }
    }


    /**
     * 获取我的位置，并且在百度地图上标出
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Stopping on the first fix limits it to one update per start(); onResume starts it
            // again.
            mLocationClient.stop();
            Log.d("--->getRadius :" + location.getRadius());
            // Accuracy and direction are fixed values; only latitude and longitude come from the
            // fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(30)
                            // 方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mMapView.getMap().setMyLocationData(locData);
            //设置自定义图标
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.current);
            // NORMAL mode with false draws the custom icon without a direction arrow and without
            // following the user.
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, mCurrentMarker);
            mMapView.getMap().setMyLocationConfigeration(config);

            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the loading overlay is visible every key is consumed, Back included, so the
        // overlay cannot be left early.
        if (findViewById(R.id.app_gdt).getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private TextView progressTips;
    private ProgressBar progressBar;

    private int progress = 0;

    private Handler handler = new Handler();
    private ImageView splashHolder;
    /**
     * Shared by next(), onResume and onPause to decide whether the overlay may be hidden.
     */
    public boolean canJump = false;

    private long millisUntilFinished = 0;
    /**
     * Fair and holding one permit; only the loop's end takes it around next().
     */
    private Semaphore semaphore = new Semaphore(1, true);


    private void doJump() {
        // Hides the loading overlay, then colours the status bar.
        findViewById(R.id.app_gdt).setVisibility(View.GONE);
        setStatusBarColor();
    }

    private void next() {
        // A call with canJump false only arms it, and a call with it true hides the overlay.
        // Because onResume also sets it true, the loop ending after the first resume hides the
        // overlay directly.
        if (canJump) {
            doJump();
        } else {
            canJump = true;
        }
    }

    /**
     * DataLoadAsyncTask skips records with fewer than 10 points, and onItemClick relies on that.
     */
    private int MIN_POINTS = 10;

    @Override
    public void onClick(View view) {
        // Only the share icon registers this listener, so any click here starts a share once the
        // map delivers its snapshot.
        mMapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // The map picture goes into the mask before shareText captures the window, so the
                // shared image shows the map through the mask.
                mMapViewMask.setVisibility(View.VISIBLE);
                mMapViewMask.setImageBitmap(bitmap);
                Log.d("--->snapshot~");
                shareText();
            }
        });

    }

    private void shareText() {
        // Captures the whole decor view, so the header, list and mask are all in the shared image.
        Bitmap bmp = CommonUtil.getShareBitmap(this.getWindow().getDecorView());

        UMImage image = new UMImage(this, bmp);

        // Offers four platforms, sharing the GPS title text together with the captured image.
        new ShareAction(this).
                withText(getString(R.string.gps_title)). //分享内容
                withMedia(image). //分享图片
                setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).
                setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // Every callback hides the mask, so the live map shows again whatever the
                        // outcome.
                        mMapViewMask.setVisibility(View.GONE);
                        Log.d("---> onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.d("---> onResult");
                        mMapViewMask.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.d("---> onError,error:" + throwable.getMessage());
                        mMapViewMask.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        mMapViewMask.setVisibility(View.GONE);
                        Log.d("---> onCancel");
                    }
                }).
                open();
    }
}
