/*
 * Keeps a binding to an external service in step with one global system setting. start binds the
 * service if the setting is nonzero and then registers for changes to that setting. onChange binds
 * the service when the setting is nonzero and unbinds it when the setting is zero. The single
 * instance serves as both the content observer and the ServiceConnection, so unbindService
 * releases the binding that bindService made. The connection callbacks only log.
 */
package com.heytap.accessory.platform.observers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;

import e8.Analytics;

import applog.AppLog;

import util.AppContext;

/**
 * 监听电视视频通话设置，并据此绑定或解绑协同服务
 */
public class OpSynergyObserver extends ContentObserver implements ServiceConnection {
    private static final String TAG = "OpSynergyObserver";
    private static final String SETTING_SUPPORT_TV_VIDEO_CALL = "com.oplusos.tv.video.calling";
    /**
     * onChange compares against this URI to ignore other notifications.
     */
    private static final Uri URI_TV_VIDEO_SETTINGS = Settings.Global.getUriFor(SETTING_SUPPORT_TV_VIDEO_CALL);
    private static final String PACKAGE_NAME_OP_SYNERGY = "com.oplus.linker";
    private static final String SERVICE_ACTION_OP_SYNERGY = "com.oplus.linker.action.oaf_start_linker";

    private OpSynergyObserver() {
        // No handler is given, so onChange runs on whatever thread delivers the notification.
        super(null);
    }

    private static volatile OpSynergyObserver instance = null;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads once the lock is released.
     */
    public static OpSynergyObserver getInstance() {
        if (instance == null) {
            synchronized (OpSynergyObserver.class) {
                if (instance == null) {
                    instance = new OpSynergyObserver();
                }
            }
        }
        return instance;
    }

    @Override
    public void onChange(final boolean selfChange, final Uri uri) {
        if (!URI_TV_VIDEO_SETTINGS.equals(uri)) {
            return;
        }
        AppLog.debug(TAG, "onChange");
        // The setting is read again here instead of trusting the notification, so the latest value
        // decides between binding and unbinding.
        if (isTvVideoCallSupported()) {
            bindService();
        } else {
            unBindService();
        }
    }

    public void start() {
        if (isTvVideoCallSupported()) {
            bindService();
        }
        // Registration happens after the initial bind. Passing false limits notifications to this
        // exact URI.
        AppContext.get().getContentResolver().registerContentObserver(URI_TV_VIDEO_SETTINGS, false, this);
    }

    private boolean isTvVideoCallSupported() {
        // A missing setting reads as 0, which counts as unsupported.
        int value = Settings.Global.getInt(AppContext.get().getContentResolver(),
                SETTING_SUPPORT_TV_VIDEO_CALL, 0);
        return value != 0;
    }

    private void bindService() {
        try {
            Intent intent = new Intent(SERVICE_ACTION_OP_SYNERGY);
            // Naming the package makes the intent explicit, as Android requires for bindService.
            intent.setPackage(PACKAGE_NAME_OP_SYNERGY);
            // BIND_AUTO_CREATE starts the service if it isn't running. Failures such as a
            // SecurityException are caught below.
            AppContext.get().bindService(intent, this, Context.BIND_AUTO_CREATE);
            Analytics.notifyPackage(AppContext.get(), PACKAGE_NAME_OP_SYNERGY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unBindService() {
        try {
            // Throws IllegalArgumentException when nothing is bound, for example when the setting
            // is switched off before any bind. The catch absorbs it.
            AppContext.get().unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        // The binder is not kept. The connection exists only to hold the binding.
        AppLog.debug(TAG, "onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        AppLog.debug(TAG, "onServiceDisconnected");
    }
}
