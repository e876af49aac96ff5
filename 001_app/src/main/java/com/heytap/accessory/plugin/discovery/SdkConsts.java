/*
 * Holds the constants a client and the accessory service share: the target package, intent action
 * and receiver permission, the SDK version, the Bundle keys for request data, and the integer
 * result codes.
 */
package com.heytap.accessory.plugin.discovery;

public class SdkConsts {

    public static final String PACKAGE_SCAN_MANAGER = "com.heytap.accessory";

    public static final String INTENT_REQUEST_SERVICE = "com.heytap.accessory.plugin.discovery.action.RQSERVICE";

    public static final String RECEIVER_PERMISSION = "com.heytap.accessory.permission.NOTIFICATION";

    /**
     * Has the same value as Versions.SDK_VERSION_3, so the two must change together.
     */
    public static final int SDK_VERSION = 3;

    public static final class Params {

        /**
         * ScanFilter ID to identify the request
         */
        public static final String PARAMS_FILTER_ID = "plugin_filter_id";

        /**
         * Result of scan response.
         */
        public static final String PARAMS_SCAN_RESULT = "plugin_scan_result";

        /**
         * Extra data the remote client want to send.
         */
        public static final String PARAMS_EXTRA_DATA = "plugin_extra_data";

        /**
         * App id of the requesting app.
         */
        public static final String PARAMS_APP_ID = "plugin_app_id";
    }

    /**
     * 0 and -1 mark plain success and failure. The five-digit codes group by hundreds: 100xx for
     * proxy, parameter and database problems, 101xx for scan-start and deleted-filter failures,
     * and 102xx for discovery, listener and remote-call failures.
     */
    public static class Result {

        public static final int SUCCESS_REQUEST = 0;

        public static final int REQUEST_ERROR = -1;

        /**
         * The initial value of Result.
         */
        public static final int INITIAL_VALUE = 2;

        public static final int ERROR_INVALID_SERVICE_PROXY = 10001;

        public static final int ERROR_INVALID_PARAMETER = 10002;

        public static final int ERROR_INVALID_DATABASE = 10003;

        public static final int ERROR_SCAN_START_FAILURE = 10101;

        public static final int ERROR_FILTER_DELETED = 10102;

        public static final int ERROR_DISCOVERY_UNSUPPORTED = 10201;

        public static final int ERROR_INVALID_LISTENER = 10202;

        public static final int ERROR_REMOTE_EXCEPTION = 10203;
    }

    /**
     * SDK Version constants
     */
    public static final class Versions {

        /**
         * Each value equals its version number, so versions compare as plain integers.
         */
        public static final int SDK_VERSION_1 = 1;

        public static final int SDK_VERSION_2 = 2;

        public static final int SDK_VERSION_3 = 3;
    }

}
