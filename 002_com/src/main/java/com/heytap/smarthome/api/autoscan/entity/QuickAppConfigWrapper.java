/*
 * Serializable container of four lookup tables, each mapping a network configuration rule (QR
 * code, network/AP, Bluetooth, local area network) to its quick app info. Each map starts as an
 * empty HashMap, so the getters return non-null until a setter replaces a map, possibly with null.
 * Getters return the live maps, so callers add entries to them directly. Setters keep the map they
 * are given, so later changes by the caller show through.
 */
package com.heytap.smarthome.api.autoscan.entity;

import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QuickAppConfigWrapper implements Serializable {
    /**
     * HashMap lookups rely on the rule classes' equals and hashCode. Without overrides of those,
     * only the same rule instance finds its entry.
     */
    private Map<NetworkConfigurationResponse.QRCodeRule, NetworkConfigurationResponse.QuickAppInfo> qrCodeRuleMap = new HashMap<>();
    private Map<NetworkConfigurationResponse.NetworkRule, NetworkConfigurationResponse.QuickAppInfo> apRuleMap = new HashMap<>();
    private Map<NetworkConfigurationResponse.BlueToothRule, NetworkConfigurationResponse.QuickAppInfo> blueRuleMap = new HashMap<>();
    private Map<NetworkConfigurationResponse.LocalAreaNetworkRule, NetworkConfigurationResponse.QuickAppInfo> localRuleMap = new HashMap<>();

    public Map<NetworkConfigurationResponse.QRCodeRule, NetworkConfigurationResponse.QuickAppInfo> getQrCodeRuleMap() {
        return qrCodeRuleMap;
    }

    public void setQrCodeRuleMap(Map<NetworkConfigurationResponse.QRCodeRule, NetworkConfigurationResponse.QuickAppInfo> qrCodeRuleMap) {
        this.qrCodeRuleMap = qrCodeRuleMap;
    }

    public Map<NetworkConfigurationResponse.BlueToothRule, NetworkConfigurationResponse.QuickAppInfo> getBlueRuleMap() {
        return blueRuleMap;
    }

    public void setBlueRuleMap(Map<NetworkConfigurationResponse.BlueToothRule, NetworkConfigurationResponse.QuickAppInfo> blueRuleMap) {
        this.blueRuleMap = blueRuleMap;
    }

    public Map<NetworkConfigurationResponse.NetworkRule, NetworkConfigurationResponse.QuickAppInfo> getApRuleMap() {
        return apRuleMap;
    }

    public void setApRuleMap(Map<NetworkConfigurationResponse.NetworkRule, NetworkConfigurationResponse.QuickAppInfo> apRuleMap) {
        this.apRuleMap = apRuleMap;
    }

    public Map<NetworkConfigurationResponse.LocalAreaNetworkRule, NetworkConfigurationResponse.QuickAppInfo> getLocalRuleMap() {
        return localRuleMap;
    }

    public void setLocalRuleMap(Map<NetworkConfigurationResponse.LocalAreaNetworkRule, NetworkConfigurationResponse.QuickAppInfo> localRuleMap) {
        this.localRuleMap = localRuleMap;
    }
}
