/*
 * Table and column names for the scan SDK database, shared by the helper that creates the tables
 * and the utility classes that query them.
 */
package com.heytap.smarthome.scan.api.scan.db;

import android.provider.BaseColumns;

public class IotTables {
    /**
     * Inherits _ID from BaseColumns, which the helper uses as the autoincrement key.
     */
    public static final class ScanDeviceRecord implements BaseColumns {
        public static final String DEVICE_KEY = "devicekey";
        public static final String TIME_STAMP = "timestamp";
        public static final String TIME_STAMP2 = "timestampsecond";
    }
    public static final class ConfigRecord implements BaseColumns {
        public static final String CONFIG = "config";
    }

    public static final String TABLE_SCAN_DEVICE = "table_smarthome_scan_device";
    public static final String TABLE_CONFIG = "table_smarthome_config";
}
