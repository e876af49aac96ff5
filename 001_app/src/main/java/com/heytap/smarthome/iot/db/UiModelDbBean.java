package com.heytap.smarthome.iot.db;

/**
 * Holds one row of the UI model table (key, integer version, content text), as filled in by
 * UiModelDBUtils.getUiModel, with plain getters and setters and no checks.
 */
public class UiModelDbBean {
    private String modelKey;

    public String getModelContent() {
        return modelContent;
    }

    public String getModelKey() {
        return modelKey;
    }

    public int getModelVersion() {
        return modelVersion;
    }

    public void setModelContent(String modelContent) {
        this.modelContent = modelContent;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public void setModelVersion(int modelVersion) {
        this.modelVersion = modelVersion;
    }

    private int modelVersion;
    private String  modelContent;


}
