/*
 * BaseIoTCallback with a String success result; it declares nothing beyond the base hooks.
 */
package com.heytap.smarthome.iot.api.platform.inter;

public interface GetMoudleCardCallbackNew extends BaseIoTCallback<String> {
}
