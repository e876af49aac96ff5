// Stand-in for the Oms split framework's in-process load/unload dispatch (outside code that no
// registry serves). The splits' classes are part of the program here, so unloading one frees
// nothing: the request is only logged.
package com.oplus.oms.split.splitload;

import android.content.Intent;

import app.log2.OmsLog;

public final class SplitBroadcastReceiver {
    public static final int DEFAULT_TYPE = 0;

    private SplitBroadcastReceiver() {
    }

    public static void dispatch(Intent intent, String action) {
        OmsLog.info("SplitBroadcastReceiver", "%s: split %s, load type %d", action,
                intent.getStringExtra("split_name"), intent.getIntExtra("load_type", 0));
    }
}
