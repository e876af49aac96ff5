/*
 * Specializes BaseIoTCallback so that its success result is a list of MyDeviceStatusBeanNew.
 */
package com.heytap.smarthome.iot.api.platform.inter;

import com.heytap.smarthome.iot.api.platform.bean.MyDeviceStatusBeanNew;

import java.util.List;

public interface GetDeviceStatusListenerNew extends BaseIoTCallback<List<MyDeviceStatusBeanNew>> {
}
