/*
 * Response that maps string keys to lists of PropertyModuleBean. Each bean describes one property:
 * its code, format, min and max, siid, unit, and a list of key, value and icon dictionary entries.
 */
package com.heytap.smarthome.iot.api.mydevice.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

import java.util.List;
import java.util.Map;

public class GetDevicePropertyNetResponse extends BaseNetResponse {

    public Map<String, List<PropertyModuleBean>> data;

    public static class PropertyModuleBean {

        public String code;

        public Integer format;

        /**
         * max and min are strings, so they must be parsed before any numeric comparison.
         */
        public String max;

        public String min;

        public Integer siid;

        public String unit;

        public List<ValueDictListBean> valueDictList;

        public static class ValueDictListBean {

            public String icon;

            public String key;

            public String value;
        }
    }
}
