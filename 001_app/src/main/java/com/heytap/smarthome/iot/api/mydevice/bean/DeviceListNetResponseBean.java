/*
 * Response for one page of the device list. data holds the page offset, the limit, an end flag and
 * the list of devices. Each device carries its identity, category, product, room, icon, h5 url and
 * a list of jump targets. Every field is public and boxed, so anything not filled stays null
 * rather than 0 or false.
 */
package com.heytap.smarthome.iot.api.mydevice.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

import java.util.List;

public class DeviceListNetResponseBean  extends BaseNetResponse {
    /**
     * Can be null when no data was received, so check it before reading the page fields.
     */
    public DataBean data;

    public static class DataBean {
        /**
         * 当前页是否为最后一页
         */
        public Boolean end;
        /**
         * 每页返回的最大记录条数
         */
        public Integer limit;
        public List<ListBean> list;
        /**
         * Boxed like end and limit, so assigning any of them to a primitive throws
         * NullPointerException when it is null.
         */
        public Integer offset;

        public static class ListBean {
            /**
             * 大类码
             */
            public String categoryCode;
            /**
             * 设备入库时间，毫秒时间戳
             */
            public Long createTime;
            public Integer deviceAccessType;
            /**
             * 设备号
             */
            public String deviceId;
            /**
             * Several jump entries can belong to one device. Each DeviceJumpsBean has its own
             * deviceId field alongside this one.
             */
            public List<DeviceJumpsBean> deviceJumps;
            public String h5Url;
            public Integer deviceType;
            /**
             * 设备图标地址
             */
            public String icon;
            /**
             * 返回类型
             */
            public Integer type;
            public String instanceId;
            public String manufacturerCode;
            public String name;
            public String parentDeviceId;

            public String productId;

            public String roomId;

            public String roomName;
            /**
             * Static nested. Each entry pairs a jumpType and pageType with a packageName,
             * controlPath, deviceName and position, all of which can be null.
             */
            public static class DeviceJumpsBean {
                public String controlPath;
                /**
                 * 设备号
                 */
                public String deviceId;
                public String deviceName;
                /**
                 * 跳转类型
                 */
                public Integer jumpType;
                public String packageName;
                public Integer pageType;
                public Integer position;

            }
        }
    }
}
