// Stand-in for the Oms downloader SDK's module entry of the version query (outside code that no
// registry serves): the module's code and the version range asked for.
package com.oplus.ocs.oms.downloader.columbus;

public final class CombinePostListBody {
    private String code;
    private String version;

    public void setCode(String code) { this.code = code; }
    public void setVersion(String version) { this.version = version; }
}
