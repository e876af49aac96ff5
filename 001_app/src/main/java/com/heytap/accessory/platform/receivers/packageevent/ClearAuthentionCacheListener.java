/*
 * On a package-removed broadcast, takes the package name from the intent's data URI and passes it
 * to PermissionChecker.removePackage. Other actions are ignored, a missing URI or empty name is
 * only logged, and exceptions are logged rather than thrown.
 */
package com.heytap.accessory.platform.receivers.packageevent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import e1.PermissionChecker;

import logging.Logger2;

public class ClearAuthentionCacheListener implements IReceiverListener {

    private final String TAG = ClearAuthentionCacheListener.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                Uri packageUri = intent.getData();
                if (packageUri != null) {
                    // For a data URI such as package:com.example.app, this yields com.example.app.
                    String packageName = packageUri.getSchemeSpecificPart();
                    if (!TextUtils.isEmpty(packageName)) {
                        Logger2.debug(TAG, "remove packageName : " + packageName);
                        PermissionChecker.removePackage(packageName);
                    } else {
                        Logger2.debug(TAG, "internal error, package name is empty");
                    }
                } else {
                    Logger2.warn(TAG, "the package Uri is null");
                }
            }
        } catch (Exception e) {
            // This also covers a null intent, which throws at getAction.
            Logger2.error(TAG, "the method gets an exception that is " + e.getMessage());
        }
    }
}
