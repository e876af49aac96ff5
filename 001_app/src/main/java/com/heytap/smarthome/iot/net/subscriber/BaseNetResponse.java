/*
 * Response envelope that adds a trace id and a timestamp to the code and message inherited from
 * AbstractResponse. HtNetObserver parses every body into it first to read the status code.
 */
package com.heytap.smarthome.iot.net.subscriber;

import com.heytap.iot.smarthome.server.service.bo.AbstractResponse;

public class BaseNetResponse extends AbstractResponse {

    private String traceId;
    private Long ts;

    public String getTraceId() {
        return traceId;
    }

    public Long getTs() {
        return ts;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    @Override
    public String toString() {
        // Fields are joined with no separator between them, and the parent's own string is
        // appended after.
        return "BaseResponse{" +
                "ts='" + ts + '\''+
                "code='"+getCode()+'\'' +
                "msg='"+getMsg()+'\'' +
                "traceId='"+traceId+'\'' +
                "} " + super.toString();
    }
}
