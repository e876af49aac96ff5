// Stand-in for the Oms split framework's record of a split's update (outside code that no registry
// serves): the version the update manager learned for the split, and where its file is fetched.
package com.oplus.oms.split.splitdownload;

public final class SplitUpdateInfo {
    private final String versionName;
    private final int versionCode;
    private final String url;
    private final String md5;
    private final long size;

    public SplitUpdateInfo(String versionName, int versionCode, String url, String md5, long size) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.url = url;
        this.md5 = md5;
        this.size = size;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }
}
