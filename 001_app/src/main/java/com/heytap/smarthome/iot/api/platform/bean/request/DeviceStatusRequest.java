/*
 * Describes a status query across several devices as a three-level tree. Each device entry holds
 * services picked by siid, and each service lists the properties to read by iid and code. Unlike
 * most sibling request types, it does not extend BaseNetRequest. Only getters and setters exist;
 * lists are stored by reference and stay null until set.
 */
package com.heytap.smarthome.iot.api.platform.bean.request;

import java.util.List;

public class DeviceStatusRequest {
    private List<DeviceStatuDevicesRequest> devices;
    /**
     * Defaults to 9 for every new instance, so callers need setFromType only to send a different
     * value.
     */
    private int fromType = 9;
    /**
     * A list of integers that stays null until set; no code here reads or checks its contents.
     */
    private List<Integer> uiCardUseSpecList;

    /**
     * One device in the query: deviceId selects the device, and its services narrow what is read
     * from it.
     */
    public static class DeviceStatuDevicesRequest {
        private String deviceId;
        private List<ServicesRequest> services;

        /**
         * Groups the requested properties under one siid, an int that is 0 until setSiid is
         * called.
         */
        public static class ServicesRequest {
            private List<PropertiesRequest> properties;
            private int siid;

            /**
             * One property to read, named by both an iid and a code; neither is checked here, so
             * either may be left at its default.
             */
            public static class PropertiesRequest {
                private String code;
                private int iid;

                public PropertiesRequest() {
                }

                public String getCode() {
                    return this.code;
                }

                public int getIid() {
                    return this.iid;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public void setIid(int iid) {
                    this.iid = iid;
                }
            }

            public ServicesRequest() {
            }

            public List<PropertiesRequest> getProperties() {
                return this.properties;
            }

            public int getSiid() {
                return this.siid;
            }

            public void setProperties(List<PropertiesRequest> properties) {
                this.properties = properties;
            }

            public void setSiid(int siid) {
                this.siid = siid;
            }
        }

        public DeviceStatuDevicesRequest() {
        }

        public String getDeviceId() {
            return this.deviceId;
        }

        public List<ServicesRequest> getServices() {
            return this.services;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setServices(List<ServicesRequest> services) {
            this.services = services;
        }
    }

    public DeviceStatusRequest() {
    }

    public List<DeviceStatuDevicesRequest> getDevices() {
        return this.devices;
    }

    public int getFromType() {
        return this.fromType;
    }

    public List<Integer> getUiCardUseSpecList() {
        return this.uiCardUseSpecList;
    }

    public void setDevices(List<DeviceStatuDevicesRequest> devices) {
        this.devices = devices;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setUiCardUseSpecList(List<Integer> uiCardUseSpecList) {
        this.uiCardUseSpecList = uiCardUseSpecList;
    }
}
