// Stand-in for the Oms split framework's start-up version query (outside code that no registry
// serves): asks the update manager for the cloud versions of the splits this app has installed.
package com.oplus.oms.split.splitinstall;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.oplus.oms.split.splitdownload.DownloadRequest;
import com.oplus.oms.split.splitdownload.DownloadUtil;
import com.oplus.oms.split.splitdownload.ISplitUpdateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StartUpQueryTask implements Runnable {
    private final Context context;
    private final ISplitUpdateManager updateManager;
    private final Runnable onDone;

    public StartUpQueryTask(Context context, ISplitUpdateManager updateManager, Runnable onDone) {
        this.context = context;
        this.updateManager = updateManager;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        List<String> names = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.splitNames != null) {
                names.addAll(Arrays.asList(info.splitNames));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // nothing installed to query
        }
        List<DownloadRequest> requests = DownloadUtil.buildDownloadRequests(context, names);
        if (updateManager != null && !requests.isEmpty()) {
            updateManager.queryVersionFromCloud(context, requests, false);
        }
        if (onDone != null) {
            onDone.run();
        }
    }
}
