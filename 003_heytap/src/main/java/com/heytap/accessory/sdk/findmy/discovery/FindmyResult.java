/*
 * One discovery result as a name, an address and the advertised service data, mapped to JSON keys
 * by Gson. toString passes name and address through SensitiveLogUtils.toHidden, so logs never
 * print them raw.
 */
package com.heytap.accessory.sdk.findmy.discovery;

import com.google.gson.annotations.SerializedName;
import com.heytap.accessory.sdk.findmy.logger.SensitiveLogUtils;

public class FindmyResult {
  @SerializedName("name")
  private String name;

  @SerializedName("address")
  private String address;

  /**
   * The JSON key is "serviceDataInfo" while the field is deviceDataInfo, so the key must stay as
   * it is to match the JSON.
   */
  @SerializedName("serviceDataInfo")
  private FindmyServiceData deviceDataInfo;

  public FindmyResult(String name, String address, FindmyServiceData deviceDataInfo) {
    this.name = name;
    this.address = address;
    this.deviceDataInfo = deviceDataInfo;
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public FindmyServiceData getDeviceDataInfo() {
    return deviceDataInfo;
  }

  @Override
  public String toString() {
    // A null deviceDataInfo prints as the text "null" instead of throwing.
    String str = "null";
    if (deviceDataInfo != null) {
      str = deviceDataInfo.toString();
    }
    return "FindmyResult{" +
        "name='" + SensitiveLogUtils.toHidden(name) + '\'' +
        ", address='" + SensitiveLogUtils.toHidden(address) + '\'' +
        ", findmyServiceDataInfo=" + str +
        '\'' +
        '}';
  }
}
