// Stand-in for the account app's login-status query (the sign-in service is not rebuilt): with no
// account app to ask, the status is unknown (0), so callers fall back to asking AccountAgent.
package com.calnotec;

import android.content.Context;

public final class LoginStatusHelper {
    private LoginStatusHelper() {
    }

    /** 1 logged in, 2 logged out, 0 unknown. */
    public static int getLoginStatus(Context context) {
        return 0;
    }

    /** Whether the account app reports another account than the cached token's: none to ask, so never. */
    public static boolean isAccountChanged(Context context) {
        return false;
    }
}
