/*
 * Counts failures per string key in one shared static map. A key is reported as blocked once it
 * reaches 10 failures within 5 minutes of its window start. increaseFalseCount creates or updates
 * a record and caps its count at 10. isBlocked reads the record and resets it in place when the
 * window has expired. Both methods log through ConnectionLog.
 */
package app.falsecount;

import java.util.HashMap;

import app.logging2.ConnectionLog;

import regex.StringUtils2;

public final class FalseCountUtils {
    /**
     * Maps each key to its FalseCountRecord. Neither method removes entries; expired records are
     * zeroed in place instead.
     */
    public static final HashMap records = new HashMap();

    public static boolean isBlocked(String key) {
        HashMap hashMap = records;
        FalseCountRecord falseCountRecord = (FalseCountRecord) hashMap.get(key);
        if (falseCountRecord == null) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder("currentTime:");
        sb.append(currentTime);
        sb.append(" firstFcTime:");
        long firstTime = falseCountRecord.firstTime;
        sb.append(firstTime);
        ConnectionLog.logConnectionInfoWithTag("j", sb.toString());
        // 300000 ms is 5 minutes. Example: with the window starting at t=0 and count 10, a check
        // at t=299999 returns true, while a check at t=300000 takes the reset branch. A new record
        // has firstTime 0, so it always falls into the expired branch.
        if (currentTime - firstTime < 300000) {
            return falseCountRecord.count >= 10;
        } else if (falseCountRecord.count > 0) {
            falseCountRecord.count = 0;
            falseCountRecord.firstTime = 0L;
            StringBuilder sb2 = new StringBuilder("getStoreValue:");
            sb2.append(falseCountRecord.count);
            sb2.append(";");
            sb2.append(falseCountRecord.firstTime);
            ConnectionLog.logConnectionInfoWithTag("j", sb2.toString());
            if (!StringUtils2.isBlank(key)) {
                hashMap.put(key, falseCountRecord);
                return false;
            }
        }
        return false;
    }

    /**
     * This method does not check the window's age itself. An expired record keeps counting from
     * its old start until isBlocked resets it. The count stops at 10, the blocked threshold, so
     * further failures neither raise it nor move the window start.
     */
    public static void increaseFalseCount(String key) {
        HashMap hashMap = records;
        FalseCountRecord falseCountRecord = (FalseCountRecord) hashMap.get(key);
        if (falseCountRecord == null) {
            falseCountRecord = new FalseCountRecord();
        }
        // A count of 0 means this is the first failure of a new window, so the window start is
        // stamped now.
        if (falseCountRecord.count == 0) {
            falseCountRecord.firstTime = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder("getStoreValue:");
            sb.append(falseCountRecord.count);
            sb.append(";");
            sb.append(falseCountRecord.firstTime);
            ConnectionLog.logConnectionInfoWithTag("j", sb.toString());
        }
        if (falseCountRecord.count < 10) {
            falseCountRecord.count++;
        }
        StringBuilder sb2 = new StringBuilder("increaseFalseCount, fc: ");
        sb2.append(falseCountRecord.count);
        sb2.append("; id = ");
        sb2.append(key);
        ConnectionLog.logConnectionWarningTagged("FalseCountUtils", sb2.toString());
        // A record under a blank key is never stored, so its count is lost and isBlocked for that
        // key stays false.
        if (!StringUtils2.isBlank(key)) {
            hashMap.put(key, falseCountRecord);
        }
    }
}
