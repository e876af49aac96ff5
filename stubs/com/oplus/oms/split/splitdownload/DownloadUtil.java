// Stand-in for the Oms split framework's download helper (outside code that no registry serves):
// one request per named split that the split registry describes; a split it does not know is not
// requested.
package com.oplus.oms.split.splitdownload;

import android.content.Context;
import android.text.TextUtils;

import splitinfo.SplitInfo;
import splitinfo.SplitInfoRegistry;

import java.util.ArrayList;
import java.util.List;

public final class DownloadUtil {
    private DownloadUtil() {
    }

    public static List<DownloadRequest> buildDownloadRequests(Context context, List<String> splitNames) {
        List<DownloadRequest> requests = new ArrayList<>();
        for (String name : splitNames) {
            SplitInfo info = TextUtils.isEmpty(name) ? null : SplitInfoRegistry.Holder.INSTANCE.getSplitInfo(context, name);
            if (info != null) {
                requests.add(new DownloadRequest(name, info.getVersion() + "@" + info.versionCode, info.metaData));
            }
        }
        return requests;
    }
}
