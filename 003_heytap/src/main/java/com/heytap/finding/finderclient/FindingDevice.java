/*
 * Turns a BLE scan result into one or two FindingDevice candidates, each holding a public key
 * rebuilt from compressed key bytes found in the advertisement. parseFromFrame reads service data
 * under two UUIDs and splits each blob with parseFi or parsedi into a map from tag to value. It
 * merges the two maps and then picks a version. Version 0 yields one device whose key meta comes
 * from tag 0x20, or from tags 0x40 and 0x60 joined. Version 1 yields two devices whose keys differ
 * only in the parity prefix, and any other outcome gives an empty Optional.
 */
package com.heytap.finding.finderclient;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import com.heytap.finding.base.BleFrameConstant;
import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.cryptography.CryptoException;
import com.heytap.finding.cryptography.CryptoUtil;
import com.heytap.finding.cryptography.ECPubKey;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Data structure of Finding Device
 * <pre>
 *      MetaData: Is the data meta of public key, formatted as [P][x-coordinate component].
 * Here, [P] denotes one uint8 integer which contains the info of y-component.The [P] value is
 * 0x02 or 0x03 and if [P] is 0x02, the y-component of public-key is even number.If [P] is 0x03,
 * the y-component of public-key is odd-number.
 * </pre>
 */
public class FindingDevice {

    private static final String TAG = FindingDevice.class.getSimpleName();

    /**
     * A tag 0x20 value of this length holds 21 key-meta bytes, then a power-on version byte at
     * index 21 and a device-type byte at index 22.
     */
    private static final int LOST_ADV_WITH_DEVICE_TYPE_LENGTH = 23;

    // The length of shut down advertisement.
    private static final int SHOUTDOWN_ADV_LENGTH = 22;

    // The length of key of shut down advertisement.
    private static final int SHOUTDOWN_KEY_LENGTH = 21;

    // The length of the x-coordinate bytes carried in the shut down advertisement.
    private static final int SHOUT_KEY_ARRAY_LENGTH = 20;

    private String deviceName = "";

    private String address;

    private int version = 0;

    private int deviceType;

    /**
     * Set to 1 when the high bit of the advertised type byte was set, otherwise 0.
     */
    private int needUpdatePubKey;

    /**
     * Key meta exactly as passed to the constructor, not copied; on the version-1 path it starts
     * with the 0x02 or 0x03 parity byte.
     */
    private byte[] sendX;

    private ECPubKey ecPubKey;

    /**
     * parseFromFrame sets this only on the version-0 path, so it stays null for version-1 results
     * unless a caller sets it.
     */
    private BluetoothDevice device;

    /**
     * A CryptoException from key recovery propagates, which lets parseFromFrame drop the
     * candidate.
     */
    private FindingDevice(String name, String address, int version, byte[] keyMeta,int deviceType,int needUpdatePubKey)
            throws CryptoException {
        this.deviceName = name;
        this.address = address;
        this.version = version;
        this.sendX = keyMeta;
        this.ecPubKey = CryptoUtil.recoveryECPubKeyOfX(keyMeta);
        this.deviceType = deviceType;
        this.needUpdatePubKey = needUpdatePubKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getVersion() {
        return version;
    }

    public ECPubKey getEcPubKey() {
        return ecPubKey;
    }

    /**
     * Returns the stored array itself, so a caller's changes show through in this instance.
     */
    public byte[] getSendX() {
        return sendX;
    }

    public String getAddress() {
        return address;
    }

    public int getDeviceType(){
        return deviceType;
    }

    public int getNeedUpdatePubKey(){
        return needUpdatePubKey;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Parse the finding device from its received ScanResult. The mainly work of this
     * function is checking whether there is findmydevice service data in global fields
     * of scanrecord.
     *
     * @param scanResult the system ScanResult
     * @return the parsed FindingDevices, or empty if it's not a finding device
     */
    public static Optional<List<FindingDevice>> parseFromFrame(ScanResult scanResult) {
        if (scanResult == null || scanResult.getScanRecord() == null) {
            Fog.d(TAG, "parseFromFrame: ScanResult or ScanRecord is null");
            return Optional.empty();
        }
        ScanRecord scanrecord = scanResult.getScanRecord();
        // Merged tag-to-value map: di entries are added after Fi ones, so a tag present in both
        // keeps the di value. A null result from either parser (empty data, bad magic, truncated
        // entry) contributes nothing.
        Map<Integer, byte[]> tvMap = new HashMap<Integer, byte[]>();
        Map<Integer, byte[]> fitvMap = parseFi(scanrecord.getServiceData(ParcelUuid.fromString(BleFrameConstant.UUID_ADVERTISE_SERVICE_Fi)));
        if (fitvMap != null && fitvMap.size() > 0) {
            tvMap.putAll(fitvMap);
        }
        Map<Integer, byte[]> ditvMap = parsedi(scanrecord.getServiceData(ParcelUuid.fromString(BleFrameConstant.UUID_ADVERTISE_SERVICE_di)));
        if (ditvMap != null && ditvMap.size() > 0) {
            tvMap.putAll(ditvMap);
        }
        String name = "";
        String address = "";
        int adv_device_type = 0;
        int need_update_pubkey = 0;
        BluetoothDevice device = scanResult.getDevice();
        Fog.d(TAG,"device: " + device);
        if (device != null) {
            name = scanResult.getDevice().getName();
            address = scanResult.getDevice().getAddress();

        }
        int version = 0;
        byte[] vab = tvMap.get(0x00);
        Fog.d(TAG, "vab: " + Arrays.toString(vab));
        if (vab != null && vab.length > 0) {
            // Version comes from the first byte of tag 0x00, and a value of {0x01} selects the
            // two-key path below; if the tag is absent, the version stays 0.
            version = vab[0] & 0x7fffffff;
            Fog.d(TAG, "adv version: " + version);
        }
        byte[] advShutDown = tvMap.get(0x20);
        // A 22-byte tag 0x20 value with a nonzero first byte overrides the version taken from tag
        // 0x00.
        if (advShutDown != null && advShutDown.length == SHOUTDOWN_ADV_LENGTH) {
            int advShutDownVersion = advShutDown[0];
            Fog.d(TAG, "advShutDownVersion: " + advShutDownVersion);
            if (advShutDownVersion != 0) {
                version = advShutDownVersion;
            }
        }
        if (advShutDown != null && advShutDown.length == LOST_ADV_WITH_DEVICE_TYPE_LENGTH) {
            int advPowerOnVersion = advShutDown[21];
            Fog.d(TAG, "advPowerOnVersion: " + advPowerOnVersion);
            byte bDeviceType = advShutDown[22];
            // High bit marks the key as exhausted and the low 7 bits are the type, so 0x85 gives
            // type 0x05 with need_update_pubkey = 1.
            boolean exhausted = (bDeviceType & 0x80) != 0;
            if (exhausted) {
                need_update_pubkey = 1;
            }
            adv_device_type = (bDeviceType & 0x7f);
            Fog.d(TAG, String.format("device Type: 0x%02x, exhausted: %b",adv_device_type,exhausted));
        }
        if (version == 0 ) {
            // With a 23-byte entry, only the first 21 bytes are key meta; the trailing version and
            // type bytes are dropped.
            boolean withDeviceType = advShutDown != null && advShutDown.length == LOST_ADV_WITH_DEVICE_TYPE_LENGTH;
            byte[] keyMetaP256r1 = withDeviceType ? new byte[SHOUTDOWN_KEY_LENGTH] : tvMap.get(0x20);
            if (withDeviceType) {
                System.arraycopy(advShutDown,0,keyMetaP256r1,0,SHOUTDOWN_KEY_LENGTH);
            }
            if (ByteArrayUtil.isEmpty(keyMetaP256r1)) {
                // When tag 0x20 gave nothing, the key meta is rebuilt as tag 0x40 followed by tag
                // 0x60, so halves of 10 and 11 bytes give 21 bytes; both halves must be present.
                byte[] p256r1_fh = tvMap.get(0x40);
                byte[] p256r1_sh = tvMap.get(0x60);
                if (p256r1_fh != null && p256r1_sh != null) {
                    keyMetaP256r1 = new byte[p256r1_fh.length + p256r1_sh.length];
                    System.arraycopy(p256r1_fh, 0, keyMetaP256r1, 0, p256r1_fh.length);
                    System.arraycopy(p256r1_sh, 0, keyMetaP256r1, p256r1_fh.length, p256r1_sh.length);
                }
            }
            if (ByteArrayUtil.isEmpty(keyMetaP256r1)) {
                Fog.d(TAG, "parseFromFrame: invalid key meta");
                return Optional.empty();
            }
            try {
                FindingDevice device1 = new FindingDevice(name, address, version, keyMetaP256r1, adv_device_type, need_update_pubkey);
                // Only this path attaches the BluetoothDevice to the result.
                device1.setDevice(scanResult.getDevice());
                return Optional.of(Collections.singletonList(device1));
            } catch (CryptoException e) {
                // The failure is logged and control falls through to the final empty return
                // instead of throwing.
                Fog.d(TAG, "parseFromFrame: Exception");
                Fog.printException(TAG, e);
            }
        } else if (version == 1) {
            // Also reached when the version came from tag 0x00; at least 22 bytes are needed
            // because bytes 2 to 21 are read.
            if (advShutDown == null || advShutDown.length < SHOUTDOWN_ADV_LENGTH) {
                Fog.d(TAG, "parseFromFrame: invalid key meta");
                return Optional.empty();
            }
            byte[] key_meta_p256_r1_1 = new byte[SHOUTDOWN_KEY_LENGTH];
            // Copies the 20 bytes at indices 2..21 into indices 1..20, leaving index 0 for the
            // parity prefix; 0x02 means even y per the class note.
            System.arraycopy(advShutDown, 2, key_meta_p256_r1_1, SHOUTDOWN_KEY_LENGTH - SHOUT_KEY_ARRAY_LENGTH, SHOUT_KEY_ARRAY_LENGTH);
            key_meta_p256_r1_1[0] = 0x02;
            StringBuilder sb1 = new StringBuilder();
            for (byte b : key_meta_p256_r1_1) {
                sb1.append(String.format("%02x ", b));
            }
            Fog.d(TAG, "xOfECPubKey1: " + sb1.toString().trim());
            byte[] key_meta_p256_r1_2 = new byte[SHOUTDOWN_KEY_LENGTH];
            // Same x bytes with prefix 0x03 (odd y); since this path reads no parity from the
            // frame, both keys are returned as candidates.
            System.arraycopy(advShutDown, 2, key_meta_p256_r1_2, SHOUTDOWN_KEY_LENGTH - SHOUT_KEY_ARRAY_LENGTH, SHOUT_KEY_ARRAY_LENGTH);
            key_meta_p256_r1_2[0] = 0x03;
            StringBuilder sb2 = new StringBuilder();
            for (byte b : key_meta_p256_r1_2) {
                sb2.append(String.format("%02x ",b));
            }
            Fog.d(TAG,"xOfECPubKey2: " + sb2.toString().trim());
            if (ByteArrayUtil.isEmpty(key_meta_p256_r1_1) || ByteArrayUtil.isEmpty(key_meta_p256_r1_2)) {
                Fog.d(TAG, "parseFromFrame: invalid key meta");
                return Optional.empty();
            }
            try {
                // Both candidates get device type 0 and no update flag; if either key fails to
                // recover, neither is returned.
                FindingDevice device1 = new FindingDevice(name, address, version, key_meta_p256_r1_1, 0, 0);
                FindingDevice device2 = new FindingDevice(name, address, version, key_meta_p256_r1_2, 0, 0);
                return Optional.of(Arrays.asList(device1, device2));
            } catch (CryptoException e) {
                Fog.d(TAG, "parseFromFrame: Exception");
                Fog.printException(TAG, e);
            }

        }
        // Also reached for any version other than 0 or 1.
        return Optional.empty();
    }

    /**
     * Returns null for empty input, for a first byte other than the expected magic value, or when
     * any entry's length runs past the end of the data; otherwise it returns a map of every
     * non-empty entry.
     */
    private static Map<Integer, byte[]> parseFi(byte[] FiData) {
        if (ByteArrayUtil.isEmpty(FiData)) {
            Fog.d(TAG, "parseFi: Fi is empty");
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : FiData) {
            sb.append(String.format("%02x ", b));
        }
        Fog.d(TAG , "FiData: " + sb.toString().trim());
        try {
            ByteBuffer buffer = ByteBuffer.wrap(FiData);
            // First byte is magic code
            byte magic = buffer.get();
            if (( magic & 0x7fffffff ) != 0x62){
                Fog.d(TAG, "parseFi: magic number unexpected" + ByteArrayUtil.toHexStr(new byte[]{FiData[0]}));
                return null;
            }
            Map<Integer, byte[]> tvMap = new HashMap<Integer, byte[]>();
            while (buffer.hasRemaining()) {
                // Each header packs the tag in the top 3 bits and the length in the low 5, so 0x35
                // means tag 0x20 with 21 value bytes; a length can be at most 31.
                byte tl = buffer.get();
                Fog.d(TAG, "taglength: " + String.format("%02x",Byte.toUnsignedInt(tl)));
                int tagKey = tl & 0xffE0;
                int tagLen = tl & 0x1F;
                // A zero-length header is skipped and adds no entry.
                if (tagLen == 0) {
                    continue;
                }
                byte[] data = new byte[tagLen];
                // Reading past the end throws BufferUnderflowException, which is caught below and
                // discards the whole map.
                for (int i = 0; i < tagLen; i++) {
                    data[i] = buffer.get();
                }
                // A repeated tag replaces the earlier value.
                tvMap.put(tagKey, data);
            }
            return tvMap;
        } catch (Exception e) {
            Fog.d(TAG, "parseFi: Exception");
            Fog.printException(TAG, e);
        }
        return null;
    }

    /**
     * Uses the same tag-length decoding as parseFi but has no magic byte, so the first byte is
     * already an entry header; empty input gives null without logging.
     */
    private static Map<Integer, byte[]> parsedi(byte[] diData) {
        if (ByteArrayUtil.isEmpty(diData)) {
            return null;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(diData);
            Map<Integer, byte[]> tvMap = new HashMap<Integer, byte[]>();
            while (buffer.hasRemaining()) {
                byte tl = buffer.get();
                int tagKey = tl & 0xffE0;
                int tagLen = tl & 0x1F;
                if (tagLen == 0) {
                    continue;
                }
                byte[] value = new byte[tagLen];
                for (int i = 0; i < tagLen; i++) {
                    value[i] = buffer.get();
                }
                tvMap.put(tagKey, value);
            }
            return tvMap;
        } catch (Exception e) {
            Fog.d(TAG, "parsedi: Exception");
            Fog.printException(TAG, e);
        }
        return null;
    }

    @Override
    public String toString() {
        // Omits the address and the key bytes, reporting only the key length.
        return "FindingDevice{" +
                "deviceName='" + deviceName + '\'' +
                ", version=" + version +
                ", keyLength=" + ecPubKey.lengthOfKey() +
                '}';
    }
}
