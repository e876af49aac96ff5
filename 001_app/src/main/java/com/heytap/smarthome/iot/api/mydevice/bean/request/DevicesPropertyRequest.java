/*
 * Request body naming a pid and a list of PropertyCodeBean entries, each pairing a code string
 * with an int siid. Unlike DeviceControlRequest, it does not extend BaseNetRequest.
 */
package com.heytap.smarthome.iot.api.mydevice.bean.request;

import java.util.List;

public class DevicesPropertyRequest {
    private List<PropertyCodeBean> codeList;
    private String pid;

    public static class PropertyCodeBean {
        private String code;
        /**
         * Primitive int, so an entry built without setSiid carries 0.
         */
        private int siid;

        public String getCode() {
            return this.code;
        }

        public int getSiid() {
            return this.siid;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setSiid(int siid) {
            this.siid = siid;
        }
    }

    public List<PropertyCodeBean> getCodeList() {
        return this.codeList;
    }

    public String getPid() {
        return this.pid;
    }

    public void setCodeList(List<PropertyCodeBean> codeList) {
        this.codeList = codeList;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
