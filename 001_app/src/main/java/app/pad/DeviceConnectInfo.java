/*
 * Gson model for device connection details. Each field has a "V2" JSON key plus an older alternate
 * key. Gson writes only the "V2" name when serializing but accepts either name when reading. If a
 * payload carries both keys, the one that appears later in the JSON wins. Apart from reflection,
 * setSsid is the only way to change a field after parsing. toString renders every field, including
 * passphrase and deviceKsc.
 */
package app.pad;

import com.google.gson.annotations.SerializedName;

public final class DeviceConnectInfo {
    /**
     * The value key is the primary name and the alternate key is the fallback, so both old and new
     * payloads fill the same field.
     */
    @SerializedName(alternate = {"DeviceId"}, value = "DeviceIdV2")
    private String deviceId;
    @SerializedName(alternate = {"AdvFreq"}, value = "AdvFreqV2")
    private String advFreq;
    @SerializedName(alternate = {"Mac"}, value = "MacV2")
    private String mac;
    @SerializedName(alternate = {"Passphrase"}, value = "PassphraseV2")
    private String passphrase;
    @SerializedName(alternate = {"ServerIp"}, value = "ServerIpV2")
    private String serverIp;

    @SerializedName(alternate = {"DeviceKscAlias"}, value = "DeviceKscAliasV2")
    private String deviceKscAlias;
    @SerializedName(alternate = {"ErrorCode"}, value = "ErrorCodeV2")
    private String errorCode;
    @SerializedName(alternate = {"DeviceKsc"}, value = "DeviceKscV2")
    private String deviceKsc;
    /**
     * The field is a primitive, so it stays false when neither key is present, while the String
     * fields stay null.
     */
    @SerializedName(alternate = {"IsForced"}, value = "IsForcedV2")
    private boolean forced;
    @SerializedName(alternate = {"Name"}, value = "NameV2")
    private String name;
    @SerializedName(alternate = {"Ssid"}, value = "SsidV2")
    private String ssid;

    public final String getAdvFreq() { return advFreq; }

    public final String getDeviceKsc() { return deviceKsc; }

    public final String getDeviceKscAlias() { return deviceKscAlias; }

    public final String getMac() { return mac; }

    public final String getDeviceId() { return deviceId; }

    public final String getPassphrase() { return passphrase; }

    public final String getSsid() { return ssid; }

    public final boolean isForced() {
        return this.forced;
    }

    /**
     * This is the only setter, so SSID is the one value callers can overwrite after
     * deserialization.
     */
    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DeviceConnectInfo{");
        // The labels printed here do not match the field names; for example, deviceId is printed
        // as "mDv" and ssid as "mSsd".
        sb.append("mDv='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(deviceId, sb, "', ");
        sb.append("mDvKsc='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(deviceKsc, sb, "', ");
        sb.append("mDvKscAlias='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(deviceKscAlias, sb, "', ");
        sb.append("mDeviceMac='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(mac, sb, "', ");
        sb.append("mAdvFreq='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(advFreq, sb, "', ");
        sb.append("mSsd='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(ssid, sb, "', ");
        sb.append("mName='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(name, sb, "', ");
        sb.append("mPassphrase='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(passphrase, sb, "', ");
        sb.append("mServerIp='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(serverIp, sb, "', ");
        sb.append("mErrorCode='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(errorCode, sb, "', ");
        sb.append("mIsForced='");
        // forced is appended directly rather than through appendField because it is a primitive
        // boolean, so it prints as true or false.
        sb.append(forced);
        sb.append("'}");
        return sb.toString();
    }
}
