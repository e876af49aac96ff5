// Stand-in for the OEM framework wrapper com.oplus.wrapper.os.UserHandle (no registry serves it):
// it hands on to the framework's android.os.UserHandle.
package com.oplus.wrapper.os;

public final class UserHandle {
    /** The user in the foreground, as a handle the framework's *AsUser calls take. */
    public static final android.os.UserHandle CURRENT = android.os.UserHandle.CURRENT;

    /** The id of the system user. */
    public static final int USER_SYSTEM = android.os.UserHandle.USER_SYSTEM;

    private UserHandle() {
    }

    /** The user id that a uid belongs to. */
    public static int getUserId(int uid) {
        return android.os.UserHandle.getUserId(uid);
    }
}
