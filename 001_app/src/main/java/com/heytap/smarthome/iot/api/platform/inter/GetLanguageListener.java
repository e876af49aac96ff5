/*
 * BaseIoTCallback whose success result is a single String; it adds no methods of its own.
 */
package com.heytap.smarthome.iot.api.platform.inter;

public interface GetLanguageListener extends BaseIoTCallback<String> {
}
