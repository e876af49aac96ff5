// Stand-in for the OEM ROM's share service client com.oplus.oshare.OplusOshareServiceUtil (device
// framework only, no registry serves it). Off that ROM the share service does not run, so it is off.
package com.oplus.oshare;

import android.content.Context;

public class OplusOshareServiceUtil {
    public static boolean isSolletoOn(Context context) {
        return false;
    }
}
