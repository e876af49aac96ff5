/*
 * Holds a list of product ids and a useSpec integer for a UI card request, on top of
 * BaseNetRequest.
 */
package com.heytap.smarthome.iot.api.platform.bean.request;

import com.heytap.smarthome.iot.net.BaseNetRequest;

import java.util.List;

public class MyUiCardHeythingsRequestNew extends BaseNetRequest {
    private List<String> productIds;
    private int useSpec;

    public MyUiCardHeythingsRequestNew() {
    }

    public List<String> getProductIds() {
        return this.productIds;
    }

    public int getUseSpec() {
        return this.useSpec;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }

    public void setUseSpec(int useSpec) {
        this.useSpec = useSpec;
    }

    /**
     * Builds the text from both fields; a null list prints as null, and the label leaves out the
     * New suffix of the class name.
     */
    @Override
    public String toString() {
        return "MyUiCardHeythingsRequest{productIds=" + this.productIds + ", useSpec=" + this.useSpec + '}';
    }
}
