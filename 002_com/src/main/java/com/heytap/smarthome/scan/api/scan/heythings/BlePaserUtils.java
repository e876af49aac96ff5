/*
 * Turns raw Bluetooth LE advertisement bytes into a BlueScanEntity for devices whose advertising
 * format it recognises. parseBleByte first tries a fixed-offset layout, and when that yields
 * nothing it falls back to parseBleNewVersionAndBleMesh, which walks the length-prefixed
 * advertising records. Both paths build a name of the form "HeyThings." + manufacturer code + "."
 * + address, store code + "." + address as the Bluetooth address, and mark the entity for direct
 * access. Input that matches neither path returns null.
 */
package com.heytap.smarthome.scan.api.scan.heythings;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.heytap.smarthome.api.autoscan.entity.BlueEntity;
import com.heytap.smarthome.api.autoscan.entity.BlueScanEntity;
import com.heytap.smarthome.api.autoscan.util.Base62Util;
import com.heytap.smarthome.api.autoscan.util.LogUtil;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.Arrays;

public class BlePaserUtils {
    private static final String TAG = "BlePaserUtils";
    private static final String HEY_THINGS = "HeyThings.";
    /**
     * Stored as the access type on every entity this class builds.
     */
    private static final int CONNECT_DIRECT = 1;

    /**
     * A null byte array returns null at once. device is read for the fallback address and for
     * logging, so it must be non-null.
     */
    public static BlueScanEntity parseBleByte(BluetoothDevice device, byte[] ble) {
        BlueScanEntity mBlueScanEntity = null;
        if (ble == null) {
            return null;
        }
        // At least 17 bytes are required because the old layout reads indexes up to 16. Shorter
        // input skips straight to the fallback parser.
        if (ble.length >= 17) {
            // 之前设备广播格式校验
            if ((ble[5] & 0xFF) == 0x9A && (ble[6] & 0xFF) == 0x07 && (ble[7] & 0xFF) == 0xAF && (ble[8] & 0xFF) == 0x00) {
                // Masking with 0xCF clears bits 0x30. For example, 0x35 becomes 0x05 and appends
                // "5", while 0x41 stays 65 and appends the original character "A". A byte with its
                // high bit set stays negative and is appended as a signed number.
                byte[] mBytes = {
                        (byte) (ble[13] & 0xCF), (byte) (ble[14] & 0xCF),
                        (byte) (ble[15] & 0xCF), (byte) (ble[16] & 0xCF)
                };
                StringBuilder stringBuilder = new StringBuilder();
                // The bytes are taken from index 16 down to 13, so the code string starts with the
                // last byte.
                if (mBytes[3] >= 65) {
                    stringBuilder.append((char) ble[16]);
                } else {
                    stringBuilder.append(mBytes[3]);
                }
                if (mBytes[2] >= 65) {
                    stringBuilder.append((char) ble[15]);
                } else {
                    stringBuilder.append(mBytes[2]);
                }
                if (mBytes[1] >= 65) {
                    stringBuilder.append((char) ble[14]);
                } else {
                    stringBuilder.append(mBytes[1]);
                }
                if (mBytes[0] >= 65) {
                    stringBuilder.append((char) ble[13]);
                } else {
                    stringBuilder.append(mBytes[0]);
                }
                String manufactureCode = stringBuilder.toString();
                if (!TextUtils.isEmpty(manufactureCode)) {
                    mBlueScanEntity = new BlueScanEntity();
                    BlueEntity mBlueEntity = new BlueEntity();
                    StringBuilder macBuilder = new StringBuilder(HEY_THINGS + manufactureCode);
                    StringBuilder address = new StringBuilder();
                    if ((ble[12] & 0x01) != 0) {
                        // 第12字节最低位标记是否带有2字节地址，这里校验长度
                        if (ble.length >= 19) {
                            // Each address byte becomes two lowercase hex digits, byte 18 first
                            // and then byte 17. For example, 0x0A and 0xFF give "0aff". If the
                            // flag is set but the array is shorter than 19 bytes, the address
                            // stays empty.
                            String hex = Integer.toHexString(ble[18] & 0xFF);
                            if (hex.length() == 1) {
                                hex = '0' + hex;
                            }
                            macBuilder.append(".").append(hex);
                            address.append(hex);
                            String last = Integer.toHexString(ble[17] & 0xFF);
                            if (last.length() == 1) {
                                last = '0' + last;
                            }
                            macBuilder.append(last);
                            address.append(last);
                        }
                    }
                    if (!TextUtils.isEmpty(address.toString())) {
                        mBlueEntity.setBlueAddress(getMixMac(manufactureCode, address.toString()));
                    } else {
                        // With no address in the packet, both the name and the stored address use
                        // the system-reported device address.
                        macBuilder.append(".").append(device.getAddress());
                        mBlueEntity.setBlueAddress(getMixMac(manufactureCode, device.getAddress()));
                    }
                    mBlueEntity.setBlueName(macBuilder.toString());
                    mBlueScanEntity.setDeviceAccessType(CONNECT_DIRECT);
                    mBlueScanEntity.setBlueEntity(mBlueEntity);
                    LogUtil.d(TAG, "Old BLE: " + macBuilder.toString());
                }
            }
        }
        // The fallback parser runs only when the old layout did not match or the input was too
        // short.
        if (mBlueScanEntity == null) {
            mBlueScanEntity = parseBleNewVersionAndBleMesh(device, ble);
        }
        // Gson serialises the entity only when logging is enabled, so the conversion is skipped
        // otherwise.
        if(OAFScanLogUtil.isShowLog()){
            OAFScanLogUtil.d(TAG, "parseBleByte name="+device.getName()+" address="+device.getAddress()+
                    " uuids"+device.getUuids()+
                    "  blueScanEntity="+new Gson().toJson(mBlueScanEntity));
        }
        return mBlueScanEntity;
    }

    private static BlueScanEntity parseBleNewVersionAndBleMesh(BluetoothDevice device, byte[] ble) {
        BlueScanEntity mBlueScanEntity = null;
        // Any Throwable raised while parsing is caught and logged rather than passed to the
        // caller.
        try {
            String manufactureCode = "";
            String address = null;
            boolean isBleNewVersion = false;
            int bytesRead = 0;
            int curIndex = 0;
            byte[] manaBytes = null;
            byte[] connAddBytes = null;
            if (null != ble) { //判断BLE广播前缀
                int ble_lenth = ble.length;
                // Each record is a length byte followed by that many bytes, the first of which is
                // the type. The walk stops at a zero length or when a record would run past the
                // array. For example, with {0x02,0x01,0x06,…} type 0x01 is ignored and the next
                // record starts at index 3.
                while (curIndex < ble_lenth) {
                    bytesRead = ble[curIndex] & 0xFF;
                    if (bytesRead == 0 || curIndex + 1 + bytesRead > ble_lenth) {
                        break;
                    }
                    switch (ble[curIndex + 1]) {
                        case (byte) 0x2B: // BLE Mesh
                            // A mesh record needs a length of at least 18 and three matching
                            // prefix bytes. The code comes from offsets 5 to 7 and the address
                            // from offsets 5 to 10, so the six address bytes include the three
                            // code bytes.
                            if (bytesRead >= 18) {
                                if (ble[curIndex + 2] == 0x00 && ble[curIndex + 3] == (byte) 0xFD && ble[curIndex + 4] == 0x70) {
                                    manaBytes = Arrays.copyOfRange(ble, curIndex + 5, curIndex + 8);
                                    connAddBytes = Arrays.copyOfRange(ble, curIndex + 5, curIndex + 5 + 6);
                                    isBleNewVersion = true;
                                }
                            }
                            break;
                        case (byte) 0x16: // BLE New Version
                            // A length of 8 or more guarantees that offsets up to 8 exist, because
                            // the bounds check ensures that curIndex+1+length fits in the array. A
                            // length of 10 or more likewise makes offsets 9 and 10 readable.
                            if (bytesRead >= 8) {
                                if (ble[curIndex + 2] == 0x70 && ble[curIndex + 3] == (byte) 0xFD) {
                                    manaBytes = Arrays.copyOfRange(ble, curIndex + 6, curIndex + 6 + 3);
                                    if (bytesRead >= 10) {
                                        StringBuilder macBuilder = new StringBuilder();
                                        // Unlike the old layout, these two address bytes are
                                        // written in array order, offset 9 and then offset 10.
                                        String hex = Integer.toHexString(ble[curIndex + 9] & 0xFF);
                                        if (hex.length() == 1) {
                                            hex = '0' + hex;
                                        }
                                        macBuilder.append(hex);
                                        String last = Integer.toHexString(ble[curIndex + 10] & 0xFF);
                                        if (last.length() == 1) {
                                            last = '0' + last;
                                        }
                                        macBuilder.append(last);
                                        address = macBuilder.toString();
                                    }
                                    isBleNewVersion = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // The first matching record ends the walk, and any later records are ignored.
                    if (isBleNewVersion) {
                        break;
                    } else {
                        curIndex += 1 + bytesRead;
                    }
                }
            }

            if (manaBytes != null) { //判断设备厂商代码
                Base62Util base62Util = Base62Util.createInstance();
                // The three code bytes are Base62-encoded. For a mesh record, the six address
                // bytes are encoded the same way and become the address.
                manufactureCode = new String(base62Util.encode(manaBytes));
                if (connAddBytes != null) {
                    address = new String(base62Util.encode(connAddBytes));
                }
                mBlueScanEntity = new BlueScanEntity();
                BlueEntity mBlueEntity = new BlueEntity();
                StringBuilder macBuilder = new StringBuilder(HEY_THINGS + manufactureCode);
                // An empty or missing address falls back to the system-reported device address, as
                // in the old layout.
                if (address != null && address.length() > 0) {
                    macBuilder.append(".").append(address);
                    mBlueEntity.setBlueAddress(getMixMac(manufactureCode, address));
                } else {
                    macBuilder.append(".").append(device.getAddress());
                    mBlueEntity.setBlueAddress(getMixMac(manufactureCode, device.getAddress()));
                }
                mBlueEntity.setBlueName(macBuilder.toString());
                mBlueScanEntity.setDeviceAccessType(CONNECT_DIRECT);
                mBlueScanEntity.setBlueEntity(mBlueEntity);
                LogUtil.d(TAG, "New BLE or Mesh: " + macBuilder.toString());
            }
        } catch (Throwable t) {
            LogUtil.w(TAG, "BLE found error: " + t.toString());
        }
        return mBlueScanEntity;
    }

    /**
     * Joins the code and the address with a dot. For example, ("abc", "0aff") gives "abc.0aff".
     */
    private static String getMixMac(String code, String adv) {
        return new StringBuilder(code).append(".").append(adv).toString();
    }
}
