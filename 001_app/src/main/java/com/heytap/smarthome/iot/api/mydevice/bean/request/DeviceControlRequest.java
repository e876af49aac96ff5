/*
 * Builds the body of a device control call. It carries a device id, an siid, a transaction id, two
 * type codes and a list of RequestIidListBean entries, each naming an iid, a code and a value. It
 * extends BaseNetRequest and adds no logic beyond getters and setters.
 */
package com.heytap.smarthome.iot.api.mydevice.bean.request;

import com.heytap.smarthome.iot.net.BaseNetRequest;

import java.util.List;

public class DeviceControlRequest extends BaseNetRequest {
    private String did;
    private List<RequestIidListBean> iidList;
    private int siid;
    private int transactionId;
    /**
     * Unless a setter changes them, every new request carries fromType 1 and type 7, while siid
     * and transactionId start at 0 and did and iidList at null.
     */
    private int fromType = 1;
    private int type = 7;

    public static class RequestIidListBean {
        private String code;
        private int iid;
        /**
         * Typed Object, so any value type can be put in, and the reference is kept as given.
         */
        private Object value;

        public String getCode() {
            return this.code;
        }

        public int getIid() {
            return this.iid;
        }

        public Object getValue() {
            return this.value;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setIid(int iid) {
            this.iid = iid;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    public String getDid() {
        return this.did;
    }

    public int getFromType() {
        return this.fromType;
    }

    public List<RequestIidListBean> getIidList() {
        return this.iidList;
    }

    public int getSiid() {
        return this.siid;
    }

    public int getTransactionId() {
        return this.transactionId;
    }

    public int getType() {
        return this.type;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setIidList(List<RequestIidListBean> iidList) {
        this.iidList = iidList;
    }

    public void setSiid(int siid) {
        this.siid = siid;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
