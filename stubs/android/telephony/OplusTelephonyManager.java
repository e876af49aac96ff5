// Stand-in for the OEM ROM's telephony extension client android.telephony.OplusTelephonyManager
// (in the device's framework only; no registry serves it). Off that ROM there is no vendor
// telephony service, so no vendor telephony feature is reported as supported.
package android.telephony;

import android.content.Context;

public final class OplusTelephonyManager {
    private final Context context;

    private OplusTelephonyManager(Context context) {
        this.context = context;
    }

    public static OplusTelephonyManager getInstance(Context context) {
        return new OplusTelephonyManager(context);
    }

    /** Whether calls over a shared hands-free link are supported; not without the vendor service. */
    public boolean isHfpCommSharedSupported() {
        return false;
    }
}
