// Stand-in for the maker's statistics SDK's recording service (no registry serves it): nothing is
// recorded or uploaded; a recording reports false (not sent).
package com.oplus.statistics.record;

import android.content.Context;
import android.util.Log;

public final class ServiceRecorder {
    private ServiceRecorder() {
    }

    /** Records the service's data for the context; here only logged. */
    public static Object a(Context context) {
        Log.d("ServiceRecorder", "not recorded: " + context.getPackageName());
        return Boolean.FALSE;
    }
}
