// Stand-in for the bundled media player library's download helper (the player engine is not
// rebuilt). Its static a and d are the posted steps that tell a callback that preparing the helper
// succeeded, or that it failed.
package com.oplus.tbl.exoplayer2.offline;

import java.io.IOException;

public final class DownloadHelper {
    public interface Callback {
        void onPrepared(DownloadHelper helper);

        void onPrepareError(DownloadHelper helper, IOException error);
    }

    private final Callback callback;

    public DownloadHelper(Callback callback) {
        this.callback = callback;
    }

    public static void a(DownloadHelper helper, Callback callback) {
        callback.onPrepared(helper);
    }

    public static void d(DownloadHelper helper, IOException error) {
        helper.callback.onPrepareError(helper, error);
    }
}
