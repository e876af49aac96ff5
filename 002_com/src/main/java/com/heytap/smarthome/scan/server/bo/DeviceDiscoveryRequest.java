/*
 * Request body for device discovery: an integer from type and ignore type, a terminal series
 * string, and a list of devices. The constructor starts the list empty, so callers can add to
 * getDevices() at once.
 */
package com.heytap.smarthome.scan.server.bo;

import java.util.ArrayList;
import java.util.List;

public class DeviceDiscoveryRequest {

    private int fromType;
    private int ignoreType;
    private String terminalSeries;
    private List<DeviceRequestBo> devices;

    public DeviceDiscoveryRequest(){
        devices = new ArrayList<DeviceRequestBo>();
    }
    /**
     * 授权类型
     */
    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * 是否过滤已配网设备请求
     */
    public int getIgnoreType() {
        return ignoreType;
    }

    public void setIgnoreType(int ignoreType) {
        this.ignoreType = ignoreType;
    }

    /**
     * 终端系列
     */
    public String getTerminalSeries() {
        return terminalSeries;
    }

    public void setTerminalSeries(String terminalSeries) {
        this.terminalSeries = terminalSeries;
    }

    /**
     * 设备信息
     */
    public List<DeviceRequestBo> getDevices() {
        return devices;
    }

    /**
     * Replaces the list reference, which may be null; lists fetched earlier through getDevices no
     * longer belong to the request.
     */
    public void setDevices(List<DeviceRequestBo> devices) {
        this.devices = devices;
    }
}
