/*
 * Holds a list of product model strings and a useSpec integer for a UI card request, on top of
 * BaseNetRequest.
 */
package com.heytap.smarthome.iot.api.platform.bean.request;

import com.heytap.smarthome.iot.net.BaseNetRequest;

import java.util.List;

public class MyUiCardOtherRequestNew extends BaseNetRequest {
    private List<String> productModels;
    private int useSpec;

    public MyUiCardOtherRequestNew() {
    }

    public List<String> getProductModels() {
        return this.productModels;
    }

    public int getUseSpec() {
        return this.useSpec;
    }

    public void setProductModels(List<String> productModels) {
        this.productModels = productModels;
    }

    public void setUseSpec(int useSpec) {
        this.useSpec = useSpec;
    }

    /**
     * Concatenates both fields; a null list prints as null, and the label drops the New suffix,
     * matching the sibling product-id request.
     */
    @Override
    public String toString() {
        return "MyUiCardOtherRequest{productModels=" + this.productModels + ", useSpec=" + this.useSpec + '}';
    }
}
