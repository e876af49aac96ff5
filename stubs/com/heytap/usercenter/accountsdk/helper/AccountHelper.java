// Stand-in for the account SDK's helper (the sign-in service is not rebuilt): the account settings
// page is the system's own accounts screen.
package com.heytap.usercenter.accountsdk.helper;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public final class AccountHelper {
    private AccountHelper() {
    }

    public static Intent getUserCenterIntent(Context context) {
        return new Intent(Settings.ACTION_SYNC_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
