package com.heytap.accessory.sdk.findmy.logger;

import android.util.Log;

/**
 * The Logger that SdkLogger writes through: Android's log, at the matching priority.
 */
public class AndroidLogger implements Logger {

    @Override
    public void log(Level level, String tag, String message) {
        switch (level) {
            case VERBOSE:
                Log.v(tag, message);
                break;
            case DEBUG:
                Log.d(tag, message);
                break;
            case INFO:
                Log.i(tag, message);
                break;
            case WARNING:
                Log.w(tag, message);
                break;
            default:
                Log.e(tag, message);
                break;
        }
    }
}
