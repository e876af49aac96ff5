/*
 * Service data holding a product id, a vendor id and a one-byte device type. Gson writes the byte
 * arrays as JSON number arrays. The getters return the stored arrays themselves.
 */
package com.heytap.accessory.sdk.findmy.discovery;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class FindmyServiceData {
  @SerializedName("productId")
  private byte[] productId;

  @SerializedName("vendorId")
  private byte[] vendorId;

  @SerializedName("deviceType")
  private byte deviceType;

  public FindmyServiceData(byte[] productId, byte[] vendorId, byte deviceType) {
    this.productId = productId;
    this.vendorId = vendorId;
    this.deviceType = deviceType;
  }

  public byte[] getProductId() {
    return productId;
  }

  public byte[] getVendorId() {
    return vendorId;
  }

  public byte getDeviceType() {
    return deviceType;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("FindmyServiceData{")
        .append("productId")
        .append(Arrays.toString(productId))
        .append("vendorId")
        .append(Arrays.toString(vendorId))
        .append("deviceType")
        .append(String.format("%02X", deviceType & 0xFF))
        .append('}');
    return sb.toString();
  }
}
