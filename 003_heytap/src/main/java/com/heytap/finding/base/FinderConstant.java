/*
 * Fixed string keys that name finding attributes, from version and key to advertising type,
 * address, public-key-update flag and device type. All seven literals are distinct.
 */
package com.heytap.finding.base;

public class FinderConstant {
    public static final String FINDER_KEY_FINDING_VERSION = "FindingVersion";
    public static final String FINDER_KEY_FINDING_KEY = "FindingKey";
    public static final String FINDER_KEY_SHUTDOWN_Y_KEY = "FindingShutDownYKey";
    public static final String FINDER_KEY_FINDING_ADV_TYPE = "FindingAdvType";
    public static final String FINDER_KEY_FINDING_ADDRESS = "FindingAddress";
    public static final String FINDER_KEY_FINDING_NEED_UPDATE_PUBKEY = "FindingNeedUpdatePubKey";

    public static final String FINDER_KEY_FINDING_DEVICE_TYPE = "FindingDeviceType";
}
