// Stand-in for the Oms split framework's update manager type (outside code that no registry
// serves): asks the cloud for the versions of the requested splits, and tells what it knows of a
// split's update.
package com.oplus.oms.split.splitdownload;

import android.content.Context;

import java.util.List;

public interface ISplitUpdateManager {
    /** Returns whether the query was started. */
    boolean queryVersionFromCloud(Context context, List<DownloadRequest> requests, boolean scheduled);

    /** What is known of the split's update, or null. */
    SplitUpdateInfo getSplitUpdateInfo(String splitName);
}
