/*
 * Holds a device's configuration as plain fields that Gson maps to JSON keys ending in "V2" (plus
 * "version"). Setters fill the fields, and only Gson ever reads them.
 */
package device.config;

import com.google.gson.annotations.SerializedName;

public final class DeviceConfig {
    /**
     * The JSON key is taken from the annotation, not the field name, so renaming the field keeps
     * the wire format but editing the string does not.
     */
    @SerializedName("NameV2")
    private String name;
    @SerializedName("DeviceIdV2")
    private String deviceId;
    @SerializedName("ServerIpV2")
    private String serverIp;
    /**
     * No setter writes serverPort, so it holds only what Gson deserializes and is otherwise null.
     */
    @Deprecated
    @SerializedName("ServerPortV2")
    private String serverPort;
    @SerializedName("MacV2")
    private String mac;
    @SerializedName("ModelIdV2")
    private String modelId;
    @SerializedName("TypeV2")
    private String type;
    @SerializedName("DeviceTypeV2")
    private int deviceType;
    @SerializedName("AdvFreqV2")
    private int advFreq;
    @SerializedName("AdvChannelV2")
    @Deprecated
    private String advChannel;
    @SerializedName("DeviceKscV2")
    private String deviceKsc;
    @SerializedName("DeviceKscAliasV2")
    private String deviceKscAlias;
    @SerializedName("SsidV2")
    private String ssid;
    @SerializedName("PassphraseV2")
    private String passphrase;
    @SerializedName("BtMacV2")
    private String btMac;
    /**
     * This key has no "V2" suffix. It stays 0 until setDefaultVersion sets it to 1.
     */
    @SerializedName("version")
    private int version;

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * This sets a fixed address; no method accepts another server IP.
     */
    public void useDefaultServerIp() {
        this.serverIp = "192.168.49.1";
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setAdvFreq(int advFreq) {
        this.advFreq = advFreq;
    }

    public void setDeviceKsc(String deviceKsc) {
        this.deviceKsc = deviceKsc;
    }

    public void setDeviceKscAlias(String deviceKscAlias) {
        this.deviceKscAlias = deviceKscAlias;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    public void setBtMac(String btMac) {
        this.btMac = btMac;
    }

    public void setDefaultVersion() {
        this.version = 1;
    }
}
