// Stand-in for the Oms split framework's start-up install task (outside code that no registry
// serves). It installs splits downloaded in an earlier run; the splits are built into the program
// here, so none waits for installing and only the optional completion callback runs.
package com.oplus.oms.split.splitinstall;

import android.content.Context;

public final class StartUpInstallTask implements Runnable {
    private final Context context;
    private final Runnable onDone;

    public StartUpInstallTask(Context context, Runnable onDone) {
        this.context = context;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        if (onDone != null) {
            onDone.run();
        }
    }
}
