package com.heytap.smarthome.iot.api.comm.bean;

import com.heytap.smarthome.iot.net.BaseNetRequest;

import java.util.List;

public class SubscribeTopicsRequest extends BaseNetRequest {
    /**
     * 本地服务端或服务唯一ID，例如 mqtt ClientID
     */
    private String clientId;
    /**
     * 订阅相关属性
     */
    private List<String> topics;

    public String getClientId() {
        return clientId;
    }

    public List<String> getTopics() {
        return topics;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }


    @Override
    public String toString() {
        // This uses the same SubscribeRequestHttp label as SubscribeDevicesRequest. topics may be
        // left unset before logging; it is then printed as null.
        return "SubscribeRequestHttp{" +
               "clientId='" + clientId + '\'' +
               ", topics =" + topics +
               '}' + " " + super.toString();
    }
}
