/*
 * Runs a split version query on whatever thread executes it and, for each split the selector
 * knows, picks the version to install: the built-in one, a cloud update, a stored component
 * version, or one reported by a custom provider. run calls the subclass's executeQuery, and if
 * that throws it falls back to selectVersions(3), which leaves cloud updates out. selectVersions
 * walks the selector's split list and drops splits already loaded, running, or installed at the
 * chosen code or newer. It hands the remaining picks to the selector's callback with code 0, or
 * with -100 and the partial list when an entry cannot be resolved. Once a walk finishes, the
 * volatile finished flag makes later calls return at once.
 */
package com.oplus.oms.split.splitinstall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.oms.split.common.ProcessInfoData;
import com.oplus.oms.split.common.SplitProcessUtils;
import com.oplus.oms.split.splitdownload.IProvider;
import com.oplus.oms.split.splitdownload.ISplitUpdateManager;
import com.oplus.oms.split.splitdownload.SplitUpdateInfo;
import com.oplus.oms.split.splitload.SplitLoadManager;

import app.codec.CommonUtils;
import app.log2.FileUtils;
import app.log2.OmsLog;
import app.log2.PreferenceStore;
import app.log2.ProcessChecker;
import splitinfo.SplitInfo;
import splitinfo.SplitStorage;
import app.version.SplitVersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BaseSplitQuery implements Runnable {
    public final Context context;
    public final SplitQuerySource querySource;
    /**
     * Set after a walk reaches a callback; later selectVersions calls then return without calling
     * it again, and volatile makes the flag visible to calls on another thread.
     */
    public volatile boolean finished = false;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread built the query.
     */
    public final Handler mainHandler;

    public BaseSplitQuery(Context context, SplitSelector querySource) {
        this.context = context;
        this.querySource = querySource;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Subclass query work; run treats any exception thrown here as a reason to select versions
     * without the cloud source.
     */
    public abstract void executeQuery();

    /**
     * Only from == 2 lets cloud updates compete; any other value builds picks from the built-in
     * and component versions alone. Each walk that completes ends in exactly one callback call:
     * code 0 with all picks, or -100 with the picks made before the failing entry.
     */
    public final void selectVersions(int from) {
        if (querySource == null) {
            return;
        }
        if (finished) {
            return;
        }
        // The constructor only accepts a SplitSelector, so this cast holds whenever the field is
        // non-null.
        SplitSelector selector = (SplitSelector) querySource;
        boolean isFrom = from == 2;
        ArrayList<SplitVersionInfo> selected = new ArrayList<>();
        Iterator it = selector.splitInfos.iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            DeviceStatusMessage.ResultCallback callback = selector.callback;
            if (!hasNext) {
                ((SplitSelectCallback) callback).complete(0, selected);
                break;
            }
            SplitInfo splitInfo = (SplitInfo) it.next();
            Context selectorContext = selector.context;
            SplitVersionInfo splitVersionInfo;
            if (splitInfo == null) {
                OmsLog.w("SplitVersionPolicy", "select split version error");
                splitVersionInfo = null;
            } else {
                // A split without versionEnabled competes as -1, so any cloud code above -1 beats
                // it; e.g. built-in 5 with versionEnabled false gives versionCode -1.
                int versionCode = splitInfo.versionEnabled ? splitInfo.versionCode : -1;
                splitVersionInfo = new SplitVersionInfo(splitInfo);
                ISplitUpdateManager iSplitUpdateManager = selector.updateManager;
                // No update manager, or no update entry for this split, means there is no cloud
                // candidate.
                SplitUpdateInfo updateInfo = iSplitUpdateManager != null ? iSplitUpdateManager.getSplitUpdateInfo(splitInfo.name) : null;
                String updateVersionName;
                int cloudVersionCode;
                if (updateInfo != null) {
                    updateVersionName = updateInfo.getVersionName();
                    cloudVersionCode = updateInfo.getVersionCode();
                    // A cloud code rejected by the check against the built-in code becomes -1,
                    // which can never win the strict comparisons below.
                    if (!DeviceStatusMessage.isVersionValid(splitInfo.versionCode, cloudVersionCode)) {
                        cloudVersionCode = -1;
                    }
                } else {
                    updateVersionName = null;
                    cloudVersionCode = -1;
                }
                HashMap<String, String> metaData = splitInfo.metaData;
                String componentAction;
                String componentVersion;
                // Only splits whose metadata names a componentAction can have a stored component
                // version.
                if (metaData != null && !TextUtils.isEmpty(componentAction = metaData.get("componentAction"))) {
                    componentVersion = (String) PreferenceStore.getInstance(selectorContext).get("", componentAction + "_COMPONENT_VERSION");
                } else {
                    componentVersion = null;
                }
                // Stored component version has the form "versionName@versionCode"
                String componentVersionName;
                int componentVersionCode;
                if (!TextUtils.isEmpty(componentVersion)) {
                    String[] split = componentVersion.split("@");
                    componentVersionName = split[0];
                    // The part after the first @ is parsed as the code; e.g. "2.1@21" gives name
                    // 2.1 and code 21.
                    componentVersionCode = Integer.parseInt(split[1]);
                    if (!DeviceStatusMessage.isVersionValid(splitInfo.versionCode, componentVersionCode)) {
                        componentVersionCode = -1;
                    }
                } else {
                    componentVersionName = null;
                    componentVersionCode = -1;
                }
                OmsLog.w("SplitVersionPolicy", "cloudVersion = " + cloudVersionCode + ", componentVersion=" + componentVersion);
                // Outside source 2 the cloud update is ignored entirely.
                if (!isFrom) {
                    splitVersionInfo = DeviceStatusMessage.buildVersionInfo(splitInfo, versionCode, componentVersionCode, componentVersionName);
                } else if (cloudVersionCode > versionCode) {
                    if (cloudVersionCode > componentVersionCode) {
                        if (updateInfo != null) {
                            String url = updateInfo.getUrl();
                            String md5 = updateInfo.getMd5();
                            long size = updateInfo.getSize();
                            List<SplitInfo.FileInfo> items = splitInfo.items;
                            if (items != null && !items.isEmpty()) {
                                // The cloud pick gets its own copy of the split whose first file
                                // entry points at the cloud download, so the md5 check below
                                // compares against the cloud md5, while the shared entry and the
                                // fallback built from it keep the built-in file.
                                SplitInfo cloudSplitInfo = new SplitInfo();
                                cloudSplitInfo.name = splitInfo.name;
                                cloudSplitInfo.packageName = splitInfo.packageName;
                                cloudSplitInfo.versionName = splitInfo.versionName;
                                cloudSplitInfo.versionCode = splitInfo.versionCode;
                                cloudSplitInfo.versionEnabled = splitInfo.versionEnabled;
                                cloudSplitInfo.metaData = splitInfo.metaData;
                                cloudSplitInfo.componentSplits = splitInfo.componentSplits;
                                SplitInfo.FileInfo cloudItem = new SplitInfo.FileInfo();
                                cloudItem.url = url;
                                cloudItem.md5 = md5;
                                cloudItem.size = size;
                                cloudSplitInfo.items = new ArrayList<>(items);
                                cloudSplitInfo.items.set(0, cloudItem);
                                splitVersionInfo = new SplitVersionInfo(cloudSplitInfo);
                            }
                        }
                        // splitVersionInfo cannot be null here: it is either the cloud copy made
                        // above or the one built from splitInfo at the top of this branch.
                        splitVersionInfo.fromVersion = 2;
                        splitVersionInfo.name = updateVersionName;
                        splitVersionInfo.flags = cloudVersionCode;
                        // defaultInfo is the fallback used when the downloaded cloud apk fails the
                        // check further down.
                        splitVersionInfo.defaultInfo = DeviceStatusMessage.buildVersionInfo(splitInfo, versionCode, componentVersionCode, componentVersionName);
                    } else {
                        splitVersionInfo.fromVersion = 3;
                        splitVersionInfo.name = componentVersionName;
                        splitVersionInfo.flags = componentVersionCode;
                    }
                } else {
                    splitVersionInfo = DeviceStatusMessage.buildVersionInfo(splitInfo, versionCode, componentVersionCode, componentVersionName);
                }
            }
            // A null list entry, or a null result from buildVersionInfo, ends the walk with -100
            // and the picks gathered so far.
            if (splitVersionInfo == null) {
                ((SplitSelectCallback) callback).complete(-100, selected);
                break;
            }
            SplitInstallConfig config = SplitInstallConfig.InstanceHolder.INSTANCE;
            // Fall back to the default version when the downloaded apk is missing or its md5 does not match
            if (config.enabled && splitVersionInfo.fromVersion == 2) {
                int downloadVersionCode = splitVersionInfo.flags;
                SplitInfo downloadSplitInfo = splitVersionInfo.splitInfo;
                String downloadSplitName = downloadSplitInfo.name;
                // The download is looked up by split name and the cloud version code, which is
                // held in flags.
                File downloadFile = SplitStorage.getInstance().getDownloadFile(downloadSplitName, String.valueOf(downloadVersionCode));
                String fileMd5 = FileUtils.getFileMd5(downloadFile);
                if (downloadFile.exists() && fileMd5 != null) {
                    List<SplitInfo.FileInfo> items = downloadSplitInfo.items;
                    // Any mismatch falls back to defaultInfo, including a split with no file
                    // entries, whose expected md5 is then null.
                    if (!fileMd5.equals(items != null && !items.isEmpty() ? items.get(0).md5 : null)) {
                        OmsLog.i("SplitVersionPolicy", "downloadFile is null or split apk md5 not match");
                        splitVersionInfo = splitVersionInfo.defaultInfo;
                    }
                } else {
                    OmsLog.i("SplitVersionPolicy", "downloadFile is null or split apk md5 not match");
                    splitVersionInfo = splitVersionInfo.defaultInfo;
                }
            }
            IProvider iProvider = config.provider;
            if (iProvider != null) {
                SplitInfo providerSplitInfo = splitVersionInfo.splitInfo;
                String providerSplitName = providerSplitInfo.name;
                int splitVersionCode = iProvider.getSplitVersionCode(selectorContext, providerSplitName);
                if (!DeviceStatusMessage.isVersionValid(providerSplitInfo.versionCode, splitVersionCode)) {
                    splitVersionCode = -1;
                }
                // A provider code replaces the current pick only when it is strictly higher; e.g.
                // flags 7 and provider 9 give fromVersion 4 with flags 9. The split's files stay
                // those of the current pick.
                if (splitVersionCode > splitVersionInfo.flags) {
                    splitVersionInfo.flags = splitVersionCode;
                    splitVersionInfo.name = iProvider.getSplitVersionName(selectorContext, providerSplitName);
                    splitVersionInfo.fromVersion = 4;
                    OmsLog.i("SplitVersionPolicy", "install custom split apk");
                }
            }
            String splitName = splitVersionInfo.splitInfo.name;
            // -1 means no install version is recorded for this split, so none of the skip checks
            // below apply.
            int splitInstallVersion = CommonUtils.getSplitInstallVersion(selectorContext, splitName);
            if (splitInstallVersion != -1) {
                SplitStorage splitStorage = SplitStorage.getInstance();
                if (!new File(splitStorage.getSplitDir(splitInstallVersion, splitName, false), SplitStorage.getApkFileName(splitName)).exists()) {
                    // Installed apk is gone, forget the recorded install version
                    if (selectorContext != null && !TextUtils.isEmpty(splitName)) {
                        PreferenceStore preferenceStore = PreferenceStore.getInstance(selectorContext);
                        String versionKey = splitName + "_INSTALL_VERSION";
                        SharedPreferences preferences = preferenceStore.preferences;
                        // The key is removed only if present, and apply writes it asynchronously.
                        // The split then stays in the selection so it can be installed again.
                        if (preferences != null && preferences.contains(versionKey)) {
                            SharedPreferences.Editor editor = preferenceStore.editor;
                            editor.remove(versionKey);
                            editor.apply();
                        }
                    } else {
                        OmsLog.w("SplitInstallUtils", "removeSplitInstallVersion fail, SplitName = " + splitName);
                    }
                } else {
                    // A split already loaded in this process is left out of the result without
                    // ending the walk.
                    if (SplitLoadManager.hasInstance() && SplitLoadManager.getInstance().getLoadedSplitNames().contains(splitName)) {
                        OmsLog.d("SplitVersionPolicy", "SplitLoadManagerImpl the split has loaded");
                        continue;
                    }
                    ProcessInfoData mainProcessInfoData = SplitProcessUtils.getMainProcessInfoData(splitName);
                    List<ProcessInfoData> subProcessInfoData = SplitProcessUtils.getSubProcessInfoData(splitName);
                    ArrayList<String> processList = new ArrayList<>();
                    // Sub-process names are de-duplicated, and the main process name is added
                    // after them.
                    for (ProcessInfoData processInfoData : subProcessInfoData) {
                        String processName = processInfoData.getProcessName();
                        if (!TextUtils.isEmpty(processName) && !processList.contains(processName)) {
                            processList.add(processName);
                        }
                    }
                    if (mainProcessInfoData != null && !TextUtils.isEmpty(mainProcessInfoData.getProcessName())) {
                        processList.add(mainProcessInfoData.getProcessName());
                    }
                    OmsLog.d("SplitVersionPolicy", "isSplitHasLoaded - processList = " + processList);
                    // Skip the split when any of its processes is alive
                    boolean hasLoaded = false;
                    Iterator<String> processIterator = processList.iterator();
                    while (processIterator.hasNext()) {
                        if (ProcessChecker.isProcessAlive(selectorContext, processIterator.next())) {
                            hasLoaded = true;
                            break;
                        }
                    }
                    if (hasLoaded) {
                        OmsLog.d("SplitVersionPolicy", "the split has loaded = " + splitName);
                        continue;
                    }
                    // With the apk present and nothing running, a pick at or below the installed
                    // code is skipped; e.g. installed 7 drops a pick with flags 7 but keeps one
                    // with flags 8.
                    if (splitVersionInfo.flags <= splitInstallVersion) {
                        OmsLog.d("SplitVersionPolicy", "the split has installed");
                        continue;
                    }
                }
            }
            SplitInfo selectedSplitInfo = splitVersionInfo.splitInfo;
            int fromVersion = splitVersionInfo.fromVersion;
            // A pick still marked -1 at this point aborts the whole walk with -100.
            if (fromVersion == -1) {
                OmsLog.i("SplitVersionPolicy", "select split name = " + selectedSplitInfo.name + " error");
                ((SplitSelectCallback) callback).complete(-100, selected);
                break;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("select split name = ");
            sb.append(selectedSplitInfo.name);
            sb.append(", version code = ");
            sb.append(splitVersionInfo.flags);
            sb.append(", isFrom = ");
            sb.append(fromVersion);
            OmsLog.i("SplitVersionPolicy", sb.toString());
            selected.add(splitVersionInfo);
        }
        // Reached only when the walk ends through a callback; an exception thrown inside the loop
        // leaves the flag false.
        finished = true;
    }

    @Override
    public final void run() {
        try {
            executeQuery();
        } catch (Exception e) {
            OmsLog.e("BaseQuery", "query error, message = " + e.getMessage() + ", Trace = " + Log.getStackTraceString(e));
            selectVersions(3);
        }
    }
}
