/*
 * Adds a map from a string key to a list of strings to the shared response base; the getter
 * returns the stored map itself.
 */
package com.heytap.smarthome.scan.server.bo;

import com.heytap.iot.smarthome.server.service.bo.AbstractResponse;

import java.util.HashMap;
import java.util.List;

public class SdkFeatherResponse extends AbstractResponse {
    private HashMap<String, List<String>> sdkFeatureMap;

    public HashMap<String, List<String>> getSdkFeatureMap() {
        return sdkFeatureMap;
    }

    public void setSdkFeatureMap(HashMap<String, List<String>> sdkFeatureMap) {
        this.sdkFeatureMap = sdkFeatureMap;
    }
}
