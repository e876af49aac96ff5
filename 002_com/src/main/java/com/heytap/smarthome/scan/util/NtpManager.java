/*
 * Holds one NTP time value and one elapsed-realtime value for the whole process. Both start at 0
 * and change only through their setters, each atomically on its own.
 */
package com.heytap.smarthome.scan.util;

import java.util.concurrent.atomic.AtomicLong;

public class NtpManager {
    private static String TAG = "NtpManager";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static NtpManager mInstance;
    private AtomicLong ntpTime = new AtomicLong(0);
    private AtomicLong elapsedRealtime = new AtomicLong(0);

    private NtpManager() {
    }

    public static NtpManager getInstance() {
        if (mInstance == null) {
            synchronized(NtpManager.class){
                if (mInstance == null) {
                    mInstance =  new NtpManager();
                }
            }
        }
        return mInstance;
    }

    public long getNtpTime() {
        return ntpTime.get();
    }

    public void setNtpTime(long time) {
        this.ntpTime.set(time);
    }

    public long getElapsedRealtime() {
        return elapsedRealtime.get();
    }

    public void setElapsedRealtime(long elapsedRealtime) {
        this.elapsedRealtime.set(elapsedRealtime);
    }
}
