/*
 * Container for a list of DiscoveryBoWrapper entries. The list starts empty, and setListDevices
 * stores the given reference without copying it.
 */
package com.heytap.smarthome.scan.api.scan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryWrapper implements Serializable {

    private List<DiscoveryBoWrapper> listDevices = new ArrayList<>();

    public List<DiscoveryBoWrapper> getListDevices() {
        return listDevices;
    }

    public void setListDevices(List<DiscoveryBoWrapper> listDevices) {
        this.listDevices = listDevices;
    }
}
