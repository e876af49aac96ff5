package com.heytap.smarthome.api.autoscan.ssdp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The devices a local network scan found.
 */
public class SSDPResult {
    private final List<SSDPEntity> list = new CopyOnWriteArrayList<>();

    public List<SSDPEntity> getList() {
        return list;
    }
}
