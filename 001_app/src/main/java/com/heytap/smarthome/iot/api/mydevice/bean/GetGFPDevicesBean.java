/*
 * Response whose data is a list of GFPDeviceBean entries. Each entry holds a modelId and two
 * resource strings, resource and originalResource, exposed through getters and setters.
 */
package com.heytap.smarthome.iot.api.mydevice.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

import java.util.List;

public class GetGFPDevicesBean extends BaseNetResponse {
    /**
     * Null until set. getData returns the list itself, so changes made through it affect this
     * response.
     */
    private List<GFPDeviceBean> data;

    public List<GFPDeviceBean> getData() {
        return data;
    }

    public void setData(List<GFPDeviceBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class with no toString, so code creating one needs an enclosing
     * GetGFPDevicesBean instance.
     */
    public class GFPDeviceBean {
        private String resource;
        private String modelId;
        private String originalResource;

        public String getModelId() {
            return modelId;
        }

        public String getOriginalResource() {
            return originalResource;
        }

        public String getResource() {
            return resource;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public void setOriginalResource(String originalResource) {
            this.originalResource = originalResource;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }
    }
}
