/*
 * BaseIoTCallback whose success result is a map from string keys to string values.
 */
package com.heytap.smarthome.iot.api.platform.inter;

import java.util.Map;

public interface GetUICardKeyCallbackNew extends BaseIoTCallback<Map<String, String>> {
}
