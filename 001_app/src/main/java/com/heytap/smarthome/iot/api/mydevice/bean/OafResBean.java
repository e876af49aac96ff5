/*
 * Wraps a BaseNetResponse whose payload is a ZipData holding an int version and a zip URL.
 */
package com.heytap.smarthome.iot.api.mydevice.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

public class OafResBean extends BaseNetResponse {
    private ZipData data;

    /**
     * Declared as a non-static inner class, so creating a ZipData with new from Java code needs an
     * enclosing OafResBean instance.
     */
    public class ZipData {
        private int version;
        private String zipUrl;

        public ZipData() {
        }

        public int getVersion() {
            return this.version;
        }

        public String getZipUrl() {
            return this.zipUrl;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setZipUrl(String zipUrl) {
            this.zipUrl = zipUrl;
        }
    }

    public ZipData getData() {
        return this.data;
    }

    public void setData(ZipData data) {
        this.data = data;
    }
}
