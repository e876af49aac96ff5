/*
 * Response model for a UI-card query, extending BaseNetResponse with a public data field. data
 * holds two maps: cardInfo, whose keys are product ids in the sample, maps to card entries, and
 * layoutInfo maps layout keys to layout entries. A card's layoutKey is the key to look up in
 * layoutInfo; the sample payload uses productId_layout_1 in both places. Fields are public and
 * boxed, so missing values read as null.
 */
package com.heytap.smarthome.iot.api.platform.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

import java.util.Map;

/**
 * 设备UI卡片信息
 */
public class DeviceUiCardNetResponseNew extends BaseNetResponse {

    /**
     * data : {"cardInfo":{"productId":{"id":"1","productId":"productId","useSpec":"1","version":1,"downloadUrl":"downloadUrl","layoutKey":"productId_layout_1"}},"layoutInfo":{"productId_layout_1":{"layoutKey":"productId_layout_1","layoutUrl":"layoutUrl","layoutVersion":1}}}
     */

    public DataBean data;

    /**
     * Prints only data. Fields inherited from BaseNetResponse do not appear in this string.
     */
    @Override
    public String toString() {
        return "DeviceUiCardResponse{" +
            "data=" + data +
            '}';
    }

    public static class DataBean {
        /**
         * cardInfo : {"productId":{"id":"1","productId":"productId","useSpec":"1","version":1,"downloadUrl":"downloadUrl","layoutKey":"productId_layout_1"}}
         * layoutInfo : {"productId_layout_1":{"layoutKey":"productId_layout_1","layoutUrl":"layoutUrl","layoutVersion":1}}
         */

        public Map<String, CardInfoBean> cardInfo;
        /**
         * Keys match CardInfoBean.layoutKey values, such as productId_layout_1 in the sample, so a
         * card's layout is found with layoutInfo.get(card.layoutKey).
         */
        public Map<String, LayoutInfoBean> layoutInfo;

        @Override
        public String toString() {
            return "DataBean{" +
                "cardInfo=" + cardInfo +
                ", layoutInfo=" + layoutInfo +
                '}';
        }

        /**
         * One card entry. toString quotes the String fields and prints the Integer fields bare, so
         * an absent Integer shows as null.
         */
        public static class CardInfoBean {
            /**
             * id : 1
             * productId : productId
             * useSpec : 1
             * version : 1
             * downloadUrl : downloadUrl
             * layoutKey : productId_layout_1
             */

            public String id;
            public String productId;
            /**
             * Boxed Integer, so it is null rather than 0 when absent. The sample shows it quoted
             * as "1".
             */
            public Integer useSpec;
            public Integer version;
            public String downloadUrl;
            public String layoutKey;

            @Override
            public String toString() {
                return "CardInfoBean{" +
                    "id='" + id + '\'' +
                    ", productId='" + productId + '\'' +
                    ", useSpec=" + useSpec +
                    ", version=" + version +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", layoutKey='" + layoutKey + '\'' +
                    '}';
            }
        }

        public static class LayoutInfoBean {
            /**
             * layoutKey : productId_layout_1
             * layoutUrl : layoutUrl
             * layoutVersion : 1
             */

            public String layoutKey;
            public String layoutUrl;
            /**
             * Boxed like version, so a missing value reads as null, and unboxing it into an int
             * would throw NullPointerException.
             */
            public Integer layoutVersion;

            @Override
            public String toString() {
                return "LayoutInfoBean{" +
                    "layoutKey='" + layoutKey + '\'' +
                    ", layoutUrl='" + layoutUrl + '\'' +
                    ", layoutVersion=" + layoutVersion +
                    '}';
            }
        }
    }
}
