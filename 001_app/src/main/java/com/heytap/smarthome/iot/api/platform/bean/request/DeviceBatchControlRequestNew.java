/*
 * Carries one batch control command for a device: a device id, a siid, a transaction id and a list
 * of entries. Each entry pairs an iid and a code with an untyped value. It extends BaseNetRequest
 * and has only plain getters and setters, so no setter checks its input and every field holds
 * exactly what was last set.
 */
package com.heytap.smarthome.iot.api.platform.bean.request;

import com.heytap.smarthome.iot.net.BaseNetRequest;

import java.util.List;

public class DeviceBatchControlRequestNew extends BaseNetRequest {
    private String did;
    /**
     * Starts at 1 and stays 1 unless setFromType is called, so every instance built with the
     * no-argument constructor carries 1.
     */
    private int fromType = 1;
    /**
     * Stays null until setIidList is called; the setter stores the given list reference, so later
     * changes to that list show through getIidList.
     */
    private List<RequestIidListBean> iidList;
    private int siid;
    private int transactionId;
    /**
     * Starts at 7 rather than 0, so a caller that never calls setType still sends 7.
     */
    private int type = 7;

    public static class RequestIidListBean {
        private String code;
        private int iid;
        /**
         * Declared as Object so one entry can hold a number, a boolean, a string or any other
         * value without a separate field for each type.
         */
        private Object value;

        public RequestIidListBean() {
        }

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

    public DeviceBatchControlRequestNew() {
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
