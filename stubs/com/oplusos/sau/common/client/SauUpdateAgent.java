// Stand-in for the system app update (SAU) client library's SauUpdateAgent: the client's end of the
// vendor's update service, which is not here. a is the application context, d the listener that
// receives results, e the handler that requests go through, p the shared instance. With no update
// service the handler receives the requests and drops them; callers first check that the service
// package is installed, and it is not on a machine without the vendor's system.
package com.oplusos.sau.common.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SauUpdateAgent {
    public static volatile SauUpdateAgent p;

    public final Context a;
    public Object d;
    public final Handler e;

    public SauUpdateAgent(Context context) {
        this.a = context;
        this.e = new Handler(Looper.getMainLooper());
    }

    // Logs a failure of a service lookup.
    public static void a(Throwable throwable) {
        Log.w("SauUpdateAgent", throwable);
    }
}
