package com.heytap.smarthome.scan.server.bo;

import java.util.List;

/**
 * Asks the server which scan features apply to the named devices.
 */
public class SdkFeatherInfoRequest {
    private List<String> nameList;

    public List<String> getNameList() {
        return nameList;
    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }
}
