package com.heytap.smarthome.api.autoscan.util;

import android.net.wifi.ScanResult;

import com.heytap.smarthome.api.autoscan.entity.WifiVendorEntity;
import com.heytap.smarthome.quickconfig.QuickSetup;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Reads the smart-home vendor-specific information element (element 0xdd: one of the two OUIs
 * that WifiVendorIESendUtil writes, type 1, then a QuickSetup.DiscoveryResp) out of a Wi-Fi scan
 * result, and holds whether the device's Wi-Fi supports vendor IEs at all.
 */
public class WifiVendorIEReceiveUtil {
    private static final String TAG = "WifiVendorIEReceiveUtil";
    private static final int ELEMENT_ID_VENDOR = 0xdd;
    private static final byte[][] OUIS = {{(byte) 0x26, (byte) 0x48, (byte) 0x54}, {(byte) 0xfc, (byte) 0xa5, (byte) 0xd0}};
    private static final byte TYPE_DISCOVERY = 0x1;
    /** The OUI and the type byte before the message. */
    private static final int HEADER_LENGTH = 4;

    private static volatile boolean sSupportVendorIE = false;

    public static void setSupportVendorIE(boolean support) {
        sSupportVendorIE = support;
    }

    public static boolean supportVendorIE() {
        return sSupportVendorIE;
    }

    /**
     * The bytes of the smart-home vendor element of a scan result, or null when it has none: the
     * message alone, or with withHeader the OUI and type byte before it too.
     */
    public static byte[] getScanResultVendorIE(ScanResult scanResult, boolean withHeader) {
        if (scanResult == null) {
            return null;
        }
        List<ScanResult.InformationElement> elements = scanResult.getInformationElements();
        if (elements == null) {
            return null;
        }
        for (ScanResult.InformationElement element : elements) {
            if (element.getId() != ELEMENT_ID_VENDOR) {
                continue;
            }
            ByteBuffer buffer = element.getBytes().duplicate();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            if (data.length <= HEADER_LENGTH || data[3] != TYPE_DISCOVERY || !hasOui(data)) {
                continue;
            }
            if (withHeader) {
                return data;
            }
            byte[] message = new byte[data.length - HEADER_LENGTH];
            System.arraycopy(data, HEADER_LENGTH, message, 0, message.length);
            return message;
        }
        return null;
    }

    private static boolean hasOui(byte[] data) {
        for (byte[] oui : OUIS) {
            if (data[0] == oui[0] && data[1] == oui[1] && data[2] == oui[2]) {
                return true;
            }
        }
        return false;
    }

    /**
     * The device's answer read from the message of its vendor element, or null when the bytes are
     * no DiscoveryResp. The pid is the second dot-separated part of the SSID, as in an AP name.
     */
    public static WifiVendorEntity getDiscoveryVendorEntity(byte[] bytes, String ssid) {
        if (bytes == null) {
            return null;
        }
        QuickSetup.DiscoveryResp resp;
        try {
            resp = QuickSetup.DiscoveryResp.parseFrom(bytes);
        } catch (Exception e) {
            LogUtil.w(TAG, "getDiscoveryVendorEntity parse error ssid=" + ssid + ", " + e.getMessage());
            return null;
        }
        WifiVendorEntity entity = new WifiVendorEntity();
        entity.setCapability(resp.getCapability());
        entity.setStatus(resp.getStatus() == QuickSetup.DiscoveryResp.Status.UNRECOGNIZED
                ? WifiVendorEntity.STATUS_UNRECOGNIZED : resp.getStatusValue());
        entity.setVendorData(resp.getVendorData().toByteArray());
        entity.setRandom(resp.getRandom().toByteArray());
        entity.setVendorPid(resp.getVendorPid().toByteArray());
        String[] parts = ssid == null ? new String[0] : ssid.split("\\.");
        entity.setPid(parts.length >= 2 ? parts[1] : "");
        return entity;
    }

    /** Lowercase hex, two digits a byte; an empty string for null. */
    public static String byteToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
