/*
 * Plain holder pairing a UI layout key and url with a logic key and url. It has no behaviour
 * beyond getters and setters, and every field is null until set.
 */
package com.heytap.smarthome.iot.api.platform.bean;

public class MyUIMoudleBeanNew {
    private String layoutKey;
    private String layoutUrl;
    private String logicKey;
    private String logicUrl;

    public String getLayoutKey() {
        return layoutKey;
    }

    public String getLayoutUrl() {
        return layoutUrl;
    }

    public String getLogicKey() {
        return logicKey;
    }

    public String getLogicUrl() {
        return logicUrl;
    }

    public void setLayoutKey(String layoutKey) {
        this.layoutKey = layoutKey;
    }

    public void setLayoutUrl(String layoutUrl) {
        this.layoutUrl = layoutUrl;
    }

    public void setLogicKey(String logicKey) {
        this.logicKey = logicKey;
    }

    public void setLogicUrl(String logicUrl) {
        this.logicUrl = logicUrl;
    }
}
