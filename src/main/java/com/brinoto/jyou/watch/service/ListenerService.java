/*
 * An empty notification listener in which every callback keeps the inherited default behavior.
 */
package com.brinoto.jyou.watch.service;

import android.annotation.SuppressLint;
import android.service.notification.NotificationListenerService;

@SuppressLint("OverrideAbstract")
public class ListenerService extends NotificationListenerService {

}
