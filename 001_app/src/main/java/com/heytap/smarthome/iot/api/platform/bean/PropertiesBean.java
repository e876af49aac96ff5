/*
 * Holds one property inside a service: a code and description, an iid, a value of any type, plus
 * UI state for loading, click time, position and visibility. All members are plain getters and
 * setters with no checks.
 */
package com.heytap.smarthome.iot.api.platform.bean;

public class PropertiesBean {
    /**
     * A long that defaults to 0 until setClickTs is called.
     */
    private long clickTs;
    private String code;
    private String desc;
    private int iid;
    private boolean loading;
    private int position;
    /**
     * Typed as Object, so callers must check or cast its runtime type before use. It stays null
     * when never set.
     */
    private Object value;
    /**
     * Kept as an int rather than a boolean, so its meaning comes from the numeric value given by
     * the caller or the server.
     */
    private int visible;

    public long getClickTs() {
        return this.clickTs;
    }

    public String getCode() {
        return this.code;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getIid() {
        return this.iid;
    }

    public int getPosition() {
        return this.position;
    }

    public Object getValue() {
        return this.value;
    }

    public int getVisible() {
        return this.visible;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void setClickTs(long clickTs) {
        this.clickTs = clickTs;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}
