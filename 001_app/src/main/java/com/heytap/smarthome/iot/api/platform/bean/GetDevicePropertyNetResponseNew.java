package com.heytap.smarthome.iot.api.platform.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

import java.util.List;
import java.util.Map;

public class GetDevicePropertyNetResponseNew extends BaseNetResponse {

    public Map<String, List<PropertyModuleBeanNew>> data;

    public static class PropertyModuleBeanNew {
        public String code; //属性code
        /**
         * max and min are strings, so parse them according to format before any numeric
         * comparison.
         */
        public String max;//各个属性范围最大值
        public String min;//各个属性范围最小值
        public Integer format;// 数据类型 int，long等
        public String unit;//单位
        /**
         * siid is a boxed Integer and may be null.
         */
        public Integer siid;//属性组
        public List<ValueDictListBean> valueDictList;

        public static class ValueDictListBean {
            /**
             * icon : http://
             * key : AUDIO_PARAM
             * value : 音频通道
             */

            public String icon; //icon :图标地址
            public String key;
            public String value; // value : 属性字典值
        }
    }
}
