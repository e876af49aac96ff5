package com.heytap.smarthome.iot.api.platform.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

import java.util.List;

/**
 * Response of access/device/manage/white/list: the products whose UI cards are allowed. data stays
 * null when the body has none.
 */
public class DeviceWhiteListBeanNew extends BaseNetResponse {
    private List<WhiteListBean> data;

    public List<WhiteListBean> getData() {
        return data;
    }
}
