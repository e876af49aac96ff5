// Stand-in for the Oms downloader SDK's download engine (outside code that no registry serves):
// the settings the host gives it, how many files it fetches at once and whether it may use mobile
// data. No split is described in this build, so nothing is ever handed to it to fetch.
package com.oplus.ocs.oms.downloader;

import com.oplus.oms.split.splitdownload.Downloader;

public final class OmsDownloader implements Downloader {
    public final int maxConcurrent;
    public final boolean allowMobileData;

    public OmsDownloader(int maxConcurrent, boolean allowMobileData) {
        this.maxConcurrent = maxConcurrent;
        this.allowMobileData = allowMobileData;
    }
}
