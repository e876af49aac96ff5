/*
 * Static entry points that wire split (dynamic module) support into a host application's
 * lifecycle. onAttachBaseContext has to run first. It stores the configuration on the shared
 * OmsInitializer singleton and marks the app's package process as a work process. It then either
 * copies the download, update and install settings (work processes) or records the splits bound to
 * the current process. onApplicationCreate reads that shared state: work processes create the
 * install manager and may queue startup tasks, while other processes batch-load their bound
 * splits. The other methods query class loaders and versions, schedule cloud downloads, pass
 * resources to the loader and unload a split.
 */
package com.oplus.oms.split.core;

import app.codec.CommonUtils;
import app.common.AppUtils;
import app.common.CommonHelper;
import app.log2.ClassLoaderUtils;
import app.log2.OmsLog;
import app.log2.ProcessChecker;
import app.security.SplitSessionHolder;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.ArraySet;

import splitinfo.SplitInfo;
import splitinfo.SplitInfoRegistry;

import appcontext.ContextHolder;
import appcontext.ContextProvider;
import logsink.OmsLogSink;
import initializer.OmsInitializer;
import installapi.AdvertiserHandle;

import com.oplus.oms.split.common.ProcessInfoData;
import com.oplus.oms.split.common.SplitInfoData;
import com.oplus.oms.split.common.SplitProcessUtils;
import com.oplus.oms.split.splitdownload.DownloadRequest;
import com.oplus.oms.split.splitdownload.DownloadUtil;
import com.oplus.oms.split.splitdownload.Downloader;
import com.oplus.oms.split.splitdownload.ISplitUpdateManager;
import com.oplus.oms.split.splitinstall.SplitInstallConfig;
import com.oplus.oms.split.splitinstall.SplitInstallManagerImpl;
import com.oplus.oms.split.splitinstall.SplitTaskExecutor;
import com.oplus.oms.split.splitinstall.StartUpInstallTask;
import com.oplus.oms.split.splitinstall.StartUpQueryTask;
import com.oplus.oms.split.splitload.AbilityCheckContinuation;
import com.oplus.oms.split.splitload.SplitBroadcastReceiver;
import com.oplus.oms.split.splitload.SplitLoadManager;
import com.oplus.oms.split.splitload.SplitLoadManagerService;

import dalvik.system.PathClassLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The separation interface is used to control subcontracting, load subcontracting, obtain subcontracting information, and
 * set subcontracting configuration information.
 */
public class Oms {

    public static void onAttachBaseContext(Context context, SplitConfiguration configuration) {
        OmsInitializer initializer = OmsInitializer.Holder.INSTANCE;
        // The flag is set before any other work, so later calls return at once, and an exception
        // further down still blocks any retry in this process.
        if (initializer.attached) {
            return;
        }
        initializer.attached = true;
        ClassLoader classLoader = context.getClassLoader();
        // Only a PathClassLoader is recorded; any other loader type leaves the shared field as it
        // was.
        if (classLoader instanceof PathClassLoader) {
            ClassLoaderUtils.pathClassLoader = classLoader;
        }
        // A null configuration is replaced by builder defaults, so the stored config is never null
        // once this method has passed this point.
        if (configuration == null) {
            configuration = SplitConfiguration.newBuilder().build();
        }
        initializer.config = configuration;
        OmsLog.sink = new OmsLogSink();
        ContextProvider contextProvider = new ContextProvider(context);
        // compareAndSet keeps whichever provider was stored first, so a provider set earlier is
        // not replaced.
        ContextHolder.REFERENCE.compareAndSet(null, contextProvider);
        String currentProcess = ProcessChecker.getCurrentProcessName(context);
        String packageName = context.getPackageName();
        // A null list from the configuration becomes an empty list before the package name is
        // added below.
        if ((initializer.workProcesses = configuration.getWorkProcesses()) == null) {
            initializer.workProcesses = new ArrayList<>();
        }
        // the main process always counts as a work process
        initializer.workProcesses.add(packageName);
        OmsLog.debug("OMSInitializer",
                "onAttachBaseContext - currentProcess = " + currentProcess + " , workProcessList = "
                        + initializer.workProcesses.toString());
        // Work processes take the full setup. Any other process is set up only if it hosts at
        // least one split.
        if (initializer.workProcesses.contains(currentProcess)) {
            initializer.downloader = configuration.getDownloader();
            initializer.updateManager = configuration.getUpdateManager();
            initializer.queryStartUp = configuration.getQueryStartUp();
            initializer.confirmActivity = configuration.getConfirmActivityName();
            int splitLoadMode = configuration.getSplitLoadMode();
            // The mode is only checked and logged here; this method neither stores nor replaces
            // it.
            if (splitLoadMode != 1 && splitLoadMode != 2) {
                OmsLog.warn("SplitLoadStrategy",
                        "splitLoadMode is " + splitLoadMode + ", the setting parameter is wrong. take the default 1");
            }
            AppUtils.setNetworkType(configuration.getNetWorkingType());
            int updateTimeByHours = configuration.getUpdateTimeByHours();
            // A negative value falls back to 72, so -5 becomes 72, while 0 or 24 is kept as given.
            if (updateTimeByHours >= 0) {
                AppUtils.presetValue = updateTimeByHours;
            } else {
                OmsLog.warn("NetworkUtil",
                        "UpdateTimeByHours is setting " + updateTimeByHours
                                + ", the setting parameter is wrong. take the default 72");
                AppUtils.presetValue = 72;
            }
            SplitInstallConfig installConfig = SplitInstallConfig.InstanceHolder.INSTANCE;
            installConfig.localFirst = configuration.getLocalFirst();
            installConfig.provider = configuration.getCustomProvider();
            OmsInitializer.initialize(context, configuration, currentProcess);
        } else {
            // A null or empty set means no split is bound here; initialize is then skipped and
            // splitInfoDataSet is left untouched.
            Set<SplitInfoData> splitInfoDataFromProcess = SplitProcessUtils.getSplitInfoDataFromProcess(currentProcess);
            if (splitInfoDataFromProcess != null && !splitInfoDataFromProcess.isEmpty()) {
                OmsInitializer.initialize(context, configuration, currentProcess);
                // Stored after initialize so that onApplicationCreate can later build load intents
                // for these splits.
                initializer.splitInfoDataSet = splitInfoDataFromProcess;
            } else {
                OmsLog.warn("OMSInitializer",
                        "the current process: + " + currentProcess + " get the splitInfoData is empty");
            }
        }
    }

    public static ClassLoader getSplitClassLoader(String splitName) {
        return AbilityCheckContinuation.getInstance().getClassLoader(splitName);
    }

    public static int getSplitVersionCode(Context context, String splitName) {
        return CommonUtils.getSplitInstallVersion(context, splitName);
    }

    public static void setNetworkStrategy(int networkType) {
        AppUtils.setNetworkType(networkType);
    }

    /**
     * Sub-load initialization entrance, the host uses Application   the onCreate() method is executed through the lifecycle
     *
     * @param application current application object
     */
    public static void onApplicationCreate(Application application) {
        OmsInitializer initializer = OmsInitializer.Holder.INSTANCE;
        // Guarded like onAttachBaseContext, so any repeated lifecycle callback is logged and
        // ignored.
        if (initializer.applicationCreated) {
            OmsLog.warn("OMSInitializer", "onApplicationCreate already called, ignore");
            return;
        }
        initializer.applicationCreated = true;
        String currentProcess = ProcessChecker.getCurrentProcessName(application);
        // The list is still null if onAttachBaseContext never ran; an empty list then sends every
        // process down the split-loading path below.
        if (initializer.workProcesses == null) {
            initializer.workProcesses = new ArrayList<>();
        }
        if (initializer.workProcesses.contains(currentProcess)) {
            Downloader downloader = initializer.downloader;
            ISplitUpdateManager updateManager = initializer.updateManager;
            Class confirmActivity = initializer.confirmActivity;
            AtomicReference<AdvertiserHandle> installManagerRef = SplitInstallManagerImpl.INSTANCE_REF;
            // The install manager is created only when the shared reference is empty, so an
            // instance set earlier is kept.
            if (installManagerRef.get() == null) {
                installManagerRef.set(new SplitInstallManagerImpl(application, new SplitSessionHolder(application),
                        downloader, updateManager, confirmActivity));
            }
            // Both startup tasks run on the shared task executor's pool instead of this thread, so
            // application creation is not blocked by them.
            if (initializer.queryStartUp) {
                SplitTaskExecutor taskExecutor = SplitTaskExecutor.Holder.INSTANCE;
                ISplitUpdateManager startUpUpdateManager = initializer.updateManager;
                ThreadPoolExecutor executor = taskExecutor.executor;
                executor.execute(new StartUpInstallTask(application, null));
                executor.execute(new StartUpQueryTask(application, startUpUpdateManager, null));
            }
            return;
        }
        // split process: load the splits bound to this process
        Set<SplitInfoData> splitInfoDataSet = initializer.splitInfoDataSet;
        // Returns quietly when the load manager service was never created, so nothing is loaded in
        // this process.
        if (!SplitLoadManagerService.hasInstance()) {
            OmsLog.warn("SplitManagerExt", "SplitLoadManagerImpl has not initialization");
            return;
        }
        SplitLoadManager loadManager = SplitLoadManagerService.getInstance();
        if (loadManager == null) {
            OmsLog.warn("SplitManagerExt", "splitLoadManager null");
            return;
        }
        List<Intent> intents = new ArrayList<>();
        for (SplitInfoData data : splitInfoDataSet) {
            String splitName = data.getSplitName();
            SplitInfo splitInfo = SplitInfoRegistry.Holder.INSTANCE.getSplitInfo(application, splitName);
            Intent intent;
            // A split with no registry entry, or one for which no load intent is returned, is
            // skipped, so only non-null intents reach the batch.
            if (splitInfo == null) {
                intent = null;
            } else {
                intent = SplitLoadManagerService.getLoadIntent(application, splitInfo);
            }
            if (intent == null) {
                continue;
            }
            OmsLog.info("SplitManagerExt", data.getSplitName() + " need to loadNow");
            intents.add(intent);
        }
        // Intents are loaded together in a single loadSplits call; with none collected only a log
        // line is written.
        if (intents.isEmpty()) {
            OmsLog.info("SplitManagerExt", "all splits has loaded");
        } else {
            loadManager.loadSplits(intents, new CommonHelper());
        }
    }

    /**
     * @param resources current application resources
     */
    public static void onApplicationGetResources(Resources resources) {
        // Does nothing until the load manager service exists or when no resources are passed.
        if (SplitLoadManagerService.hasInstance() && resources != null) {
            SplitLoadManagerService.getInstance().loadResources(resources);
        }
    }

    /***
     * Scheduled download plugin interface
     * @param context   Context
     * @param splitNames List<String>, which indicates the names of the plug-ins to be downloaded.
     * @return whether the cloud version query was started
     */
    public static boolean scheduledDownload(Context context, List<String> splitNames) {
        // Returns false without any query for a null context, a null list or an empty list.
        if (context == null || splitNames == null || splitNames.size() == 0) {
            OmsLog.warn("SplitManagerExt", "scheduledDownload context is null or splitNames is null");
            return false;
        }
        List<DownloadRequest> downloadRequests = DownloadUtil.buildDownloadRequests(context, splitNames);
        // False also when none of the names yields a download request.
        if (downloadRequests == null || downloadRequests.size() == 0) {
            OmsLog.warn("SplitManagerExt", "There are no plugins that need to be downloaded from the cloud");
            return false;
        }
        // The update manager is read from the stored configuration, so onAttachBaseContext must
        // have stored one first.
        ISplitUpdateManager updateManager = OmsInitializer.Holder.INSTANCE.config.getUpdateManager();
        if (updateManager != null) {
            // The result of the cloud version query is passed back unchanged as this method's
            // return value.
            return updateManager.queryVersionFromCloud(context, downloadRequests, true);
        }
        OmsLog.warn("SplitManagerExt", "the downloader is null. it can not execute scheduledDownload");
        return false;
    }

    /**
     * unload process
     *
     * @param context       context
     * @param destSplitName Split Name
     */
    public static void unloadSplit(Context context, String destSplitName) {
        // Null input only logs a warning; nothing is killed or broadcast.
        if (context == null || destSplitName == null) {
            OmsLog.warn("SplitManagerExt", "unloadSplit context is null or splitNames is null");
            return;
        }
        // 1. unload process
        List<ProcessInfoData> subProcessInfoData = SplitProcessUtils.getSubProcessInfoData(destSplitName);
        if (subProcessInfoData != null && !subProcessInfoData.isEmpty()) {
            // The set removes duplicate process names, so two entries for the same process give
            // one kill check.
            ArraySet<String> processNameSet = new ArraySet<>(subProcessInfoData.size());
            for (ProcessInfoData processInfoData : subProcessInfoData) {
                processNameSet.add(processInfoData.getProcessName());
            }
            // The joined names are used only in the warning below.
            final String processes = TextUtils.join(",", processNameSet);
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (processInfos != null && !processInfos.isEmpty()) {
                // Each running process whose name matches any bound process name is killed by its
                // pid.
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    for (String s : processNameSet) {
                        if (TextUtils.equals(s, info.processName)) {
                            android.os.Process.killProcess(info.pid);
                            OmsLog.debug("Split:ProcessUtil", "kill process %s:%d", info.processName, info.pid);
                        }
                    }
                }
            } else {
                OmsLog.warn("Split:ProcessUtil", "killProcess get empty getRunningAppProcesses: %s", processes);
            }
        }
        // 2. unload split
        ProcessInfoData mainProcessInfoData = SplitProcessUtils.getMainProcessInfoData(destSplitName);
        String action;
        // No main-process info selects in-process dispatch. A main process that is not alive
        // leaves the action null, so nothing is sent. Otherwise its own action name is used.
        if (mainProcessInfoData == null) {
            action = "main_process";
        } else {
            if (!ProcessChecker.isProcessAlive(context, mainProcessInfoData.getProcessName())) {
                action = null;
            } else {
                action = mainProcessInfoData.getActionName();
            }
        }
        if (TextUtils.isEmpty(action)) {
            OmsLog.warn("SplitManagerExt", "unloadSplit action is null, split: %s", destSplitName);
        } else {
            Intent mIntent = new Intent();
            mIntent.setAction(action);
            mIntent.setPackage(context.getPackageName());
            // The receiver gets the split name and load_type 1 as extras.
            mIntent.putExtra("split_name", destSplitName);
            mIntent.putExtra("load_type", 1);

            final int flag = SplitBroadcastReceiver.DEFAULT_TYPE;
            // The in-process action is dispatched directly. Any other action is broadcast, limited
            // by setPackage to this app's own package.
            if ("main_process".equals(mIntent.getAction())) {
                // Intent within process
                SplitBroadcastReceiver.dispatch(mIntent, action);
            } else {
                context.sendBroadcast(mIntent);
            }
        }
    }
}
