/*
 * Request body with two lists of Integer codes, protocolTypes and type, both null until set.
 */
package com.heytap.smarthome.iot.api.mydevice.bean.request;

import java.util.List;

public class ResourceListRequest {

    private List<Integer> protocolTypes;
    private List<Integer> type;

    public List<Integer> getProtocolTypes() {
        return this.protocolTypes;
    }

    public List<Integer> getType() {
        return this.type;
    }

    public void setProtocolTypes(List<Integer> protocolTypes) {
        this.protocolTypes = protocolTypes;
    }

    public void setType(List<Integer> type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only the type list appears in the text, and protocolTypes is left out.
        return new StringBuilder("ResourceListRequest{type=").append(this.type).append('}').toString();
    }
}
