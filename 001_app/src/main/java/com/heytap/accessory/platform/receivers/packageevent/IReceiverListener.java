package com.heytap.accessory.platform.receivers.packageevent;

import android.content.Context;
import android.content.Intent;

/**
 * 监听广播时接收广播的事件
 */
public interface IReceiverListener {
    /**
     * 广播接收事件
     */
    void onReceive(Context context, Intent intent);
}
