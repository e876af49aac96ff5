package com.heytap.iot.smarthome.server.service.bo;

import java.io.Serializable;

/**
 * What every server response carries: a result code (0 for success) and its message.
 */
public class AbstractResponse implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "AbstractResponse{code=" + code + ", msg=" + msg + "}";
    }
}
