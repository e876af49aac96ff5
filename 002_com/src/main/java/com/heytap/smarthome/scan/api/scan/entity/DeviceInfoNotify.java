/*
 * Plain holder of the identifying details of a found device: manufacturer code, pid, the network
 * type it was found on, type, category and a vendor-IE flag. Every String field starts as the
 * empty string, so it is null only if a setter stores null.
 */
package com.heytap.smarthome.scan.api.scan.entity;

public class DeviceInfoNotify {

    String manufaCode = "";
    String pid = "";
    String findDeviceNetworkType = "" ;
    String type = "";

    /**
     * Keep the spelling cagegory as it is, because renaming the field changes the public
     * getCagegory and setCagegory accessor names that callers use.
     */
    String cagegory = "";

    /**
     * Defaults to false. Its accessors are isVendorIE and setVendorIE, so bean-style tools see a
     * property named vendorIE.
     */
    boolean isVendorIE ;


    public String getManufaCode() {
        return manufaCode;
    }

    public void setManufaCode(String manufaCode) {
        this.manufaCode = manufaCode;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFindDeviceNetworkType() {
        return findDeviceNetworkType;
    }

    public void setFindDeviceNetworkType(String findDeviceNetworkType) {
        this.findDeviceNetworkType = findDeviceNetworkType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCagegory() {
        return cagegory;
    }

    public void setCagegory(String cagegory) {
        this.cagegory = cagegory;
    }

    public boolean isVendorIE() {
        return isVendorIE;
    }

    public void setVendorIE(boolean vendorIE) {
        isVendorIE = vendorIE;
    }
}
