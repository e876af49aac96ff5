/*
 * Decides from a scan record whether an advertiser is supported and, for one data layout, which
 * pairing state it reports. Sources are tried in a fixed order: manufacturer data under
 * VENDOR_OPO, then VENDOR_OPS, then VENDOR_RLM, then the service UUID list. The first source
 * present decides the result, even when it says unsupported. Byte fields are read with
 * PrimitiveUtils.extractIntFromByteArray, so a read past the end gives 0 and fails the ID check.
 */
package com.heytap.accessory.plugin.heymelody;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.List;

public final class ScanResultParser {
    private static final String TAG = "PluginScanResultParser";

    private static final int HEX_NUM = 0x0a;
    private static final int RADIX_NUM = 0x10;

    private static final int VENDOR_OPO = 0x079a;
    private static final int FEATURES_OFFSET = 3;
    private static final int FEATURES_LENGTH = 2;
    private static final int FEATURE_BIT_FAST_PAIRING = 0x0001;
    private static final int FEATURE_BIT_PAIRING_MODE = 0x0002;

    private static final int PAIRING_MODE_OFFSET = 7;
    private static final int PAIRING_MODE_LENGTH = 1;

    private static final int VENDOR_OPS = 0x072f;
    private static final int UUID_SIZE_OLD = 5;
    private static final int VENDOR_RLM = 0xa408;
    private static final int FAST_PAIR_ID_OFFSET = 5;
    private static final int FAST_PAIR_ID_LENGTH = 2;
    private static final int FAST_PAIRING_MASK = 0x0000ff00;
    private static final int FAST_PAIRING_ID = 0x00009800;
    private static final int INDEX_8 = 8;
    private static final int INDEX_7 = 7;
    private static final int INDEX_6 = 6;
    private static final int INDEX_5 = 5;
    private static final int INDEX_4 = 4;
    private static final int INDEX_3 = 3;
    private static final int INDEX_2 = 2;
    private static final int INDEX_1 = 1;
    private static final int INDEX_0 = 0;

    /**
     * Only the high byte of the 16-bit value counts: 0x9812 and 0x98ff pass, while 0x0098 fails.
     */
    private static boolean isPairingIdValid(int pairingId) {
        return (pairingId & FAST_PAIRING_MASK) == FAST_PAIRING_ID;
    }

    /**
     * Returns null only when the result or its scan record is null; otherwise it returns a
     * SupportResult, left at false and 0 unless a check sets them.
     */
    public static SupportResult parseSupportDevice(ScanResult result) {
        if (result == null) {
            Log.e(TAG, "isSupportDevice scan record is null");
            return null;
        }

        ScanRecord record = result.getScanRecord();
        if (record == null) {
            Log.e(TAG, "isSupportDevice scan record is null");
            return null;
        }

        byte[] manufacturerData = null;
        SupportResult supportResult = new SupportResult();

        manufacturerData = record.getManufacturerSpecificData(VENDOR_OPO);
        if (manufacturerData == null) {
            manufacturerData = record.getManufacturerSpecificData(VENDOR_OPS);
        }
        if (manufacturerData != null) {
            // With isBig true, byte 4 is the high byte and byte 3 the low one, so feature bits 0
            // and 1 come from byte 3. The pairing-ID read that follows passes only when byte 6 is
            // 0x98.
            int features = PrimitiveUtils.extractIntFromByteArray(manufacturerData, FEATURES_OFFSET, FEATURES_LENGTH, true);
            if ((features & FEATURE_BIT_FAST_PAIRING) != 0) {
                int pairingId = PrimitiveUtils.extractIntFromByteArray(manufacturerData, FAST_PAIR_ID_OFFSET, FAST_PAIR_ID_LENGTH, true);
                supportResult.supported = isPairingIdValid(pairingId);
            }
            if ((features & FEATURE_BIT_PAIRING_MODE) != 0) {
                // A single byte at offset 7; it stays 0 when the bit is clear or the data is
                // shorter than 8 bytes.
                supportResult.pairingState = PrimitiveUtils.extractIntFromByteArray(manufacturerData, PAIRING_MODE_OFFSET, PAIRING_MODE_LENGTH, true);
            }
            return supportResult;
        }

        manufacturerData = record.getManufacturerSpecificData(VENDOR_RLM);
        if (manufacturerData != null) {
            int vendorId = PrimitiveUtils.extractIntFromByteArray(manufacturerData, FAST_PAIR_ID_OFFSET, FAST_PAIR_ID_LENGTH, true);
            if (isPairingIdValid(vendorId)) {
                supportResult.supported = true;
                return supportResult;
            }
            // The second read swaps byte order, so this data passes if either byte 5 or byte 6 is
            // 0x98.
            vendorId = PrimitiveUtils.extractIntFromByteArray(manufacturerData, FAST_PAIR_ID_OFFSET, FAST_PAIR_ID_LENGTH, false);
            supportResult.supported = isPairingIdValid(vendorId);
            return supportResult;
        }

        List<ParcelUuid> uuids = record.getServiceUuids();
        // Only a list of exactly five UUIDs is examined; any other list returns the unsupported
        // default.
        if (uuids == null || uuids.size() != UUID_SIZE_OLD) {
            return supportResult;
        }
        // Characters 4 to 7 of the first UUID string are parsed as hex:
        // 00009812-0000-1000-8000-00805f9b34fb gives 0x9812, which passes the ID check.
        int pairingId = Integer.parseInt(uuids.get(0).toString().substring(INDEX_4, INDEX_8), RADIX_NUM);
        supportResult.supported = isPairingIdValid(pairingId);
        return supportResult;
    }
}
