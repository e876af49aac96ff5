/*
 * Integer event codes emitted on HtNetManager's subject: WORKING, then RELEASE.
 */
package com.heytap.smarthome.iot.net;

public class NetworkLifeCycleEvent {
    public static int RELEASE = 1;
    public static int WORKING = 0;
}
