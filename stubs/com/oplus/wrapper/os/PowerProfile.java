// Stand-in for the OEM framework wrapper com.oplus.wrapper.os.PowerProfile (not served by any
// registry): it reads the framework's power profile.
package com.oplus.wrapper.os;

import android.content.Context;

public class PowerProfile {
    private final com.android.internal.os.PowerProfile powerProfile;

    public PowerProfile(Context context) {
        powerProfile = new com.android.internal.os.PowerProfile(context);
    }

    /** The battery capacity in mAh. */
    public double getBatteryCapacity() {
        return powerProfile.getBatteryCapacity();
    }
}
