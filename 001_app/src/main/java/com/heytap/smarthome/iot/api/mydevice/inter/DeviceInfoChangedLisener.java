package com.heytap.smarthome.iot.api.mydevice.inter;

import java.util.List;

/**
 * Callback for name or icon changes that apply to several device ids in one call.
 */
public interface DeviceInfoChangedLisener {
    /**
     * @param changedKey   名称，图标 需要关注的Key，这里主要是图标，名称 变更；
     * @param changedValue 名称，图标 变更的值
     */
    void onDeviceInfoChanged(List<String> deviceIds, String changedKey, String changedValue);
}
