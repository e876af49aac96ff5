/*
 * Groups string identifiers for scan statistics; the fields are static but not final.
 */
package com.heytap.smarthome.scan.api.scan.stat;

public class StatName {
    public static String APPID = "YOUR_APP_ID";
    public static String EVENTID_SCAN_DEVICE = "10001";
    public static String K_MARK = "mark";
    public static String LOGTAG = "2016501";
}
