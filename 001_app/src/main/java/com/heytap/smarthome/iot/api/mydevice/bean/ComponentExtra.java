/*
 * Plain holder of four strings (uri, authority, method and extra) that DeviceInfoShortcut keeps as
 * its componentExtra. It has getters, setters and a toString that quotes each value.
 */
package com.heytap.smarthome.iot.api.mydevice.bean;

public class ComponentExtra {
    /**
     * The fields are package-private and have no defaults, so other classes in this package can
     * assign them directly, and unset fields read back and print as null.
     */
    String uri;
    String authority;
    String method;
    String extra;

    public String getAuthority() {
        return authority;
    }

    public String getExtra() {
        return extra;
    }

    public String getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "ComponentExtra{" +
               "uri='" + uri + '\'' +
               ", authority='" + authority + '\'' +
               ", method='" + method + '\'' +
               ", extra='" + extra + '\'' +
               '}';
    }
}
