/*
 * A service that decides on creation whether this app may run. When FeatureSupport reports a
 * system install, it starts the persistent service from the main process, then ScanService and
 * FrameworkService when each feature is supported. Otherwise it disables the package and kills its
 * own process. Binding returns a plain Binder that has no methods.
 */
package com.heytap.accessory;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import com.heytap.accessory.discovery.scan.ScanService;
import com.heytap.accessory.persistent.service.InterconnectionPersistentService;
import com.heytap.accessory.platform.services.FrameworkService;

import k1.FeatureSupport;
import applog.AppLog;
import x3.ProcessUtils;

public class OplusAppServicesManagerClient extends Service {
    private static final String TAG = "CASMC";
    /**
     * A bare Binder returned from onBind; it lets clients hold a connection but defines no
     * transactions.
     */
    private IBinder binder = new Binder();

    private void disableAndKillProcess() {
        try {
            // Flags of 0 leave out DONT_KILL_APP, and the explicit killProcess below ends this
            // process in either case.
            getPackageManager().setApplicationEnabledSetting(getPackageName(),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isMainProcess(Context context) {
        // Android names an app's main process after its package by default, so a match identifies
        // the main process.
        String processName = ProcessUtils.getProcessName(this, Process.myPid());
        return TextUtils.equals(context.getPackageName(), processName);
    }

    private void startFeatureServices(Context context) {
        if (context == null) {
            AppLog.error(TAG, "context is null");
            return;
        }
        // The persistent service is started first, and only from the main process.
        startPersistentService();
        if (FeatureSupport.getInstance().isScanSupported()) {
            context.startService(new Intent(context, ScanService.class));
        } else {
            AppLog.info(TAG, "FD not support.");
        }
        if (FeatureSupport.getInstance().isFrameworkSupported()) {
            Intent intent = new Intent(context, FrameworkService.class);
            // When FrameworkService reports that a register intent was already sent, this extra
            // asks it to register the agent again.
            if (FrameworkService.isRegisterIntentSent()) {
                AppLog.info(TAG, "FrameworkService has start before, agent should register again");
                intent.putExtra("needRegisterAgentAgain", true);
            }
            context.startService(intent);
        } else {
            AppLog.info(TAG, "FS not support.");
        }
    }

    private void startPersistentService() {
        if (isMainProcess(this)) {
            startService(new Intent(this, InterconnectionPersistentService.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.debug(TAG, "onBind");
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only a system install starts the feature services; every other install takes the
        // disable-and-kill path below.
        if (FeatureSupport.getInstance().isSystem()) {
            AppLog.info(TAG, "onCreate, system");
            startFeatureServices(this);
            return;
        }
        AppLog.info(TAG, "onCreate, non system");
        disableAndKillProcess();
    }

    @Override
    public void onDestroy() {
        AppLog.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debug(TAG, "onStartCommand");
        // The restart policy is the one the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.debug(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
