/*
 * Receives engine events; implementers must supply the int form, and by default the Bundle form
 * reads the "event" int from the bundle and forwards it to the int form.
 */
package com.rensalia.aon.AON;

import android.os.Bundle;
import android.util.Log;

public interface AONEventCallback {
    void onAONEvent(int engineType, int event);
    default void onAONEvent(int engineType, Bundle extra) {
            Log.d("AONEventCallback", "default : not process");
            int type = extra.getInt("event");
            onAONEvent(engineType, type);
    }
}
