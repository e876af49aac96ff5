/*
 * Device-list response: data carries MyDeviceInfoBeanNew entries plus limit, offset and end
 * fields, all boxed so they may be null.
 */
package com.heytap.smarthome.iot.api.platform.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

import java.util.List;

/**
 * 我的设备列表数据模型
 */
public class NetResponseDeviceListNew extends BaseNetResponse {

    public DataBean data;

    public static class DataBean {
        public List<MyDeviceInfoBeanNew> devices;
        public Integer limit;
        public Integer offset;
        public Boolean end;
    }
}
