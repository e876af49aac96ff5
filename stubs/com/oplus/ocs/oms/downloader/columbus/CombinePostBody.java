// Stand-in for the Oms downloader SDK's version-query body (outside code that no registry serves):
// the device facts and the modules asked for, sent as JSON.
package com.oplus.ocs.oms.downloader.columbus;

import java.util.List;

public final class CombinePostBody {
    private String brand;
    private String colorOsVersionCode;
    private String lang;
    private String mobile;
    private int os;
    private String region;
    private List<CombinePostListBody> appInfoROList;

    public void setBrand(String brand) { this.brand = brand; }
    public void setColorOsVersionCode(String code) { this.colorOsVersionCode = code; }
    public void setLang(String lang) { this.lang = lang; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setOs(int os) { this.os = os; }
    public void setRegion(String region) { this.region = region; }
    public void setAppInfoROList(List<CombinePostListBody> list) { this.appInfoROList = list; }
}
