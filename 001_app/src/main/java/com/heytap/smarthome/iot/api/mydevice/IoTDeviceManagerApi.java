/*
 * Public entry point of the device SDK. Static init writes the app key, secret, sign, optional
 * duid, context and environment into the static holders SdkConfig and AppUtil rather than into any
 * instance, so those values are shared by every implementation. The instance methods cover
 * fetching the device list and status, controlling devices, registering and removing status
 * listeners, and logout. Results come back through listener callbacks rather than return values,
 * apart from findAndChangeDevicePowerStatus.
 */
package com.heytap.smarthome.iot.api.mydevice;

import android.content.Context;

import com.heytap.smarthome.iot.SdkConfig;
import com.heytap.smarthome.iot.api.mydevice.inter.DeviceInfoChangedLisener;
import com.heytap.smarthome.iot.api.mydevice.inter.DeviceStatusChangeListener;
import com.heytap.smarthome.iot.api.mydevice.inter.GetDeviceListListener;
import com.heytap.smarthome.iot.api.mydevice.inter.GetDeviceStatusListener;
import com.heytap.smarthome.iot.util.AppUtil;
import com.heytap.smarthome.iot.util.IotLogUtil;
import com.heytap.smarthome.iot.util.StringUtils;

import java.util.List;

public interface IoTDeviceManagerApi {
    /**
     * 静态启动方法
     *
     * @param context   应用的上下文
     * @param appKey    应用key
     * @param appSecret 应用的secret
     * @param appSign   应用签名
     * @param duid      duid，非空时才设置
     * @param isDebug   传入true则为调试环境，反之则正式
     */
    static void init(Context context, String appKey, String appSecret, String appSign, String duid, boolean isDebug) {
        // context must be non-null: context.getApplicationInfo() is dereferenced while the next
        // log line is built, before any value is stored. The secret is masked as *** in that log
        // line.
        IotLogUtil.d("initTAG", "IoTDeviceManager start isShowLog=" + IotLogUtil.isShowLog());
        IotLogUtil.d("initTAG", "context = " + context +
                "  appKey" + appKey +
                "  appSecret=" + "***" +
                " appSign=" + appSign +
                "  duid" + duid +
                "  debug=" + isDebug + "   pName =" + context.getApplicationInfo().processName + " version" + 100011
        );
        // Key, secret and sign are stored with no emptiness check, unlike duid below, so a null
        // argument is passed straight to SdkConfig.
        SdkConfig.setAppKey(appKey);
        SdkConfig.setAppSecret(appSecret);
        SdkConfig.setAppSign(appSign);
        // duid is handed to AppUtil only when StringUtils.isNotEmpty accepts it; otherwise
        // AppUtil.setDuid is not called at all.
        if (StringUtils.isNotEmpty(duid)) AppUtil.setDuid(duid);
        AppUtil.setAppContext(context);
        // The environment is set as an int code: 0 when isDebug is true, 1 otherwise.
        if (isDebug) {
            AppUtil.setApiEnv(0);
        } else {
            AppUtil.setApiEnv(1);
        }
    }

    /**
     * 检查手机是否安装智能家居应用
     *
     * @param context 应用的上下文
     * @return true为已安装，反之则没有
     */
    static boolean isSmarthomeAppInstalled(Context context) {
        // Delegates to AppUtil with the fixed package name com.heytap.smarthome; the result
        // concerns that one package only.
        return AppUtil.isAppInstalled(context, "com.heytap.smarthome");
    }

    /**
     * @param did 设备本身id
     */
    boolean findAndChangeDevicePowerStatus(String did);

    /**
     * 上报当前用户点击
     */
    void refreshClickTs(String method, String did, Object pParams);

    /**
     * 获取设备列表
     */
    void getDeviceList(GetDeviceListListener callback);

    /**
     * The status for the given device ids is delivered to the listener, since the method itself
     * returns nothing.
     */
    void getDeviceStatus(List<String> didList, GetDeviceStatusListener connectStateCallback);

    void refreshView(boolean b, int type);

    void requestConDevice(String did, String inputWifi, int timeOut, int version, Object callBackDeviceControl);


    /**
     * 登出调用方法
     */
    void logout();

    /**
     * 注册设备状态变化监听器
     */
    void addDeviceStatusChangeListener(DeviceStatusChangeListener listener);

    /**
     * 反注册设备状态变化监听器
     */
    void removeDeviceStatusChangeListener(DeviceStatusChangeListener listener);

    /**
     * 注册子设备状态变化监听器
     */
    void addSubDeviceInfoChangeLisener(DeviceInfoChangedLisener listener);

    /**
     * 反注册子设备状态变化监听器
     */
    void removeSubDeviceInfoChangeListener(DeviceInfoChangedLisener listener);

    /**
     * feature:在线状态获取返回数据
     **/
    void checkDeviceListStatus(final CheckDeviceStatusListener checkDeviceStatusListener);

    /*
     * feature:在线状态获取回调
     **/
    interface CheckDeviceStatusListener {

        //feature:在线状态获取成功
        void checkDeviceStatusSuccess();

        //feature:在线状态获取失败
        void checkDeviceStatusFailed();

    }
}
