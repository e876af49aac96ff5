/*
 * Declares the device-manager contract: a static init that records the app key, application
 * context and server environment, plus abstract operations for status listeners, device binding,
 * device and plugin lookups, UI-card queries, device control, generic HTTP get and post, page
 * jumps and batch status reads. Every abstract method returns void, so any result reaches the
 * caller only through the listener or callback argument, where one is passed. init writes shared
 * state through SdkConfig and AppUtil rather than through an instance.
 */
package com.heytap.smarthome.iot.api.platform;

import android.content.Context;

import androidx.annotation.NonNull;

import com.heytap.smarthome.iot.SdkConfig;
import com.heytap.smarthome.iot.api.platform.bean.request.DeviceStatusRequestNew;
import com.heytap.smarthome.iot.api.platform.inter.BaseIoTCallback;
import com.heytap.smarthome.iot.api.platform.inter.BindDeviceCallback;
import com.heytap.smarthome.iot.api.platform.inter.DeviceInfoChangedLisenerNew;
import com.heytap.smarthome.iot.api.platform.inter.DeviceStatusChangeListenerNew;
import com.heytap.smarthome.iot.api.platform.inter.DeviceWhiteListListenerNew;
import com.heytap.smarthome.iot.api.platform.inter.GetBindedDeviceCallback;
import com.heytap.smarthome.iot.api.platform.inter.GetDeviceStatusListenerNew;
import com.heytap.smarthome.iot.api.platform.inter.GetGFPDeviceCallback;
import com.heytap.smarthome.iot.api.platform.inter.GetLanguageListener;
import com.heytap.smarthome.iot.api.platform.inter.GetMyDeviceListListenerNew;
import com.heytap.smarthome.iot.api.platform.inter.GetOafPluginCallback;
import com.heytap.smarthome.iot.api.platform.inter.GetOafResCallback;
import com.heytap.smarthome.iot.api.platform.inter.GetPluginControlCallback;
import com.heytap.smarthome.iot.api.platform.inter.GetUICardKeyCallbackNew;
import com.heytap.smarthome.iot.util.AppUtil;
import com.heytap.smarthome.iot.util.IotLogUtil;

import java.util.List;
import java.util.Map;

/**
 * init is a static interface method, so it is called as IoTDeviceManagerApiNew.init and is not
 * inherited by implementing classes; every other method must be supplied by an implementation.
 */
public interface IoTDeviceManagerApiNew {

    /**
     * 初始化IotDeviceSDK
     *
     * @param dev true 使用调试环境(0)，false 使用正式环境(1)
     */
    static void init( Context context,  String appKey,  boolean dev) {
        // The second log line calls context.getApplicationInfo(), so a null context throws
        // NullPointerException there, before any SDK state below is written.
        IotLogUtil.d(
            "initTAG",
            "IoTDeviceManagerNew start isShowIotLogUtil=" + IotLogUtil.isShowLog());
        IotLogUtil.d(
            "initTAG",
            "context = " + context + "  appKey" + appKey + "  debug=" + dev + "   pName ="
                + context.getApplicationInfo().processName + " version100011");
        // The inited flag is set before the app key and context. Nothing here guards against a
        // second call; calling init again just calls each setter again with the new values.
        SdkConfig.setAlreadyInited(true);
        SdkConfig.setAppKey(appKey);
        AppUtil.setAppContext(context);
        // dev picks environment code 0, and false picks 1. For example, init(ctx, key, false) ends
        // with setApiEnv(1).
        if (dev) {
            AppUtil.setApiEnv(0);
        } else {
            AppUtil.setApiEnv(1);
        }
    }

    /**
     * 添加设备状态变更监听
     *
     * @param listener 状态监听器，监听状态变更消息。
     */
    void addDeviceStatusChangeListener(@NonNull DeviceStatusChangeListenerNew listener);

    /**
     * 移除设备状态变更监听
     *
     * @param listener 状态监听器。
     */
    void removeDeviceStatusChangeListener(@NonNull DeviceStatusChangeListenerNew listener);

    /**
     * 绑定设备
     *
     * @param bindDeviceCallback 绑定设备的回调
     */
    void bindDevice(final int sequence, @NonNull final String mac, @NonNull final String productId, @NonNull final String clientId,
        @NonNull final Map<String, Object> routerSsid, @NonNull final BindDeviceCallback bindDeviceCallback);

    /**
     * 通过设备类型获取设备列表(http)
     *
     * @param type 设备类型
     */
    void getDevices(int type, @NonNull GetBindedDeviceCallback callback);

    /**
     * 获取连接设备的列表白名单
     */
    void getDeviceWhiteList(@NonNull DeviceWhiteListListenerNew listener);

    /**
     * 按设备类型获取插件列表
     */
    void getOafPlugin(List<Integer> deviceType, @NonNull GetOafPluginCallback callback);

    /**
     * 获取插件列表
     */
    void getOafPlugin(@NonNull GetOafPluginCallback callback);

    /**
     * 获取插件语言文件路径
     */
    void getLanguageFilePath(@NonNull String pluginKey, @NonNull String version, @NonNull GetLanguageListener listener);

    /**
     * 根据uiCardKey列表获取UI卡片信息。
     *
     * @param keyList   uiCardKey
     */
    void getHeythingsUICardKey(@NonNull List<String> keyList, int pluginVer,
        @NonNull GetUICardKeyCallbackNew callback);

    /**
     * 根据uiCardKey列表获取其它系统(三方)的UI卡片信息。
     */
    void getOtherUICardKey(@NonNull List<String> keyList, int pluginVer,
         @NonNull GetUICardKeyCallbackNew callback);

    /**
     * 获取设备GFP文件列表
     */
    void getGFPList( @NonNull String productId, @NonNull GetGFPDeviceCallback callback);

    void getPluginsForControl(@NonNull String productId, @NonNull String deviceId, int siId, String controlPath,
         @NonNull GetPluginControlCallback callback);

    /**
     * 请求控制设备
     */
    void requestConDevice(@NonNull String version, @NonNull String deviceId, int siid, @NonNull String apiPath,
        @NonNull Object properties);

    /**
     * 请求控制设备 有回调数据
     */
    void requestConDevice(@NonNull String productId, @NonNull String type, int siid, @NonNull String jsonData,
        @NonNull Object body,  @NonNull BaseIoTCallback<String> callback);

    /**
     * Registers a sub-device info listener. It pairs with removeSubDeviceInfoChangeListener below,
     * which takes the same DeviceInfoChangedLisenerNew type despite the different spelling of its
     * name.
     */
    void addSubDeviceInfoChangeLisener(@NonNull DeviceInfoChangedLisenerNew listener);

    /**
     * Counterpart of addSubDeviceInfoChangeLisener. It takes the same listener type.
     */
    void removeSubDeviceInfoChangeListener(@NonNull DeviceInfoChangedLisenerNew listener);

    /**
     * 释放资源
     */
    void release();

    void onLogout();

    /**
     * http post 通用请求 有回调数据
     */
    void postRequest(String baseUrl, @NonNull Object body,
        @NonNull BaseIoTCallback<String> callback);

    /**
     * http get 通用请求 有回调数据
     */
    void getRequest(String baseUrl, @NonNull Map<String, Object> body,
        @NonNull BaseIoTCallback<String> callback);

    /**
     * 打开新的UPD页面
     */
    void jumpHeythings(String jumpUrl, String appPkg);

    /**
     * 打开新的UPD页面 指定rpk
     */
    void jumpHeythings(String jumpUrl, String appPkg, String rpkName);

    /**
     * 批量获取设备状态
     */
    void getDeviceStatus(@NonNull List<String> deviceIds, @NonNull GetDeviceStatusListenerNew listener);

    /**
     * 批量获取多下标的设备状态
     */
    void getDeviceStatusByProperty(List<DeviceStatusRequestNew> deviceStatusRequests, List<Integer> siids,
        @NonNull GetDeviceStatusListenerNew listener);

    /**
     * 批量获取多下标的设备状态
     */
    void getDeviceStatusByProperty(List<DeviceStatusRequestNew> deviceStatusRequests,
        @NonNull GetDeviceStatusListenerNew listener);

    void getDeviceStatus(List<String> deviceIds, List<Integer> siids, @NonNull GetDeviceStatusListenerNew listener);

    /**
     * Fetches the device list. Because the method returns void, results arrive only through the
     * listener.
     */
    void getDeviceList(@NonNull GetMyDeviceListListenerNew listener);

    /**
     * Fetches a resource named by jsonPath, sending the given header map. The outcome is delivered
     * to the GetOafResCallback rather than returned.
     */
    void getOafResource(@NonNull String jsonPath, @NonNull Map<String, Object> header,
        @NonNull GetOafResCallback callback);
}
