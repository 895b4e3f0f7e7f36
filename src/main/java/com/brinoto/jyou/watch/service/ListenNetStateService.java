/*
 * A connectivity receiver, registered for the whole life of the service, acts on each broadcast
 * only while a network is up. If nothing is stored, it stops the service; otherwise it starts a
 * SendFeedbackThread. That thread's success message reaches a main-looper handler, which clears
 * the stored text and stops the service.
 */
package com.brinoto.jyou.watch.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brinoto.common.NotificationUtil;
import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.watch.thread.netThread.SendFeedbackThread;
import com.brinoto.jyou.watch.utils.NetConnection;

/**
 * Waits for a network, then sends the feedback kept under "feedback_content", clears it once the
 * server has taken it, and stops.
 */
public class ListenNetStateService extends Service {

    /**
     * Bound to the main looper, so the thread's message is handled on the main thread whichever
     * thread sends it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 1 clears the text; a failed send posts nothing, so the text stays
            // stored and the next connectivity broadcast sends it again.
            if (msg.what == 1) {// 发送成功
                PreferenceManager.getInstance().saveString("feedback_content", "");
                stopSelf();
            }
            return true;
        }
    });

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts also arrive when a network is lost; those are ignored.
            if (!NetConnection.isConnectionAvailable(context)) {
                return;
            }
            String content = PreferenceManager.getInstance().getString("feedback_content");
            // Nothing is left to send, so the service has no more work.
            if (TextUtils.isEmpty(content)) {
                stopSelf();
            } else {
                new SendFeedbackThread(handler, content).start();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the service goes to the foreground under id 10009, apart from
            // ApkUpdateService's 10008.
            startForeground(10009, NotificationUtil.getForegroundNotification(this));
        }
        // The connectivity broadcast is sticky, so a network that is already up is heard at once.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; stopSelf from the receiver or the handler ends
        // up here.
        unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
