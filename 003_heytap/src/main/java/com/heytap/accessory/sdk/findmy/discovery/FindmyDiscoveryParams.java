/*
 * Immutable request body for the start-scan call, turned into JSON by Gson. The SerializedName
 * values fix the JSON keys, so renaming a field does not change the data sent to the remote side.
 */
package com.heytap.accessory.sdk.findmy.discovery;

import com.google.gson.annotations.SerializedName;
import com.heytap.accessory.sdk.findmy.FindmyClient;

public class FindmyDiscoveryParams {
    @SerializedName("findmyClient")
    private final FindmyClient findmyClient;
    @SerializedName("serviceName")
    private final String serviceName;
    /**
     * FindmyDiscover passes null here, so default Gson drops this key from the output.
     */
    @SerializedName("args")
    private final ExtensionArgs args;
    /**
     * Carries the LE MAC address the caller passed to startAddDevicesScan, unchanged.
     */
    @SerializedName("scanAddress")
    private final String scanAddress;

    public FindmyDiscoveryParams(FindmyClient findmyClient, String serviceName,
                                 ExtensionArgs args, String scanAddress) {
        this.findmyClient = findmyClient;
        this.serviceName = serviceName;
        this.args = args;
        this.scanAddress = scanAddress;
    }

    public FindmyClient getFindmyClient() {
        return findmyClient;
    }

    public String getServiceName() {
        return serviceName;
    }

    public ExtensionArgs getArgs() {
        return args;
    }

    public String getScanAddress() {
        return scanAddress;
    }
}
