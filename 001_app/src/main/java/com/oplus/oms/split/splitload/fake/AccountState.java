package com.oplus.oms.split.splitload.fake;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Placeholder service that stops itself as soon as it is started.
public class AccountState extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        // Binding always gets a null binder.
        return null;
    }

    public AccountState() {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Stops on every start command, then returns the superclass's default start mode.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
