/*
 * Holds the result of a plugin check, with all fields directly on the response rather than under a
 * data object. It gives the manufacturer, package, version range, download URL, file length, md5,
 * access type and a remark. toString lists these in its own order and then appends the base
 * response's toString.
 */
package com.heytap.smarthome.iot.api.platform.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

public class PluginCheckResponse extends BaseNetResponse {
    /**
     * Boxed Byte, so it stays null when absent rather than defaulting to 0, and unboxing a null
     * into a byte throws NullPointerException.
     */
    private Byte accessType;
    private String downloadUrl;
    /**
     * Boxed Integer with the same null rule, so check for null before using it as an int.
     */
    private Integer fileLength;
    private String manufacturerCode;
    private String manufacturerName;
    /**
     * The min and max app versions are kept as strings, and nothing here parses or compares them.
     */
    private String maxAppVersion;
    private String md5;
    private String minAppVersion;
    private String packageName;
    private String protocolVersion;
    private String remark;
    private String version;
    private String versionName;

    public Byte getAccessType() {
        return this.accessType;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public Integer getFileLength() {
        return this.fileLength;
    }

    public String getManufacturerCode() {
        return this.manufacturerCode;
    }

    public String getManufacturerName() {
        return this.manufacturerName;
    }

    public String getMaxAppVersion() {
        return this.maxAppVersion;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getMinAppVersion() {
        return this.minAppVersion;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getProtocolVersion() {
        return this.protocolVersion;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getVersion() {
        return this.version;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setAccessType(Byte accessType) {
        this.accessType = accessType;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileLength(Integer fileLength) {
        this.fileLength = fileLength;
    }

    public void setManufacturerCode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public void setMaxAppVersion(String maxAppVersion) {
        this.maxAppVersion = maxAppVersion;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMinAppVersion(String minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * The field order here differs from the declaration order. fileLength and accessType are
     * printed without quotes, and md5 is closed with "'}" before the base text is appended.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PluginCheckResponse{manufacturerCode='").append(this.manufacturerCode);
        sb.append("', packageName='").append(this.packageName);
        sb.append("', version='").append(this.version);
        sb.append("', versionName='").append(this.versionName);
        sb.append("', fileLength=").append(this.fileLength);
        sb.append(", protocolVersion='").append(this.protocolVersion);
        sb.append("', minAppVersion='").append(this.minAppVersion);
        sb.append("', maxAppVersion='").append(this.maxAppVersion);
        sb.append("', downloadUrl='").append(this.downloadUrl);
        sb.append("', accessType=").append(this.accessType);
        sb.append(", remark='").append(this.remark);
        sb.append("', manufacturerName='").append(this.manufacturerName);
        sb.append("', md5='").append(this.md5).append("'}");
        return sb.toString() + super.toString();
    }
}
