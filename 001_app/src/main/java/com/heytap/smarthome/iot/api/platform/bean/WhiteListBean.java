/*
 * Pairs a product id and model with an int flag, supportUiCardUseSpecs, and has only plain
 * accessors.
 */
package com.heytap.smarthome.iot.api.platform.bean;

public class WhiteListBean {
    private String productId;
    private String productModel;
    /**
     * An int rather than a boolean, so it defaults to 0 when never set, and callers read meaning
     * from the number.
     */
    private int supportUiCardUseSpecs;

    public String getProductId() {
        return this.productId;
    }

    public String getProductModel() {
        return this.productModel;
    }

    public int getSupportUiCardUseSpecs() {
        return this.supportUiCardUseSpecs;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setSupportUiCardUseSpecs(int supportUiCardUseSpecs) {
        this.supportUiCardUseSpecs = supportUiCardUseSpecs;
    }
}
