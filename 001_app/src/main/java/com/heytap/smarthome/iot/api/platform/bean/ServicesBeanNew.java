/*
 * Groups a list of PropertiesBean under one integer service id, siid. DeviceStatusBeanNew holds a
 * list of these services.
 */
package com.heytap.smarthome.iot.api.platform.bean;

import java.util.List;

public class ServicesBeanNew {
    /**
     * Stays null if never set, and is returned without copying.
     */
    private List<PropertiesBean> properties;
    private int siid;

    public List<PropertiesBean> getProperties() {
        return this.properties;
    }

    public int getSiid() {
        return this.siid;
    }

    public void setProperties(List<PropertiesBean> properties) {
        this.properties = properties;
    }

    public void setSiid(int siid) {
        this.siid = siid;
    }
}
