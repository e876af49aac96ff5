// Stand-in for the Oms split framework's download request (outside code that no registry serves):
// the split (module) to fetch, its current version as "<versionName>@<versionCode>", and the extra
// values its description carries.
package com.oplus.oms.split.splitdownload;

import java.util.Map;

public final class DownloadRequest {
    private final String moduleName;
    private final String currentVersion;
    private final Map<String, String> extras;

    public DownloadRequest(String moduleName, String currentVersion, Map<String, String> extras) {
        this.moduleName = moduleName;
        this.currentVersion = currentVersion;
        this.extras = extras;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getExtra(String key) {
        return extras == null ? null : extras.get(key);
    }
}
