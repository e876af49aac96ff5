/*
 * Specializes BaseIoTCallback so that its success result is a list of WhiteListBean.
 */
package com.heytap.smarthome.iot.api.platform.inter;

import com.heytap.smarthome.iot.api.platform.bean.WhiteListBean;

import java.util.List;

public interface DeviceWhiteListListenerNew extends BaseIoTCallback<List<WhiteListBean>> {
}
