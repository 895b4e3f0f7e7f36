/*
 * Records a walking track: step-count broadcasts that reach a nonzero multiple of ten trigger a
 * one-shot Baidu location fix, and each fix the listener accepts is added to a track string kept
 * in preferences and written to the step-location table. The broadcast receiver and the location
 * listener share currentStep, preStep and lastTime. A fix more than 30 seconds after the previous
 * recorded one, for another user, or with a lower step count starts a new track row; other fixes
 * extend the current row. After each recorded fix the client is scheduled to stop 30 seconds later
 * unless another recorded fix pushes that back.
 */
package com.brinoto.gps;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brinoto.common.CommonUtil;
import com.brinoto.common.Log;
import com.brinoto.common.NotificationUtil;
import com.brinoto.common.PreferenceManager;
import com.brinoto.db.StepLocationManager;
import com.brinoto.db.mode.DBStepLocation;

import java.util.Calendar;
import java.util.Date;

public class GPSService extends Service {

    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    private MyBroadcastReceiver receiver = new MyBroadcastReceiver();
    /**
     * Last step value, a nonzero multiple of STEP_INTERVAL, that asked for a fix; the listener
     * reads it when the fix arrives.
     */
    private int currentStep = 0;
    /**
     * Step of the last fix the listener accepted, used only to drop repeat fixes for the same
     * step; the listener's local preStep holds the persisted value instead.
     */
    private int preStep = 0;
    /**
     * Preference keys for the persisted step of the last recorded point, the track string, the row
     * id it is stored in, and the user it belongs to.
     */
    private String KEY_STEP = "key_track_step";
    private String KEY_DATA = "key_track_data";
    private String KEY_DB_ID = "key_db_id";
    private String KEY_PRE_USER_ID = "key_pre_user_id";
    /**
     * Wall-clock millis of the last recorded fix; starting at 0 makes the first fix after creation
     * always open a new track.
     */
    private long lastTime = 0;
    private Handler handler = new Handler();
    private GPSStopRunnable stopRunnable = new GPSStopRunnable();
    /**
     * 30 s, used both as the largest gap that still extends a track and as the delay before the
     * idle client is stopped.
     */
    private long timeInterval =  30 * 1000;
    /**
     * Only every tenth step asks for a location, for example steps 10, 20 and 30.
     */
    private long STEP_INTERVAL = 10;

    public GPSService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("---> onCreate");
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener( myListener );    //注册监听函数

        initLocation();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
        filter.addAction("com.brinoto.jyou.ACTION_LOCATION_CLIENT_START");
        filter.addAction("com.brinoto.jyou.ACTION_LOCATION_CLIENT_STOP");
        filter.addAction("com.brinoto.jyou.ACTION_LOCATION_REQUEST");
        registerReceiver(receiver, filter);
        // On Android 8.0 and later the service is promoted to the foreground with a persistent
        // notification so it can keep running.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForeground(10007, NotificationUtil.getForegroundNotification(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("---> onDestroy");
        // The receiver is unregistered first so no broadcast can restart the client after it is
        // stopped below, and the pending stop is cancelled.
        unregisterReceiver(receiver);
        handler.removeCallbacks(stopRunnable);
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
    }

    /**
     * Scan span 0 makes each start() or requestLocation() yield a single fix, so the service asks
     * once per step milestone instead of tracking continuously.
     */
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//0表示仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(false);//GPS有效时不按1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false);//不需要位置语义化结果
        option.setIsNeedLocationPoiList(false);//不需要POI结果
        option.setIgnoreKillProcess(false);//设置stop的时候是否杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("---> onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("---> onBind");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("---> onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d("---> onLowMemory,level:"+level);
    }

    /**
     * Stops the client once no recorded fix has rescheduled it within timeInterval; the next step
     * milestone starts it again.
     */
    class GPSStopRunnable implements Runnable{

        @Override
        public void run() {
            if(mLocationClient.isStarted()){
                mLocationClient.stop();
                Log.d("---> stop runnable try to stop gps location client");
            }
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA".equals(action)){
                // A missing extra reads as 0 and fails the check below; for example 20 requests a
                // fix while 25 does nothing.
                int step = intent.getIntExtra("data_value",0);
                if(step!=0 && (step% STEP_INTERVAL)==0){
                    ///push location
                    Log.d("---> request location , step"+step);
                    currentStep = step;
                    // start() on a stopped client produces the first fix by itself, while
                    // requestLocation() asks an already running client for another.
                    if(!mLocationClient.isStarted()) {
                        Log.d("---> start location");
                        mLocationClient.start();
                    }else{
                        mLocationClient.requestLocation();
                    }
                }
            }

            // This and the two actions below leave currentStep unchanged, so a fix they trigger is
            // only recorded if the current milestone has not been recorded yet.
            if("com.brinoto.jyou.ACTION_LOCATION_REQUEST".equals(action)){
                if(mLocationClient.isStarted()) {
                    Log.d("---> start location");
                    mLocationClient.requestLocation();
                }else{
                    mLocationClient.start();
                }
            }

            if("com.brinoto.jyou.ACTION_LOCATION_CLIENT_START".equals(action)){
                if(!mLocationClient.isStarted()) {
                    Log.d("---> start location");
                    mLocationClient.start();
                }
            }

            if("com.brinoto.jyou.ACTION_LOCATION_CLIENT_STOP".equals(action)){
                Log.d("---> stop location");
                if(mLocationClient.isStarted()) {
                    mLocationClient.stop();
                }
            }

        }
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location){
            Log.d("--->getRadius :"+location.getRadius()+", currentStep:"+currentStep);
            // Fixes from every trigger land here, so the milestone check is repeated; a fix for a
            // step already accepted (field preStep) is dropped, such as a second fix for step 20.
            if(currentStep>0 && (currentStep % STEP_INTERVAL)==0){
                if(currentStep==preStep)
                    return;
                // Marked before the user check, so a step dropped for lack of a user id is not
                // retried by a later fix.
                preStep = currentStep;
                ///保存到数据库
                String user_net_id = PreferenceManager.getInstance().getUserNetId();
                if(TextUtils.isEmpty(user_net_id))
                    return ;
                // This local hides the preStep field for the rest of the method and holds the
                // persisted step of the previous recorded point.
                int preStep = PreferenceManager.getInstance().getInt(KEY_STEP);//非休眠的上一次位置
                String preData = PreferenceManager.getInstance().getString(KEY_DATA);//非休眠的上一次位置
                long dbId = PreferenceManager.getInstance().getLong(KEY_DB_ID);//非休眠的上一次位置DBid
                String pre_user_net_id = PreferenceManager.getInstance().getString(KEY_PRE_USER_ID);//非休眠的上一次用户id

                String step_time = CommonUtil.getDateTimeOfNow();
                double bd_lat = location.getLatitude();//纬度，浮点数，范围为-90~90，负数表示南纬
                double bd_lng = location.getLongitude();//经度，浮点数，范围为-180~180，负数表示西经
                StringBuilder stringBuilder = new StringBuilder();

                boolean isNewUser = true;
                // A different user id is stored so later fixes for that user extend its own track.
                if(user_net_id.equals(pre_user_net_id)){
                    isNewUser = false;
                }else {
                    PreferenceManager.getInstance().saveString(KEY_PRE_USER_ID, user_net_id);
                }
                // A step count lower than the stored one means the counter restarted, for example
                // 10 after 40, so a new track is started.
                if(currentStep<preStep){
                    isNewUser = true;
                }

                Date currentDate = Calendar.getInstance().getTime();
                long currentTime = currentDate.getTime();
                // Gap test against the previous recorded fix: fixes at 0 s and 20 s extend one
                // track, and a fix at 55 s after that opens another.
                if(currentTime-lastTime>timeInterval){
                    preStep = 0;
                    isNewUser = true;
                }

                lastTime = Calendar.getInstance().getTime().getTime();

                // A new segment (after a gap, another user or a reset counter) starts the data
                // string as "time,step,lng,lat". Later fixes append "-time,step,lng,lat", giving
                // for example "t1,10,lng,lat-t2,20,lng,lat". Longitude comes before latitude.
                if(preStep==0 || isNewUser){
                    stringBuilder.append(step_time);stringBuilder.append(",");
                    stringBuilder.append(currentStep);stringBuilder.append(",");
                    stringBuilder.append(bd_lng);stringBuilder.append(",");
                    stringBuilder.append(bd_lat);
                    PreferenceManager.getInstance().saveInt(KEY_STEP, currentStep);
                    PreferenceManager.getInstance().saveString(KEY_DATA,stringBuilder.toString());
                }else{
                    stringBuilder.append(preData);stringBuilder.append("-");
                    stringBuilder.append(step_time);stringBuilder.append(",");
                    stringBuilder.append(currentStep);stringBuilder.append(",");
                    stringBuilder.append(bd_lng);stringBuilder.append(",");
                    stringBuilder.append(bd_lat);
                    PreferenceManager.getInstance().saveInt(KEY_STEP, currentStep);
                    PreferenceManager.getInstance().saveString(KEY_DATA,stringBuilder.toString());
                }

                ///数据开始，保存
                if(isNewUser || dbId == 0){
                    DBStepLocation stepLocation = new DBStepLocation();
                    stepLocation.data = stringBuilder.toString();
                    stepLocation.create_time = CommonUtil.getDateTimeByNow();
                    stepLocation.net_user_id = user_net_id;
                    long _id = StepLocationManager.saveStepLocation(stepLocation);
                    stepLocation._id = _id;

                    PreferenceManager.getInstance().saveLong(KEY_DB_ID, _id);
                    Log.d("--->save DBStepLocation :"+stepLocation.toString());
                }else{
                    ///update
                    StepLocationManager.updateStepLocation(dbId, CommonUtil.getDateTimeByNow(),stringBuilder.toString());
                    Log.d("--->update DBStepLocation:_id:"+dbId+", dataTime:"+ CommonUtil.getDateTimeByNow()+", data:"+stringBuilder.toString());
                }

                // Each recorded fix pushes the stop back by timeInterval, so the client stays
                // started while milestones keep arriving within 30 s.
                handler.removeCallbacks(stopRunnable);
                handler.postDelayed(stopRunnable, timeInterval);
            }

        }
    }

}
