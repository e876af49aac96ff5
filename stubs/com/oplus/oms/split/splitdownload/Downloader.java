// Stand-in for the Oms split framework's download engine type (outside code that no registry
// serves): the object the configuration hands to the install manager.
package com.oplus.oms.split.splitdownload;

public interface Downloader {
}
