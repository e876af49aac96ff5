/*
 * BaseIoTCallback whose success result is a list of MyDeviceInfoBeanNew; it adds no methods.
 */
package com.heytap.smarthome.iot.api.platform.inter;

import com.heytap.smarthome.iot.api.platform.bean.MyDeviceInfoBeanNew;

import java.util.List;

public interface GetMyDeviceListListenerNew extends BaseIoTCallback<List<MyDeviceInfoBeanNew>> {
}
