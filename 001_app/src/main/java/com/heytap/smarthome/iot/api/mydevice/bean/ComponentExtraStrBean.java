/*
 * Plain holder for a code, a device id, two int ids (iid and ssid) and a control path. It has
 * getters, setters and a quoted toString.
 */
package com.heytap.smarthome.iot.api.mydevice.bean;

public class ComponentExtraStrBean {
    String code;
    String did;
    int iid;
    int ssid;
    /**
     * Capitalised field name; setControlPath writes it, and toString prints it under the key
     * ControlPath.
     */
    String ControlPath;

    public String getCode() {
        return code;
    }

    public String getControlPath() {
        return ControlPath;
    }

    /**
     * Returns the same ControlPath field as getControlPath; no separate deep-link value is stored.
     */
    public String getDeepLinkControlPath() {
        return ControlPath;
    }

    public String getDid() {
        return did;
    }

    public int getIid() {
        return iid;
    }

    public int getSsid() {
        return ssid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setControlPath(String controlPath) {
        ControlPath = controlPath;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public void setSsid(int ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        return "ComponentExtraStrBean{" +
               "code='" + code + '\'' +
               ", did='" + did + '\'' +
               ", iid=" + iid +
               ", ssid=" + ssid +
               ", ControlPath='" + ControlPath + '\'' +
               '}';
    }
}
