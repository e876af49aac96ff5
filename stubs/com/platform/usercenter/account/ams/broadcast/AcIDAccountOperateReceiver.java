// Stand-in for the account SDK's logout broadcast receiver (the account sign-in service is not
// rebuilt): a logout broadcast is handed to every registered logout callback.
package com.platform.usercenter.account.ams.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.platform.usercenter.account.ams.ILogoutCallback;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AcIDAccountOperateReceiver extends BroadcastReceiver {
    public static final Set<ILogoutCallback> logoutCallbacks = new CopyOnWriteArraySet<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        for (ILogoutCallback callback : logoutCallbacks) {
            callback.onLogout();
        }
    }
}
