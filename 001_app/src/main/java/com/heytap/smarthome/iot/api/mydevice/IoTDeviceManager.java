/*
 * Keeps one shared copy of the user's device list and a cache of per-device status beans. It
 * fetches both from the backend, turns raw service properties into card texts and shortcut
 * controls, and pushes the results to registered listeners. A typical refresh runs getDeviceList,
 * which fills mDeviceList, and then getDeviceStatus. That builds per-category property codes,
 * posts a status request, fetches the value dictionaries for the products involved, and finally
 * merges the response into the status cache through callbackDeviceStatusForMyDevices. For every
 * bean, genenDeviceStatusTextAndPower must run before genenDeviceInfoShortcut, because the
 * shortcut builder reads the power flag that the text builder sets. Main-looper handlers delay
 * network-lost notices, report a status-request timeout, debounce non-power control requests and
 * finish optimistic power toggles.
 */
package com.heytap.smarthome.iot.api.mydevice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.heytap.smarthome.api_iot.R;
import com.heytap.smarthome.iot.api.comm.DeviceConstant;
import com.heytap.smarthome.iot.api.comm.bean.ControlDeviceNetResponse;
import com.heytap.smarthome.iot.api.mydevice.bean.ComponentExtra;
import com.heytap.smarthome.iot.api.mydevice.bean.ComponentExtraStrBean;
import com.heytap.smarthome.iot.api.mydevice.bean.DeviceInfoShortcut;
import com.heytap.smarthome.iot.api.mydevice.bean.DeviceListNetResponseBean;
import com.heytap.smarthome.iot.api.mydevice.bean.EnumDatas;
import com.heytap.smarthome.iot.api.mydevice.bean.GetDevicePropertyNetResponse;
import com.heytap.smarthome.iot.api.mydevice.bean.MyDeviceListBean;
import com.heytap.smarthome.iot.api.mydevice.bean.StepData;
import com.heytap.smarthome.iot.api.mydevice.bean.request.DeviceControlRequest;
import com.heytap.smarthome.iot.api.mydevice.bean.request.DevicesPropertyRequest;
import com.heytap.smarthome.iot.api.mydevice.inter.DeviceInfoChangedLisener;
import com.heytap.smarthome.iot.api.mydevice.inter.DeviceStatusChangeListener;
import com.heytap.smarthome.iot.api.mydevice.inter.GetDeviceListListener;
import com.heytap.smarthome.iot.api.mydevice.inter.GetDevicePropertyListener;
import com.heytap.smarthome.iot.api.mydevice.inter.GetDeviceStatusListener;
import com.heytap.smarthome.iot.api.platform.IoTDeviceManagerNew;
import com.heytap.smarthome.iot.api.platform.bean.DeviceEventBeanNew;
import com.heytap.smarthome.iot.api.platform.bean.NetResponseDevicesStatusNew;
import com.heytap.smarthome.iot.api.platform.bean.PropertiesBean;
import com.heytap.smarthome.iot.api.platform.bean.ServicesBeanNew;
import com.heytap.smarthome.iot.api.platform.bean.request.DeviceStatusRequest;
import com.heytap.smarthome.iot.api.platform.bean.request.DeviceStatusRequestNew;
import com.heytap.smarthome.iot.net.HtNetCallback;
import com.heytap.smarthome.iot.net.HtNetManager;
import com.heytap.smarthome.iot.net.NetConstant;
import com.heytap.smarthome.iot.util.AppUtil;
import com.heytap.smarthome.iot.util.IotLogUtil;
import com.heytap.smarthome.iot.util.JsonUtil;
import com.heytap.smarthome.iot.util.NetworkUtil;
import com.heytap.smarthome.iot.util.StringUtils;
import com.heytap.smarthome.iot.util.UiUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Status beans in mDeviceStatusBeanCacheList are shared objects. They are mutated in place on
 * every refresh, click or toggle, and the same instances are handed to listeners, so a listener
 * holding a bean sees later changes. Most methods that touch the device list, the status cache or
 * the listener arrays are synchronized on this instance, and the status callback also locks it
 * while scanning mDeviceList.
 */
public class IoTDeviceManager implements IoTDeviceManagerApi {
    private static final String TAG = "IoTDeviceManagerTAG";

    /**
     * Filled only by callbackMyDeviceList, which clears and refills it on each list response. The
     * status code builder, the product-property request builder and findCategoryCodeAndRoomName
     * all look devices up here by id. It stays null until the first successful list response, and
     * while it is null getDeviceStatus fails at once with -1.
     */
    private CopyOnWriteArrayList<MyDeviceListBean> mDeviceList;

    /**
     * Created on the first addDeviceStatusChangeListener call. While it is null or empty,
     * refreshView returns before touching any bean, and the click, offline and power paths skip
     * notification.
     */
    private CopyOnWriteArrayList<DeviceStatusChangeListener> mDeviceStatusChangeListenerArray;

    /**
     * Merged by device id in callbackDeviceStatusForMyDevices. A cached bean is reused and
     * overwritten rather than replaced, which lets findModePropertyShortcut read the bean's
     * previous lightMode shortcut. Devices missing from a later status response keep their old
     * bean here until logout clears the list.
     */
    private CopyOnWriteArrayList<NetResponseDevicesStatusNew.DeviceStatusBeanNew> mDeviceStatusBeanCacheList;

    /**
     * Maps the key did+code+siid+iid to the runnable still waiting on mDelayDeviceControlHandler,
     * so a newer request for the same property can cancel the older one before it is sent.
     */
    private ConcurrentHashMap<String, Runnable> mDeviceQueryRunnableMap;

    /**
     * Main-looper handler that runs the delayed non-power control requests; it is created on the
     * first requestConDevice call.
     */
    private Handler mDelayDeviceControlHandler;

    /**
     * Main-looper handler that completes an optimistic power toggle 600 ms after
     * findAndChangeDevicePowerStatus starts it; it is created lazily there.
     */
    private Handler mNotifyPowerchangeHandler;

    /**
     * Maps a product id to the property modules whose code is lightMode, brightness, acMode or
     * targetTemperature, as filtered in the status success path. Both builders look modules up by
     * the bean's product id. With no entry, the mode text stays empty, mode and step shortcuts are
     * skipped, and the lamp and air-conditioner fallback sets return null.
     */
    private ConcurrentHashMap<String, List<GetDevicePropertyNetResponse.PropertyModuleBean>> mCacheDevicePropertyModuleMap;

    /**
     * Only the latest pending toggle runnable is kept. A new toggle removes it from the handler
     * before posting its own, so at most one delayed power update is queued at a time.
     */
    private Runnable mNotifyPowerchangeRunnable;

    private CopyOnWriteArrayList<DeviceInfoChangedLisener> mDeviceInfoChangeListenerArray;

    /**
     * Maps a device id to "HH:mm content" for the last event listed for it in the most recent
     * status response that carried devices. It is cleared on each such response and read only for
     * online, powered-on cameras.
     */
    private ConcurrentHashMap<String, String> mDeviceEventMap;

    /**
     * Created lazily by getInstance; isInstanceNonull reports whether that has happened.
     */
    private static IoTDeviceManagerApi mInstance;

    /**
     * Ten seconds. If the status request's onComplete has not removed the pending message by then,
     * GetDeviceStatusCompletedHandler reports completion to the listener.
     */
    private static int GET_DEVICE_STATUS_COMPLETED_TIMEOUT = 10 * 1000;

    /**
     * Three seconds. The offline refresh is posted this long after the network drops, and
     * onAvailable removes it, so a drop shorter than this does not trigger the delayed offline
     * refresh.
     */
    private static int NETWORK_LOST_DELAY_NOTIFY = 3 * 1000;
    private static int CHECK_DEVICE_STATU_DELAY = 5 * 1000;

    /**
     * Created on the first network callback of either kind. Its one message, what 0, triggers
     * refreshView(true, 2).
     */
    private Handler mDelayNotifyNetworkLostHandler;

    /**
     * Created on the first status request that passes the network check, and reused afterwards.
     */
    private GetDeviceStatusCompletedHandler mGetDeviceStatusCompletedHandler;

    /**
     * Each list error sets it, to true only for the invalid-timestamp code. Status and control
     * errors with that code also set it true, and any success of the list, status or control
     * request resets it to false.
     */
    private boolean mIsInvalidTimestamp = false;

    /**
     * Called from getInstance. It starts NetworkUtil and registers a listener that cancels or
     * schedules the delayed offline refresh as the network comes and goes.
     */
    private IoTDeviceManager() {
        NetworkUtil.init();
        NetworkUtil.addNetWorkStateChangedListener(new NetworkUtil.OnNetWorkStateChanged() {
            @Override
            public void onAvailable() {
                IotLogUtil.d(TAG, "network onAvailable");
                if (mDelayNotifyNetworkLostHandler == null) {
                    mDelayNotifyNetworkLostHandler = new DelayNotifyNetworkLostHandler(Looper.getMainLooper());
                }
                // Cancels an offline refresh still waiting from an earlier drop, so a network that
                // returns within NETWORK_LOST_DELAY_NOTIFY leaves the cards online.
                mDelayNotifyNetworkLostHandler.removeMessages(0);
                // Re-renders every cached bean as online; the tag 1 only appears in the log line.
                refreshView(false, 1);
            }

            @Override
            public void onUnAvailable() {
                IotLogUtil.d(TAG, "network onUnAvailable");

                if (mDelayNotifyNetworkLostHandler == null) {
                    mDelayNotifyNetworkLostHandler = new DelayNotifyNetworkLostHandler(Looper.getMainLooper());
                }
                // Removing first means repeated onUnAvailable calls restart the three-second
                // window instead of queuing several offline refreshes.
                mDelayNotifyNetworkLostHandler.removeMessages(0);

                mDelayNotifyNetworkLostHandler.sendEmptyMessageDelayed(0, NETWORK_LOST_DELAY_NOTIFY);
            }
        });
    }

    /**
     * Double-checked creation. The outer null check skips the lock once the instance exists. The
     * inner check under the lock keeps two racing first callers from building two managers, which
     * would also register two network listeners.
     */
    public static IoTDeviceManagerApi getInstance() {
        IotLogUtil.d(TAG, "getInstance");
        if (null == mInstance) {
            synchronized (IoTDeviceManagerApi.class) {
                if (null == mInstance) {
                    mInstance = new IoTDeviceManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 是否被实例化过
     */
    public static boolean isInstanceNonull() {
        return (mInstance != null);
    }

    private Object parseValue() {
        return null;
    }

    /**
     * 添加设备状态变化监听器
     */
    @Override
    public synchronized void addDeviceStatusChangeListener(DeviceStatusChangeListener lisener) {
        IotLogUtil.d(TAG, "addDeviceStatusChangeListener");
        if (null == mDeviceStatusChangeListenerArray) {
            mDeviceStatusChangeListenerArray = new CopyOnWriteArrayList<>();
        }
        mDeviceStatusChangeListenerArray.add(lisener);
    }

    /**
     * 移除设备状态变化监听器
     */
    @Override
    public synchronized void removeDeviceStatusChangeListener(DeviceStatusChangeListener lisener) {
        if (null == mDeviceStatusChangeListenerArray) {
            return;
        }
        mDeviceStatusChangeListenerArray.remove(lisener);
    }

    /**
     * 添加子设备信息变化监听器
     */
    @Override
    public synchronized void addSubDeviceInfoChangeLisener(DeviceInfoChangedLisener lisener) {
        IotLogUtil.d(TAG, "addSubDeviceInfoChangeLisener");
        if (null == mDeviceInfoChangeListenerArray) {
            mDeviceInfoChangeListenerArray = new CopyOnWriteArrayList<>();
        }
        mDeviceInfoChangeListenerArray.add(lisener);
    }

    /**
     * 移除子设备信息变化监听器
     */
    @Override
    public synchronized void removeSubDeviceInfoChangeListener(DeviceInfoChangedLisener lisener) {
        IotLogUtil.d(TAG, "removeSubDeviceBind");
        if (null == mDeviceInfoChangeListenerArray) {
            return;
        }
        mDeviceInfoChangeListenerArray.remove(lisener);
    }

    /**
     * 通知UI更新
     */
    @Override
    public synchronized void refreshView(boolean isOffLine, int tag) {
        refreshView(isOffLine, 0, tag);
    }

    /**
     * 通知UI更新
     */
    public synchronized void refreshView(boolean isOffLine, int code, int tag) {
        if (mDeviceStatusBeanCacheList == null
                || mDeviceStatusBeanCacheList.size() == 0) {
            return;
        }
        if (mDeviceStatusChangeListenerArray == null
                || mDeviceStatusChangeListenerArray.size() == 0) {
            return;
        }
        for (NetResponseDevicesStatusNew.DeviceStatusBeanNew bean : mDeviceStatusBeanCacheList) {
            bean.setState(isOffLine ? -1 : 0);
            if (code == NetConstant.ERROR_CODE_INVALID_TIMESTAMP){
                genenDeviceStatusTextAndPower(bean, code);
            }else {
                genenDeviceStatusTextAndPower(bean);
            }
            genenDeviceInfoShortcut(bean, isOffLine || !bean.isOnline());
            for (DeviceStatusChangeListener l : mDeviceStatusChangeListenerArray) {
                if (IotLogUtil.isShowLog()) {
                    IotLogUtil.d(TAG, "onStatusReceivered bean=01 tag=" + tag
                            + " mDeviceStatusChangeListenerArray.size = "
                            + mDeviceStatusChangeListenerArray.size() + "dataJson = " + JsonUtil.buildGson().toJson(bean));
                }
                l.onStatusReceivered(bean);
            }
        }
    }


    /**
     * 我的设备点击之后局部更新
     */
    @Override
    public synchronized void refreshClickTs(String deviceId, String code, Object value) {
        if (mDeviceStatusBeanCacheList == null || mDeviceStatusBeanCacheList.size() == 0
                || StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(code)) {
            IotLogUtil.d(TAG, "refreshClickTs null return " + " did=" + deviceId + "  code=" + code);
            return;
        }

        for (NetResponseDevicesStatusNew.DeviceStatusBeanNew bean : mDeviceStatusBeanCacheList) {
            if (deviceId.equals(bean.getDeviceId())) {
                List<ServicesBeanNew> services = bean.getServices();
                for (ServicesBeanNew beanNew : services) {
                    List<PropertiesBean> properties = beanNew.getProperties();
                    for (PropertiesBean propertiesBean : properties) {
                        // Resetting lightMode to 0 makes findPropertyText return the online text
                        // for the card. findModePropertyShortcut then keeps the previously shown
                        // mode name and icon instead of picking a new one.
                        if ("brightness".equals(code)
                                && "lightMode".equals(propertiesBean.getCode())) {
                            propertiesBean.setValue(0);
                        }

                        if ("lightMode".equals(code)
                                && "power".equals(propertiesBean.getCode())
                                && StringUtils.getInt(value) != 0) {
                            propertiesBean.setValue(true);
                        }

                        if (code.equals(propertiesBean.getCode())) {
                            long ts = System.currentTimeMillis();
                            IotLogUtil.d(TAG, "setClickTs did=" + deviceId + "  code=" + code + " ts=" + ts);
                            propertiesBean.setClickTs(ts);
                            // Power values are flipped by findAndChangeDevicePowerStatus, so here
                            // a power tap only records its timestamp.
                            if (!"power".equals(code)) {
                                propertiesBean.setValue(value);
                            }
                        }
                    }
                    // The rebuild order matters: the text pass sets the power flag that the
                    // shortcut pass reads to enable or disable the step and mode controls.
                    genenDeviceStatusTextAndPower(bean);
                    genenDeviceInfoShortcut(bean);

                    if (null != mDeviceStatusChangeListenerArray) {
                        for (DeviceStatusChangeListener l : mDeviceStatusChangeListenerArray) {
                            if (IotLogUtil.isShowLog()) {
                                IotLogUtil.d(TAG, "onStatusReceivered bean=04 mDeviceStatusChangeListenerArray.size ="
                                        + mDeviceStatusChangeListenerArray.size() + "  dataJson=" + JsonUtil.buildGson().toJson(bean));
                            }
                            l.onStatusReceivered(bean);
                        }
                    }
                }
            }
        }
    }


    /**
     * 设备状态查询请求
     */
    @Override
    public void getDeviceStatus(List<String> didArray, GetDeviceStatusListener devicesStatusListener) {
        IotLogUtil.d(TAG, "getDeviceStatus");
        List<DeviceStatusRequestNew> deviceStatusRequestNews = new ArrayList<>();
        //小灯:开关，亮度，模式
        //空调:开关，模式，目标温度
        //摄像机:开关
        if (mDeviceList == null) {
            devicesStatusListener.getDevicesStatusfailed(-1, "getDeviceStatus mDeviceList null");
            return;
        }
        for (String did : didArray) {
            for (MyDeviceListBean bean : mDeviceList) {
                if (bean.getDeviceId().equals(did)) {
                    ArrayList<String> propertyCodes = new ArrayList<>();
                    if (DeviceConstant.getCategoryCodeLamp().equals(bean.getCategoryCode())) {
                        propertyCodes.add("power_512_1");
                        propertyCodes.add("brightness_512_2");
                        propertyCodes.add("lightMode_512_4");
                    } else if (DeviceConstant.getCategoryCodeAirconditioning().equals(bean.getCategoryCode())) {
                        propertyCodes.add("power_1536_1");
                        propertyCodes.add("acMode_1536_2");
                        propertyCodes.add("targetTemperature_1536_8");
                    } else if (DeviceConstant.getCategoryCodeCamera().equals(bean.getCategoryCode())) {
                        propertyCodes.add("power_11520_1");
                    }

                    if (!propertyCodes.isEmpty()) {
                        DeviceStatusRequestNew deviceStatusRequestNew = new DeviceStatusRequestNew();
                        deviceStatusRequestNew.setDeviceId(did);
                        deviceStatusRequestNew.setPropertyCode(propertyCodes);
                        deviceStatusRequestNews.add(deviceStatusRequestNew);
                    }
                }
            }
        }
        if (deviceStatusRequestNews.isEmpty()) {
            devicesStatusListener.getDevicesStatusfailed(-1, "deviceStatusRequestNews.isEmpty()");
            return;
        }

        getDeviceStatusNew(deviceStatusRequestNews, devicesStatusListener);
    }


    /**
     * Copies the product id, category and room from the device-list entry with the same id onto
     * the status bean. The builders need these to find the product's modules and to append the
     * room name. With no match, the bean keeps whatever these fields held before. The inner catch
     * lets the scan continue past an entry whose comparison throws, such as when the status bean's
     * id is null.
     */
    private synchronized void findCategoryCodeAndRoomName(NetResponseDevicesStatusNew.DeviceStatusBeanNew statusBean) {
        try {
            if (mDeviceList == null) {
                IotLogUtil.d(TAG, "findCategoryCodeAndRoomName null");
                return;
            }
            for (MyDeviceListBean bean : mDeviceList) {
                try {
                    if (statusBean.getDeviceId().equals(bean.getDeviceId())) {
                        statusBean.setProdectId(bean.getProductId());
                        statusBean.setCategoryCode(bean.getCategoryCode());
                        statusBean.setRoomName(bean.getRoomName());
                        statusBean.setRoomId(bean.getRoomId());
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            IotLogUtil.e(TAG, "findCategoryCodeAndRoomName exception");
        }
    }


    /**
     * Treats the bean as offline when its own online flag is false.
     */
    private void genenDeviceInfoShortcut(NetResponseDevicesStatusNew.DeviceStatusBeanNew deviceInfo) {
        genenDeviceInfoShortcut(deviceInfo, !deviceInfo.isOnline());
    }

    /**
     * Builds the bean's shortcut controls from its properties. Power becomes a common button,
     * lightMode or acMode an enum button, brightness a step control with step 10, and
     * targetTemperature a step control with step 1. Properties whose service or property id is not
     * positive are ignored. A lamp or air conditioner must end up with exactly three shortcuts, or
     * it is given its category's all-disabled fallback set. A camera with none gets a disabled
     * power button. On an exception, or when the fallback returns null, the bean keeps its
     * previous shortcuts.
     */
    private void genenDeviceInfoShortcut(NetResponseDevicesStatusNew.DeviceStatusBeanNew deviceInfo, boolean isOffLine) {
        try {
            List<GetDevicePropertyNetResponse.PropertyModuleBean> propertyBeans = null;
            // Modules are looked up by the product id that findCategoryCodeAndRoomName copied; a
            // null result means mode and step shortcuts are skipped below.
            if (mCacheDevicePropertyModuleMap != null) {
                propertyBeans = mCacheDevicePropertyModuleMap.get(deviceInfo.getProdectId());
            } else {
                IotLogUtil.d(TAG, "genenDeviceInfoShortcut mCacheDevicePropertyMap null");
            }
            ArrayList<DeviceInfoShortcut> shortcutList = new ArrayList<>();
            List<ServicesBeanNew> servicesList = deviceInfo.getServices();
            // A property of each kind is taken when none has been taken yet, or when its siid is
            // lower than the last one taken. lightSiid is shared by lightMode and acMode. isCool
            // records an acMode value of 4 for the pass after the loop.
            int lightSiid = 0;
            int brightnessSiid = 0;
            int targetTemperatureSiid = 0;
            int powerSiid = 0;
            boolean isCool = false;
            for (ServicesBeanNew servicesBean : servicesList) {
                List<PropertiesBean> propertiesList = servicesBean.getProperties();
                for (PropertiesBean propertiesBean : propertiesList) {
                    IotLogUtil.d(TAG, "code=" + propertiesBean.getCode()
                            + "  siid=" + servicesBean.getSiid() + "  iid="
                            + propertiesBean.getIid() + "  value=" + propertiesBean.getValue());
                    int siid = StringUtils.getInt(servicesBean.getSiid());
                    int iid = StringUtils.getInt(propertiesBean.getIid());
                    if (siid <= 0 || iid <= 0) {
                        continue;
                    }
                    if (propertiesBean.getCode().equals("power")) {
                        //电源只处理一次,根据最小siid
                        if (powerSiid == 0 || (siid < powerSiid)) {
                            IotLogUtil.d(TAG, "P_POWER start");
                            DeviceInfoShortcut shortcut = new DeviceInfoShortcut();
                            shortcut.setShortcutId("power");
                            shortcut.setStyle(DeviceInfoShortcut.STYLE_COMMON_BUTTON
                                    | DeviceInfoShortcut.STYLE_SHOW_ON_HOME_CARDS);
                            shortcut.setIcon(
                                    "https://static.example/images/uipage/icon/property/icon-property-power.svg");
                            shortcut.setShortcutName(UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_btn_turnon));
                            //loading态   0关 1开 2loading
                            if (isOffLine) {
                                // The disabled state here marks an offline device; the step
                                // controls and acMode also use it while the power is off.
                                shortcut.setState(DeviceConstant.MY_DEVICE_BTN_STATE_DISSABLE);
                            } else {
                                // While a toggle from findAndChangeDevicePowerStatus is pending,
                                // the loading state wins over the stored value, which still holds
                                // the pre-toggle setting.
                                if (propertiesBean.isLoading()) {
                                    shortcut.setState(DeviceConstant.MY_DEVICE_BTN_STATE_LOADING);
                                } else {
                                    shortcut.setState(StringUtils.getBoolean(propertiesBean.getValue()) ? DeviceConstant.MY_DEVICE_BTN_STATE_ON : DeviceConstant.MY_DEVICE_BTN_STATE_OFF);
                                }
                            }

                            // The extra carries did, siid, iid and code as JSON, so the provider's
                            // controlDevice call can address this exact property.
                            ComponentExtra componentExtra = getCommpExtra(deviceInfo.getDeviceId(), siid, propertiesBean);
                            shortcut.setComponentExtra(componentExtra);
                            shortcutList.add(shortcut);
                            powerSiid = siid;
                            IotLogUtil.d(TAG, "P_POWER end");
                        }
                    } else if (propertiesBean.getCode().equals("lightMode")
                            || propertiesBean.getCode().equals("acMode")) {
                        // lightSiid is recorded before the module check. A mode property skipped
                        // for missing modules therefore still blocks later mode properties with
                        // the same or a higher siid.
                        if (lightSiid == 0 || (siid < lightSiid)) {
                            lightSiid = siid;
                            if (propertyBeans == null) {
                                IotLogUtil.d(TAG, "genenDeviceInfoShortcut propertyBeans null");
                                continue;
                            }
                            int value = StringUtils.getInt(propertiesBean.getValue());
                            // An acMode value of 4 sets isCool, which disables the temperature
                            // step control after the loop.
                            if (propertiesBean.getCode().equals("acMode")
                                    && value == 4) {
                                isCool = true;
                            }
                            IotLogUtil.d(TAG, "P_EYEP_ROTECTION_LAMP_READING_MODE start");
                            // acMode is also disabled while the device is off. lightMode is not,
                            // because findModePropertyShortcut gives it state 0 when the power is
                            // off.
                            boolean disable = isOffLine;
                            if (propertiesBean.getCode().equals("acMode")) {
                                disable = isOffLine || !deviceInfo.getPower();
                            }
                            // The bean's current shortcuts are passed in so that a lightMode value
                            // of 0 can keep the name and icon shown last time.
                            DeviceInfoShortcut shortcut = findModePropertyShortcut(propertyBeans, deviceInfo.getShortcuts(), propertiesBean.getCode(), StringUtils.getInt(servicesBean.getSiid()), value, deviceInfo.getPower(), disable);
                            ComponentExtra componentExtra = getCommpExtra(deviceInfo.getDeviceId(), siid, propertiesBean);
                            shortcut.setComponentExtra(componentExtra);
                            shortcutList.add(shortcut);
                            IotLogUtil.d(TAG, "P_EYEP_ROTECTION_LAMP_READING_MODE end");
                        }
                    } else if ("brightness".equals(propertiesBean.getCode())) {
                        IotLogUtil.d(TAG, "P_EYEP_ROTECTION_LAMP_BRIGHTNESS start");
                        if (propertyBeans == null) {
                            IotLogUtil.d(TAG, "genenDeviceInfoShortcut propertyBeans null");
                        } else if (brightnessSiid == 0 || (siid < brightnessSiid)) {
                            brightnessSiid = siid;
                            DeviceInfoShortcut shortcut = new DeviceInfoShortcut();
                            shortcut.setShortcutId("brightness");
                            shortcut.setStyle(DeviceInfoShortcut.STYLE_STEP);
                            // getPower() was set by genenDeviceStatusTextAndPower, which every
                            // caller runs just before this method. The step control is enabled
                            // only when the device is online and powered on.
                            if (isOffLine || !deviceInfo.getPower()) {
                                shortcut.setState(DeviceConstant.MY_DEVICE_BTN_STATE_DISSABLE);
                            } else {
                                shortcut.setState(DeviceConstant.MY_DEVICE_BTN_STATE_ON);
                            }
                            shortcut.setShortcutName(UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_brightness));

                            ComponentExtra componentExtra = getCommpExtra(deviceInfo.getDeviceId(), siid, propertiesBean);
                            shortcut.setComponentExtra(componentExtra);

                            StepData data = new StepData();
                            // Min, max and unit come from the brightness module. The current value
                            // is written as given, without clamping it to that range.
                            findMinMaxPropertyShortcut(data, propertiesBean.getCode(), propertyBeans);
                            int step = 10;
                            data.setStep(step);
                            int value = StringUtils.getInt(propertiesBean.getValue());
                            data.setValue(value);
                            shortcut.setStateData(JsonUtil.buildGson().toJson(data));

                            shortcutList.add(shortcut);
                            IotLogUtil.d(TAG, "P_EYEP_ROTECTION_LAMP_BRIGHTNESS end");
                        }
                    } else if ("targetTemperature".equals(propertiesBean.getCode())) {
                        if (propertyBeans == null) {
                            IotLogUtil.d(TAG, "genenDeviceInfoShortcut propertyBeans null");
                        } else if (targetTemperatureSiid == 0 || (siid < targetTemperatureSiid)) {
                            targetTemperatureSiid = siid;
                            IotLogUtil.d(TAG, "P_AIRCONDITIONING_TARGETTEMPERATURE start");
                            DeviceInfoShortcut shortcut = new DeviceInfoShortcut();
                            shortcut.setShortcutId("targetTemperature");
                            shortcut.setStyle(DeviceInfoShortcut.STYLE_STEP);
                            shortcut.setShortcutName(UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_targetTemperature));
                            ComponentExtra componentExtra = getCommpExtra(deviceInfo.getDeviceId(), siid, propertiesBean);
                            shortcut.setComponentExtra(componentExtra);
                            IotLogUtil.d(TAG, "" + "deviceInfo.Powerget() = " + deviceInfo.getPower() + "  deviceInfo=" + deviceInfo.hashCode());
                            if (isOffLine || !deviceInfo.getPower()) {
                                shortcut.setState(DeviceConstant.MY_DEVICE_BTN_STATE_DISSABLE);
                            } else {
                                shortcut.setState(DeviceConstant.MY_DEVICE_BTN_STATE_ON);
                            }

                            StepData data = new StepData();
                            findMinMaxPropertyShortcut(data, propertiesBean.getCode(), propertyBeans);
                            // Temperature moves in steps of 1 within the module's min and max.
                            data.setStep(1);
                            int value = StringUtils.getInt(propertiesBean.getValue());
                            data.setValue(value);
                            shortcut.setStateData(JsonUtil.buildGson().toJson(data));
                            shortcutList.add(shortcut);

                            IotLogUtil.d(TAG, "P_AIRCONDITIONING_TARGETTEMPERATURE end");
                        }
                    }
                }
            }

            //acMode为4或电源关闭时，目标温度不可调
            for (DeviceInfoShortcut deviceInfoShortcut : shortcutList) {
                if ("targetTemperature".equals(deviceInfoShortcut.getShortcutId())) {
                    deviceInfoShortcut.setState(isOffLine || isCool || !deviceInfo.getPower() ? DeviceConstant.MY_DEVICE_BTN_STATE_DISSABLE : DeviceConstant.MY_DEVICE_BTN_STATE_ON);
                }
            }

            // A camera keeps whatever was built, and falls back to a disabled power button only
            // when nothing was built.
            if (DeviceConstant.getCategoryCodeCamera().equals(deviceInfo.getCategoryCode())) {
                if (shortcutList.size() == 0) {
                    shortcutList = getDefaultCameraCuts();
                }
            } else {
                // Three is the full power, mode and step set. Any other count for a lamp or air
                // conditioner swaps in the all-disabled fallback when modules are cached; for
                // example, two shortcuts when targetTemperature is missing. Other categories keep
                // what was built.
                if (shortcutList.size() == 3) {

                } else {
                    if (DeviceConstant.getCategoryCodeAirconditioning().equals(deviceInfo.getCategoryCode())) {
                        shortcutList = getDefaultAirconditioningCuts(propertyBeans);
                    } else if (DeviceConstant.getCategoryCodeLamp().equals(deviceInfo.getCategoryCode())) {
                        shortcutList = getDefaultEyeProtectionLampShortCuts(propertyBeans);
                    }
                }
            }
            if (shortcutList == null) {
                return;
            }
            // Sorting puts power first, then the mode button, then the step control.
            // Collections.sort is stable, so shortcuts of equal rank keep their build order.
            sortDeviceShortcut(shortcutList);
            deviceInfo.setShortcuts(shortcutList);
        } catch (Exception e) {
            IotLogUtil.e(TAG, "genenDeviceInfoShortcut Exception = " + e.getMessage());
        }
    }

    /**
     * Describes a call to the device content provider's controlDevice method. The extra JSON holds
     * the did, the siid (under the ssid field), the iid as an int, and the property code.
     */
    private ComponentExtra getCommpExtra(String did, int siid, PropertiesBean propertiesBean) {
        ComponentExtra componentExtra = new ComponentExtra();
        componentExtra.setUri("content://com.heytap.smarthome.iot.api.comm.IoTDeviceContentProvider");
        componentExtra.setAuthority("com.heytap.smarthome.iot.api.comm.IoTDeviceContentProvider");
        componentExtra.setMethod("controlDevice");
        ComponentExtraStrBean componentExtraStrBean = new ComponentExtraStrBean();
        componentExtraStrBean.setDid(did);
        componentExtraStrBean.setSsid(siid);
        componentExtraStrBean.setIid(StringUtils.getInt(propertiesBean.getIid()));
        componentExtraStrBean.setCode(propertiesBean.getCode());
        componentExtra.setExtra(JsonUtil.buildGson().toJson(componentExtraStrBean));
        return componentExtra;
    }


    /**
     * Code 0 selects the normal text rules.
     */
    private void genenDeviceStatusTextAndPower(NetResponseDevicesStatusNew.DeviceStatusBeanNew DeviceInfo) {
        genenDeviceStatusTextAndPower(DeviceInfo, 0);
    }

    /**
     * Derives the power flag and every card text for a bean. Power comes from the power property
     * with the lowest positive siid, and the mode text comes from the product's value dictionary.
     * Brightness and targetTemperature values are kept for the prominent value. Texts follow a
     * fixed priority: invalid timestamp, then no network (state -1), then not approved, then
     * online, then offline. The small card text finally gets the room name appended unless it is a
     * bare status message.
     */
    private void genenDeviceStatusTextAndPower(NetResponseDevicesStatusNew.DeviceStatusBeanNew DeviceInfo, int code) {
        try {
            boolean online = DeviceInfo.isOnline();
            boolean approval = DeviceInfo.isApproval();
            List<ServicesBeanNew> servicesList = DeviceInfo.getServices();
            // -1 marks a value that was not reported. Only values above 0 are shown later, so a
            // brightness of 0 falls through to the next choice.
            int targetTemperatureValue = -1;
            int brightnessValue = -1;
            boolean isOpen = false;
            String smallCardStatusText = "";
            int powerSiid = 0;
            for (ServicesBeanNew servicesBean : servicesList) {
                List<PropertiesBean> propertiesList = servicesBean.getProperties();
                for (PropertiesBean propertiesBean : propertiesList) {
                    int siid = StringUtils.getInt(servicesBean.getSiid());
                    int iid = StringUtils.getInt(propertiesBean.getIid());
                    if (siid <= 0 || iid <= 0) {
                        continue;
                    }
                    if ("power".equals(propertiesBean.getCode())) {
                        // Unlike the shortcut builder, a lower siid here replaces the earlier
                        // power value, so the lowest positive siid decides the power flag.
                        if (powerSiid == 0 || (siid < powerSiid)) {
                            powerSiid = siid;
                            isOpen = StringUtils.getBoolean(propertiesBean.getValue());
                        }
                    } else if ("acMode".equals(propertiesBean.getCode())
                            || "lightMode".equals(propertiesBean.getCode())) {
                        // Without the product's modules the mode text stays empty. With several
                        // mode properties, the last one found sets it.
                        List<GetDevicePropertyNetResponse.PropertyModuleBean> propertyBeans = null;
                        if (mCacheDevicePropertyModuleMap == null) {
                            IotLogUtil.d(TAG, "genenDeviceStatusTextAndPower mCacheDevicePropertyMap null");
                            continue;
                        }
                        propertyBeans = mCacheDevicePropertyModuleMap.get(DeviceInfo.getProdectId());
                        if (propertyBeans == null) {
                            IotLogUtil.d(TAG, "genenDeviceStatusTextAndPower propertyBeans null");
                            continue;
                        }
                        int value = StringUtils.getInt(propertiesBean.getValue());
                        // findPropertyText maps the raw value through the dictionary; a lightMode
                        // of 0 gives the online text.
                        smallCardStatusText = findPropertyText(propertyBeans, propertiesBean.getCode(), value);

                    } else if ("brightness".equals(propertiesBean.getCode())) {
                        int value = StringUtils.getInt(propertiesBean.getValue());
                        brightnessValue = value;

                    } else if ("targetTemperature".equals(propertiesBean.getCode())) {
                        int value = StringUtils.getInt(propertiesBean.getValue());
                        targetTemperatureValue = value;
                    }
                }
            }

            // The shortcut builder and the prominent-value step below both read this flag.
            DeviceInfo.setPower(isOpen);

            IotLogUtil.d(TAG, "deviceInfo.Powerset() = " + isOpen + "  deviceInfo=" + DeviceInfo.hashCode() + "  code:" + code);
            // Online and approval are written back unchanged here; only the invalid-timestamp
            // branch below changes online.
            DeviceInfo.setOnline(online);
            DeviceInfo.setApproval(approval);
            String mediumCardStatusText = "";
            String smallCardMedStatusText = "";
            String prominentHint = "";
            String prominentValue = "";
            String eventContent = "";
            // Example: an online, approved lamp whose bean has state -1 shows the no-network text
            // on all three texts, because state is checked before approval and online.
            if (code == NetConstant.ERROR_CODE_INVALID_TIMESTAMP){
                DeviceInfo.setOnline(false);
                smallCardStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_invalid_timestamp);
                mediumCardStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_invalid_timestamp);
                smallCardMedStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_invalid_timestamp);
            } else if (DeviceInfo.getState() == -1) {
                smallCardStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_network_small);
                mediumCardStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_network_small);
                smallCardMedStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_network_small);
            } else if (!approval) {
                smallCardStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_approval);
                mediumCardStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_approval);
                smallCardMedStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_approval);
            } else if (online) {
                // Powered off: a camera shows the sleep text. Other devices keep the online text
                // on the small card and show the turn-off text on the overall line.
                if (!isOpen) {
                    if (DeviceConstant.getCategoryCodeCamera().equals(DeviceInfo.getCategoryCode())) {
                        smallCardStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_camera_sleep);
                        smallCardMedStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_camera_sleep);
                    } else {
                        smallCardStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_on_line);
                        smallCardMedStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_turnoff);
                    }
                    mediumCardStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_on_line);
                } else {
                    if (DeviceConstant.getCategoryCodeCamera().equals(DeviceInfo.getCategoryCode())) {
                        // A powered camera shows its cached event, formatted as "HH:mm content" by
                        // the status callback, or the no-event text when there is none.
                        if (mDeviceEventMap != null) {
                            String cacheEventContent = mDeviceEventMap.get(DeviceInfo.getDeviceId());
                            eventContent = cacheEventContent;
                        }
                        IotLogUtil.d(TAG, "genenDeviceStatusTextAndPower eventContent:" + eventContent);
                        if (StringUtils.isEmpty(eventContent)) {
                            smallCardStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_no_event);
                            smallCardMedStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_no_event);
                        } else {
                            smallCardStatusText = eventContent;
                            smallCardMedStatusText = eventContent;
                        }

                    } else {
                        // 小卡片文本保留模式文本
                        if (targetTemperatureValue > 0) {
                            prominentHint = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_targetTemperature);
                            prominentValue = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_targetTemperature_value_unit, targetTemperatureValue + "");
                            smallCardMedStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_targetTemperature_name_value_unit, targetTemperatureValue + "");
                        } else if (brightnessValue > 0) {
                            prominentHint = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_brightness);
                            prominentValue = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_brightness_value, brightnessValue + "%");
                            smallCardMedStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_brightness_name_value, brightnessValue + "%");
                        } else if (DeviceConstant.getCategoryCodeAirconditioning().equals(DeviceInfo.getCategoryCode())) {
                            int defaultTemp = 17;
                            prominentHint = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_targetTemperature);
                            prominentValue = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_targetTemperature_value_unit, defaultTemp + "");
                            smallCardMedStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_targetTemperature_name_value_unit, defaultTemp + "");
                        } else {
                            int defaultValue = 1;
                            prominentHint = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_brightness);
                            prominentValue = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_brightness_value, defaultValue + "%");
                            smallCardMedStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_brightness_name_value, defaultValue + "%");
                        }
                    }
                }
                // In the online branch the medium card gets the online text, which overwrites the
                // identical value set in the powered-off branch.
                mediumCardStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_on_line);
            } else {
                smallCardStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_off_line);
                mediumCardStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_off_line);
                smallCardMedStatusText = UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_off_line);
            }

            // 电源关闭时，不显示提示和数值
            if (isOpen) {
                DeviceInfo.setProminentHint(prominentHint);
                DeviceInfo.setProminentValue(prominentValue);
            } else {
                DeviceInfo.setProminentHint(null);
                DeviceInfo.setProminentValue(null);
            }
            IotLogUtil.d(TAG, "genenDeviceStatusTextAndPower smallCardStatusText:" + smallCardStatusText);
            // The overall text is the composed status, without the room suffix added below.
            DeviceInfo.setOverallStatusText(smallCardMedStatusText);

            // Cameras use " | room" after status words and a single space after event content;
            // other categories use " | room". Example: a powered-off lamp in a room named Kitchen
            // shows "<online text> | Kitchen", while a camera event gives "08:15 content Kitchen".
            if (DeviceConstant.getCategoryCodeCamera().equals(DeviceInfo.getCategoryCode())) {
                // Approval, no-network and invalid-timestamp texts are shown without a room.
                if (UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_approval).equals(smallCardStatusText)
                        || UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_network_small).equals(smallCardStatusText)
                        || UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_invalid_timestamp).equals(smallCardStatusText)) {

                } else {
                    if (UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_on_line).equals(smallCardStatusText)
                            || UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_off_line).equals(smallCardStatusText)
                            || UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_camera_sleep).equals(smallCardStatusText)
                            || UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_no_event).equals(smallCardStatusText)) {
                        smallCardStatusText += " | " + DeviceInfo.getRoomName();
                    } else {
                        smallCardStatusText += " " + DeviceInfo.getRoomName();
                    }
                }
            } else {
                if (UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_approval).equals(smallCardStatusText)
                        || UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_network_small).equals(smallCardStatusText)
                        || UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_invalid_timestamp).equals(smallCardStatusText)) {

                } else {
                    smallCardStatusText += " | " + DeviceInfo.getRoomName();
                }
            }
            IotLogUtil.d(TAG, "genenDeviceStatusTextAndPower finalSmallCardStatusText:" + smallCardStatusText);
            // The small card and the home card share the same final text.
            DeviceInfo.setSmallCardStatusText(smallCardStatusText);
            DeviceInfo.setHomeCardStatusText(smallCardStatusText);
            DeviceInfo.setMediumCardStatusText(mediumCardStatusText);
        } catch (Exception e) {
            IotLogUtil.e(TAG, "genenDeviceStatusTextAndPower exception = " + e.getMessage());
        }
    }

    /**
     * Builds the enum button for a mode property. The options are the dictionary entries of the
     * module with the same code and siid, in dictionary order, each with state 1. index becomes
     * the position of the entry whose key equals currentValue, and stays 0 (the first option) when
     * none does. A lightMode value of 0 is sent as enum value 1, and when an earlier lightMode
     * shortcut had a name and icon, those are kept. State is disabled when isDisable is set.
     * Otherwise lightMode gets 0 when its value is 0 or the power is off, and every other case
     * gets 1.
     */
    private DeviceInfoShortcut findModePropertyShortcut(List<GetDevicePropertyNetResponse.PropertyModuleBean> propertyList, List<DeviceInfoShortcut> shortcutList, String modeName, int siid, int currentValue, boolean isOpen, boolean isDisable) {
        DeviceInfoShortcut shortcut = new DeviceInfoShortcut();
        shortcut.setShortcutId(modeName);
        shortcut.setStyle(DeviceInfoShortcut.STYLE_ENUM_BUTTON);
        shortcut.setShortcutName(UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_mode));
        EnumDatas enumDatas = new EnumDatas();
        ArrayList<EnumDatas.EnumData> enumList = new ArrayList<>();
        EnumDatas.EnumData currentEnumData = null;
        int index = 0;
        if (propertyList != null) {
            for (GetDevicePropertyNetResponse.PropertyModuleBean bean : propertyList) {
                if (modeName.equals(bean.code) && siid == bean.siid) {
                    int i = 0;
                    for (GetDevicePropertyNetResponse.PropertyModuleBean.ValueDictListBean bean1 : bean.valueDictList) {
                        EnumDatas.EnumData enumData = new EnumDatas.EnumData();
                        enumData.setEnumValue(StringUtils.getInt(bean1.key));
                        enumData.setName(bean1.value);
                        enumData.setIcon(bean1.icon);
                        enumData.setState(1);
                        enumList.add(enumData);
                        // If several keys match, the last one wins.
                        if (currentValue == StringUtils.getInt(bean1.key)) {
                            IotLogUtil.d(TAG, "findPropertyShortcut find valueCount =  " + i);
                            index = i;
                        }
                        i++;
                    }
                }
            }
        }
        enumDatas.setEnumList(enumList);

        DeviceInfoShortcut lightModeShortcut = null;
        // Reads the bean's previous lightMode shortcut; if there are several, the last one is
        // used.
        if ("lightMode".equals(modeName) && shortcutList != null) {
            for (DeviceInfoShortcut deviceInfoShortcut : shortcutList) {
                if ("lightMode".equals(deviceInfoShortcut.getShortcutId())) {
                    lightModeShortcut = deviceInfoShortcut;
                    IotLogUtil.d(TAG, "lightModeShortcut find lightModeShortcut");
                }
            }
        }

        if (lightModeShortcut != null) {
            IotLogUtil.d(TAG, "lightModeShortcut not null");
            String stateData = lightModeShortcut.getStateData();
            // The stored state data is the EnumDatas JSON written by an earlier call of this
            // method.
            EnumDatas enumDatas1 = JsonUtil.buildGson().fromJson(stateData, EnumDatas.class);
            if (enumDatas1.getCurrValue() != null
                    && StringUtils.isNotEmpty(enumDatas1.getCurrValue().getName())
                    && StringUtils.isNotEmpty(enumDatas1.getCurrValue().getIcon())) {
                IotLogUtil.d(TAG, "lightModeShortcut getCurrValue not null");
                currentEnumData = enumDatas1.getCurrValue();
            }
        }

        // A lightMode of 0 keeps the previous current entry untouched, including its enum value,
        // so the button still shows the mode last displayed.
        if (currentEnumData != null && currentValue == 0) {
            IotLogUtil.d(TAG, "lightModeShortcut find light mode not refresh value ,name and icon");
        } else {
            currentEnumData = new EnumDatas.EnumData();
            int enumValue = currentValue;
            // Example: lightMode 0 with no usable previous entry is reported as enum value 1 with
            // the first option's name and icon, because index stayed 0.
            if (("lightMode".equals(modeName) && currentValue == 0)) {
                enumValue = 1;
            }
            currentEnumData.setEnumValue(enumValue);
            // With no matching module, enumList is empty and get(0) throws. The catch leaves the
            // current entry with a value but no name or icon.
            try {
                IotLogUtil.d(TAG, "start enumList.get");
                currentEnumData.setName(enumList.get(index).getName());
                currentEnumData.setIcon(enumList.get(index).getIcon());
            } catch (Exception e) {
                IotLogUtil.e(TAG, "enumList.get exception = " + e.getMessage());
            }
        }
        // The current entry's state is set to match the button, so both render the same.
        if (isDisable) {
            shortcut.setState(DeviceConstant.MY_DEVICE_BTN_STATE_DISSABLE);
            currentEnumData.setState(DeviceConstant.MY_DEVICE_BTN_STATE_DISSABLE);
        } else {
            int state = 1;
            if ("lightMode".equals(modeName) && (currentValue == 0 || !isOpen)) {
                state = 0;
            }
            currentEnumData.setState(state);
            shortcut.setState(state);
        }
        enumDatas.setCurrValue(currentEnumData);
        shortcut.setStateData(JsonUtil.buildGson().toJson(enumDatas));
        return shortcut;
    }

    /**
     * Returns the label for a mode value. lightMode 0 gives the online text. Otherwise it returns
     * the dictionary value of the first module with this code (siid is not checked) whose key
     * equals status, or an empty string when nothing matches. Example: acMode 4 returns the label
     * stored under key 4.
     */
    private String findPropertyText(List<GetDevicePropertyNetResponse.PropertyModuleBean> propertyBeans, String modeName, int status) {
        IotLogUtil.d(TAG, "findPropertyText1 mode=" + modeName + "  value =" + status);
        if ("lightMode".equals(modeName) && status == 0) {
            return UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_on_line);
        }
        for (GetDevicePropertyNetResponse.PropertyModuleBean bean : propertyBeans) {
            if (modeName.equals(bean.code)) {
                for (GetDevicePropertyNetResponse.PropertyModuleBean.ValueDictListBean bean1 : bean.valueDictList) {
                    if (StringUtils.getInt(bean1.key) == status) {
                        IotLogUtil.d(TAG, "findPropertyText2 mode=" + modeName + "  value =" + status);
                        return bean1.value;
                    }
                }
            }
        }
        return "";
    }


    /**
     * Fills min, max and unit from the module with this code, ignoring siid. When several modules
     * match, the last one wins; with none, the StepData keeps its own defaults. Decimal bounds are
     * truncated by the int cast, so a bound that parses to 16.5 becomes 16.
     */
    private void findMinMaxPropertyShortcut(StepData data, String modeName, List<GetDevicePropertyNetResponse.PropertyModuleBean> propertyBeans) {
        for (GetDevicePropertyNetResponse.PropertyModuleBean bean : propertyBeans) {
            if (modeName.equals(bean.code)) {
                float min = StringUtils.getFloat(bean.min);
                data.setMin((int) min);
                float max = StringUtils.getFloat(bean.max);
                data.setMax((int) max);
                data.setUnit(bean.unit);
            }
        }
    }


    /**
     * Orders the shortcuts by ascending rank from findCount.
     */
    private void sortDeviceShortcut(ArrayList<DeviceInfoShortcut> deviceInfoShortcuts) {
        //排序
        IotLogUtil.d(TAG, "sortDeviceShortcut start sort \n");
        Collections.sort(deviceInfoShortcuts, new Comparator<DeviceInfoShortcut>() {
            @Override
            public int compare(DeviceInfoShortcut o1, DeviceInfoShortcut o2) {
                int count1 = findCount(o1.getShortcutId());
                int count2 = findCount(o2.getShortcutId());
                return count1 - count2;
            }
        });
    }

    /**
     * Rank 1 for mode buttons, 2 for step controls, and 0 for everything else, which includes
     * power.
     */
    private int findCount(String code) {
        switch (code) {
            case "acMode":
            case "lightMode":
                return 1;
            case "targetTemperature":
            case "brightness":
                return 2;
            default:
                return 0;
        }
    }


    /**
     * Fallback set for an air conditioner: power, mode and temperature, all disabled (256) with
     * value 0. The mode options come from modules on siid 1536. Returns null without modules, so
     * the caller keeps the bean's shortcuts.
     */
    private ArrayList<DeviceInfoShortcut> getDefaultAirconditioningCuts(List<GetDevicePropertyNetResponse.PropertyModuleBean> propertyBeans) {
        if (propertyBeans == null) {
            IotLogUtil.d(TAG, "getDefaultAirconditioningCuts propertyBeans null");
            return null;
        }
        try {
            IotLogUtil.d(TAG, "addDefaultAirconditioningCuts");
            ArrayList<DeviceInfoShortcut> shortcutList = new ArrayList<>();
            IotLogUtil.d(TAG, "P_POWER start");
            DeviceInfoShortcut shortcut = new DeviceInfoShortcut();
            shortcut.setShortcutId("power");
            shortcut.setStyle(DeviceInfoShortcut.STYLE_COMMON_BUTTON
                    | DeviceInfoShortcut.STYLE_SHOW_ON_HOME_CARDS);
            shortcut.setIcon("https://static.example/images/uipage/icon/property/icon-property-power.svg");
            shortcut.setShortcutName(UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_btn_turnon));
            shortcut.setState(DeviceConstant.MY_DEVICE_BTN_STATE_DISSABLE);
            shortcutList.add(shortcut);

            IotLogUtil.d(TAG, "P_POWER end");

            IotLogUtil.d(TAG, "P_AIRCONDITIONING_MODE start");
            // Called with value 0, power off and disabled. acMode keeps enum value 0 and takes the
            // name and icon of the first option on siid 1536.
            DeviceInfoShortcut shortcutGetData = findModePropertyShortcut(propertyBeans, null, "acMode", 1536, 0, false, true);
            shortcutList.add(shortcutGetData);

            IotLogUtil.d(TAG, "P_AIRCONDITIONING_TARGETTEMPERATURE default start");
            DeviceInfoShortcut shortcutStep = new DeviceInfoShortcut();
            shortcutStep.setShortcutId("targetTemperature");
            shortcutStep.setStyle(DeviceInfoShortcut.STYLE_STEP);
            shortcutStep.setState(DeviceConstant.MY_DEVICE_BTN_STATE_DISSABLE);
            shortcutStep.setShortcutName(UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_targetTemperature));

            StepData data = new StepData();
            // Min, max and unit still come from the product's targetTemperature module, so the
            // disabled control shows the real range.
            findMinMaxPropertyShortcut(data, "targetTemperature", propertyBeans);
            int step = 1;
            data.setStep(step);
            int value = 0;
            data.setValue(value);
            shortcutStep.setStateData(JsonUtil.buildGson().toJson(data));

            shortcutList.add(shortcutStep);
            IotLogUtil.d(TAG, "P_AIRCONDITIONING_TARGETTEMPERATURE end");
            return shortcutList;
        } catch (Exception e) {
            IotLogUtil.e(TAG, "getDefaultAirconditioningCuts exception" + e.getMessage());
            return null;
        }
    }


    /**
     * Needs no modules, so unlike the other fallbacks it returns a list even before any property
     * data has been fetched. It returns null only if building throws.
     */
    private ArrayList<DeviceInfoShortcut> getDefaultCameraCuts() {
        try {
            IotLogUtil.d(TAG, "getDefaultCameraCuts");
            ArrayList<DeviceInfoShortcut> shortcutList = new ArrayList<>();
            IotLogUtil.d(TAG, "P_POWER start");
            DeviceInfoShortcut shortcut = new DeviceInfoShortcut();
            shortcut.setShortcutId("power");
            shortcut.setStyle(DeviceInfoShortcut.STYLE_COMMON_BUTTON
                    | DeviceInfoShortcut.STYLE_SHOW_ON_HOME_CARDS);
            shortcut.setIcon("https://static.example/images/uipage/icon/property/icon-property-power.svg");
            shortcut.setShortcutName(UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_btn_turnon));
            shortcut.setState(DeviceConstant.MY_DEVICE_BTN_STATE_DISSABLE);
            shortcutList.add(shortcut);
            IotLogUtil.d(TAG, "P_POWER end");

            return shortcutList;
        } catch (Exception e) {
            IotLogUtil.e(TAG, "getDefaultAirconditioningCuts exception" + e.getMessage());
            return null;
        }
    }
    /**
     * Lamp fallback: a disabled power button, a disabled lightMode button built from siid 512
     * modules, and a disabled brightness step of 10 with value 0. It returns null when the product
     * has no cached modules.
     */
    private ArrayList<DeviceInfoShortcut> getDefaultEyeProtectionLampShortCuts(List<GetDevicePropertyNetResponse.PropertyModuleBean> propertyBeans) {
        if (propertyBeans == null) {
            IotLogUtil.d(TAG, "getDefaultAirconditioningCuts propertyBeans null");
            return null;
        }
        try {
            IotLogUtil.d(TAG, "addDefaultEyeProtectionLampShortCuts");
            ArrayList<DeviceInfoShortcut> shortcutList = new ArrayList<>();
            IotLogUtil.d(TAG, "P_POWER start");
            DeviceInfoShortcut shortcut = new DeviceInfoShortcut();
            shortcut.setShortcutId("power");
            shortcut.setStyle(DeviceInfoShortcut.STYLE_COMMON_BUTTON
                    | DeviceInfoShortcut.STYLE_SHOW_ON_HOME_CARDS);
            shortcut.setIcon("https://static.example/images/uipage/icon/property/icon-property-power.svg");
            shortcut.setShortcutName(UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_btn_turnon));

            shortcut.setState(DeviceConstant.MY_DEVICE_BTN_STATE_DISSABLE);
            shortcutList.add(shortcut);

            IotLogUtil.d(TAG, "P_EYEP_ROTECTION_LAMP_READING_MODE start");
            // findModePropertyShortcut turns value 0 on lightMode into enum value 1, with the
            // first option's name and icon.
            DeviceInfoShortcut shortcutGetData = findModePropertyShortcut(propertyBeans, null, "lightMode", 512, 0, false, true);
            shortcutList.add(shortcutGetData);

            DeviceInfoShortcut shortcutStep = new DeviceInfoShortcut();
            shortcutStep.setShortcutId("brightness");
            shortcutStep.setStyle(DeviceInfoShortcut.STYLE_STEP);
            shortcutStep.setShortcutName(UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_brightness));
            shortcutStep.setState(DeviceConstant.MY_DEVICE_BTN_STATE_DISSABLE);
            StepData data = new StepData();
            findMinMaxPropertyShortcut(data, "brightness", propertyBeans);
            int step = 10;
            data.setStep(step);
            int value = 0;
            data.setValue(value);
            shortcutStep.setStateData(JsonUtil.buildGson().toJson(data));
            shortcutList.add(shortcutStep);
            IotLogUtil.d(TAG, "P_EYEP_ROTECTION_LAMP_BRIGHTNESS end");
            return shortcutList;
        } catch (Exception e) {
            IotLogUtil.e(TAG, "getDefaultEyeProtectionLampShortCuts error= " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取设备属性
     */
    private void getDeviceProperty(List<DevicesPropertyRequest> devicesPropertyRequestList, GetDevicePropertyListener responseListener) {
        if (!NetworkUtil.isNetworkAvailable()) {
            IotLogUtil.d(TAG, "getDeviceStatus isNetworkUnAvailable");
            return;
        }
        if (IotLogUtil.isShowLog()) {
            IotLogUtil.d(TAG, "DevicesPropertyRequestList  =" + JsonUtil.buildGson().toJson(devicesPropertyRequestList));
        }
        HtNetManager.getInstance().queryPostWithToken("access/product/property/get", devicesPropertyRequestList, new HtNetCallback<GetDevicePropertyNetResponse>() {
            @Override
            public void onError(int code, String msg) {
                // Failures are passed through with the server's code and message unchanged.
                responseListener.getDevicesPropertyfailed(code, msg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(GetDevicePropertyNetResponse propertyResponse) {
                IotLogUtil.d(TAG, "" + JsonUtil.buildGson().toJson(propertyResponse));
                responseListener.getDevicesPropertySuccess(propertyResponse.data);
            }
        });
    }

    /**
     * 设备状态查询请求
     */
    private void getDeviceStatus(CopyOnWriteArrayList<MyDeviceListBean> deviceListBeans, GetDeviceStatusListener devicesStatusListener) {
        List<String> didArray = new ArrayList<>();
        if (deviceListBeans != null) {
            for (MyDeviceListBean bean : deviceListBeans) {
                didArray.add(bean.getDeviceId());
            }
        }
        getDeviceStatus(didArray, devicesStatusListener);
    }

    /**
     * Sends one status request for the prepared property codes and drives the whole status
     * refresh. Without network it marks the cached cards offline and returns without calling the
     * listener. Otherwise it arms the completion timeout, converts each code_siid_iid string into
     * services and properties, and posts the request. On success, property definitions for the
     * products involved are fetched before callbackDeviceStatusForMyDevices merges the devices
     * into the cache and calls the listener.
     */
    private void getDeviceStatusNew(List<DeviceStatusRequestNew> deviceStatusRequestNew, GetDeviceStatusListener devicesStatusListener) {
        if (deviceStatusRequestNew == null || deviceStatusRequestNew.size() <= 0) {
            IotLogUtil.d(TAG, "start getDeviceStatus null");
            if (devicesStatusListener != null) {
                devicesStatusListener.getDevicesStatusfailed(-1, "deviceList=null");
            }
            return;
        }
        if (IotLogUtil.isShowLog()) {
            IotLogUtil.d(TAG, "start getDeviceStatus data = " + JsonUtil.buildGson().toJson(deviceStatusRequestNew));
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            IotLogUtil.d(TAG, "getDeviceStatus isNetworkUnAvailable");
            refreshView(true, 3);
            return;
        }
        // Loading is reported only on a first load, when nothing is cached yet; later refreshes
        // update without it.
        if (null != devicesStatusListener && (mDeviceStatusBeanCacheList == null || mDeviceStatusBeanCacheList.size() == 0)) {
            IotLogUtil.d(TAG, "getDevicesStatusLoading");
            devicesStatusListener.getDevicesStatusLoading();
        }

        // The handler is reused. A later request replaces the stored listener, and the first
        // onComplete removes every pending message 0, including those queued by other requests.
        if (mGetDeviceStatusCompletedHandler == null) {
            mGetDeviceStatusCompletedHandler = new GetDeviceStatusCompletedHandler(Looper.getMainLooper());
        }
        mGetDeviceStatusCompletedHandler.setGetDeviceStatusListener(devicesStatusListener);
        mGetDeviceStatusCompletedHandler.sendEmptyMessageDelayed(0, GET_DEVICE_STATUS_COMPLETED_TIMEOUT);

        List<DeviceStatusRequest.DeviceStatuDevicesRequest> deviceStatuPostRequestList = new ArrayList<>();
        for (DeviceStatusRequestNew deviceStatusRequestNew1 : deviceStatusRequestNew) {
            DeviceStatusRequest.DeviceStatuDevicesRequest devicesRequest = new DeviceStatusRequest.DeviceStatuDevicesRequest();
            devicesRequest.setDeviceId(deviceStatusRequestNew1.getDeviceId());
            List<String> propertyCodeList = deviceStatusRequestNew1.getPropertyCode();
            // A device with no codes is still sent, just without services.
            if (propertyCodeList == null || propertyCodeList.size() == 0) {
                deviceStatuPostRequestList.add(devicesRequest);
                continue;
            }

            // 属性格式：code_siid_iid
            Map<Integer, List<IoTDeviceManagerNew.IidCodeBean>> idCodeMap = new HashMap<>();
            for (String propertyCode : propertyCodeList) {
                try {
                    // Example: "brightness_512_2" gives code brightness, siid 512 and iid 2,
                    // grouped under key 512. Entries with fewer than three parts or non-numeric
                    // ids throw and are skipped.
                    String[] array = propertyCode.split("_");
                    String code = array[0];
                    int siid = Integer.parseInt(array[1]);
                    int iid = Integer.parseInt(array[2]);
                    List<IoTDeviceManagerNew.IidCodeBean> iidCodeList = idCodeMap.get(siid);
                    if (iidCodeList == null) {
                        iidCodeList = new ArrayList<>();
                    }
                    IoTDeviceManagerNew.IidCodeBean iidCodeBean = new IoTDeviceManagerNew.IidCodeBean();
                    iidCodeBean.setCode(code);
                    iidCodeBean.setIid(iid);
                    iidCodeList.add(iidCodeBean);
                    idCodeMap.put(siid, iidCodeList);
                } catch (Exception e) {
                    IotLogUtil.e(TAG, "propertyCode error continue error = "+e.getMessage());
                    continue;
                }

            }
            for (Integer siid : idCodeMap.keySet()) {
                List<DeviceStatusRequest.DeviceStatuDevicesRequest.ServicesRequest> servicesRequestObjects = new ArrayList<>();
                DeviceStatusRequest.DeviceStatuDevicesRequest.ServicesRequest servicesRequest0 = new DeviceStatusRequest.DeviceStatuDevicesRequest.ServicesRequest();
                servicesRequest0.setSiid(siid);
                List<IoTDeviceManagerNew.IidCodeBean> iidCodeBeans = idCodeMap.get(siid);
                if (iidCodeBeans == null || iidCodeBeans.size() == 0) {
                    continue;
                }
                List<DeviceStatusRequest.DeviceStatuDevicesRequest.ServicesRequest.PropertiesRequest> propertiesRequestList = new ArrayList<>();
                for (IoTDeviceManagerNew.IidCodeBean iidCodeBean : iidCodeBeans) {
                    DeviceStatusRequest.DeviceStatuDevicesRequest.ServicesRequest.PropertiesRequest propertiesRequest1 = new DeviceStatusRequest.DeviceStatuDevicesRequest.ServicesRequest.PropertiesRequest();
                    propertiesRequest1.setIid(iidCodeBean.getIid());
                    propertiesRequest1.setCode(iidCodeBean.getCode());
                    propertiesRequestList.add(propertiesRequest1);
                }
                servicesRequest0.setProperties(propertiesRequestList);
                servicesRequestObjects.add(servicesRequest0);
                devicesRequest.setServices(servicesRequestObjects);
            }
            deviceStatuPostRequestList.add(devicesRequest);
        }
        DeviceStatusRequest request = new DeviceStatusRequest();
        request.setDevices(deviceStatuPostRequestList);
        HtNetManager.getInstance().queryPostWithToken("access/common/device/status", request, new HtNetCallback<NetResponseDevicesStatusNew>() {
            @Override
            public void onError(int code, String msg) {
                IotLogUtil.d(TAG, "getDeviceStatus onError code=" + code);
                if (null != devicesStatusListener) {
                    devicesStatusListener.getDevicesStatusfailed(code, msg);
                }
                // An invalid timestamp also re-renders every cached card offline with the
                // invalid-timestamp text, after the listener has heard the failure.
                if (code == NetConstant.ERROR_CODE_INVALID_TIMESTAMP) {
                    refreshView(true, code, 6);
                    mIsInvalidTimestamp = true;
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                IotLogUtil.d(TAG, "getDeviceStatus onComplete");
                // Removing the timeout message keeps the listener from hearing completion a second
                // time from GetDeviceStatusCompletedHandler.
                if (mGetDeviceStatusCompletedHandler != null) {
                    mGetDeviceStatusCompletedHandler.removeMessages(0);
                }
                if (null != devicesStatusListener) {
                    devicesStatusListener.getDevicesStatusCompleted();
                }
            }

            @Override
            public void onSuccess(NetResponseDevicesStatusNew deviceStatusResponse) {
                // The flag is cleared even when the response carries no devices. In that case
                // nothing else changes here, and the listener only hears completion from
                // onComplete.
                mIsInvalidTimestamp = false;
                if (mDeviceStatusBeanCacheList == null) {
                    mDeviceStatusBeanCacheList = new CopyOnWriteArrayList<>();
                }
                if (deviceStatusResponse == null || deviceStatusResponse.getData() == null || deviceStatusResponse.getData().getDevices() == null
                        || deviceStatusResponse.getData().getDevices().size() <= 0) {
                    IotLogUtil.d(TAG, "MyDevicesStatusResponse null");
                    return;
                }
                // Clears the no-network marker (state -1) left by earlier offline refreshes,
                // including on beans not in this response, before texts are rebuilt.
                for (NetResponseDevicesStatusNew.DeviceStatusBeanNew bean : mDeviceStatusBeanCacheList) {
                    bean.setState(0);
                }
                if (mDeviceEventMap == null) {
                    mDeviceEventMap = new ConcurrentHashMap<>();
                }
                // Events from the previous response are dropped; if one device has several events,
                // the last one listed is kept.
                mDeviceEventMap.clear();
                List<DeviceEventBeanNew> eventList = deviceStatusResponse.getData().getDeviceEventList();
                if (eventList != null && !eventList.isEmpty()) {
                    for (DeviceEventBeanNew bean : eventList) {
                        String time = convertTimeDes(bean.getEventTime());
                        String content = bean.getContent();
                        String eventContent = time + " " + content;
                        IotLogUtil.d(TAG, "onSuccess eventContent:" + eventContent);
                        mDeviceEventMap.put(bean.getDeviceId(), eventContent);
                    }
                }
                List<NetResponseDevicesStatusNew.DeviceStatusBeanNew> list = deviceStatusResponse.getData().getDevices();
                // Builds one property-definition request per product id. The first device of a
                // product decides its codes, cameras are skipped, and only lightMode, brightness,
                // acMode and targetTemperature on services with a positive siid are requested.
                Map<String, DevicesPropertyRequest> stringDevicesPropertyRequestMap = new HashMap<>();
                for (NetResponseDevicesStatusNew.DeviceStatusBeanNew bean : list) {
                    // Locks the manager because callbackMyDeviceList, which clears and refills
                    // mDeviceList, is synchronized on the same instance.
                    synchronized (IoTDeviceManager.this) {
                        if (mDeviceList == null) {
                            IotLogUtil.d(TAG, "getDeviceStatus mDeviceList null");
                            devicesStatusListener.getDevicesStatusfailed(-1, "deviceList is null");
                            return;
                        }
                        String deviceId = bean.getDeviceId();
                        for (MyDeviceListBean bean2 : mDeviceList) {
                            if (bean2 == null || DeviceConstant.getCategoryCodeCamera().equals(bean2.getCategoryCode())) {
                                continue;
                            }
                            if (!stringDevicesPropertyRequestMap.containsKey(bean2.getProductId())) {
                                if (deviceId.equals(bean2.getDeviceId())) {
                                    DevicesPropertyRequest devicesPropertyRequest = new DevicesPropertyRequest();
                                    devicesPropertyRequest.setPid(bean2.getProductId());
                                    List<DevicesPropertyRequest.PropertyCodeBean> propertyCodeList = new ArrayList<>();
                                    List<ServicesBeanNew> servicesBeanList = bean.getServices();
                                    if (servicesBeanList != null) {
                                        for (ServicesBeanNew servicesBeanNew : servicesBeanList) {
                                            if (servicesBeanNew != null && StringUtils.getInt(servicesBeanNew.getSiid()) > 0) {
                                                if (servicesBeanNew.getProperties() != null && !(servicesBeanNew.getProperties().isEmpty())) {
                                                    for (PropertiesBean propertiesBean : servicesBeanNew.getProperties()) {
                                                        if (propertiesBean != null && !StringUtils.isEmpty(propertiesBean.getCode())) {
                                                            String code = propertiesBean.getCode();
                                                            if ("lightMode".equals(code)
                                                                    || "brightness".equals(code)
                                                                    || "acMode".equals(code)
                                                                    || "targetTemperature".equals(code)) {
                                                                DevicesPropertyRequest.PropertyCodeBean propertyCodeBean = new DevicesPropertyRequest.PropertyCodeBean();
                                                                propertyCodeBean.setCode(propertiesBean.getCode());
                                                                propertyCodeBean.setSiid(StringUtils.getInt(servicesBeanNew.getSiid()));
                                                                propertyCodeList.add(propertyCodeBean);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // When the status carried none of those codes, a lamp asks for
                                    // lightMode and brightness on siid 512, and an air conditioner
                                    // asks for acMode and targetTemperature on siid 1536. Other
                                    // categories get no request.
                                    if (propertyCodeList.isEmpty()) {
                                        if (DeviceConstant.getCategoryCodeLamp().equals(bean2.getCategoryCode())) {
                                            DevicesPropertyRequest.PropertyCodeBean propertyCodeBean = new DevicesPropertyRequest.PropertyCodeBean();
                                            propertyCodeBean.setCode("lightMode");
                                            propertyCodeBean.setSiid(512);
                                            propertyCodeList.add(propertyCodeBean);

                                            DevicesPropertyRequest.PropertyCodeBean propertyCodeBean2 = new DevicesPropertyRequest.PropertyCodeBean();
                                            propertyCodeBean2.setCode("brightness");
                                            propertyCodeBean2.setSiid(512);
                                            propertyCodeList.add(propertyCodeBean2);
                                        } else if (DeviceConstant.getCategoryCodeAirconditioning().equals(bean2.getCategoryCode())) {
                                            DevicesPropertyRequest.PropertyCodeBean propertyCodeBean = new DevicesPropertyRequest.PropertyCodeBean();
                                            propertyCodeBean.setCode("acMode");
                                            propertyCodeBean.setSiid(1536);
                                            propertyCodeList.add(propertyCodeBean);

                                            DevicesPropertyRequest.PropertyCodeBean propertyCodeBean2 = new DevicesPropertyRequest.PropertyCodeBean();
                                            propertyCodeBean2.setCode("targetTemperature");
                                            propertyCodeBean2.setSiid(1536);
                                            propertyCodeList.add(propertyCodeBean2);
                                        }
                                    }
                                    if (!propertyCodeList.isEmpty()) {
                                        devicesPropertyRequest.setCodeList(propertyCodeList);
                                        stringDevicesPropertyRequestMap.put(bean2.getProductId(), devicesPropertyRequest);
                                    }
                                }
                            }
                        }
                    }
                }

                List<DevicesPropertyRequest> devicesPropertyRequestList = null;
                try {
                    // A failure here is logged and leaves the list null, which takes the
                    // direct-merge path below.
                    devicesPropertyRequestList = stringDevicesPropertyRequestMap.values().stream().collect(Collectors.toList());
                } catch (Exception e) {
                    IotLogUtil.e(TAG, "获取设备模式请求状态失败 =" + e.getMessage());
                }
                // With no product to ask about, the merge runs at once, using whatever modules are
                // already cached.
                if (devicesPropertyRequestList == null || devicesPropertyRequestList.size() <= 0) {
                    callbackDeviceStatusForMyDevices(list, devicesStatusListener);
                } else {
                    getDeviceProperty(devicesPropertyRequestList, new GetDevicePropertyListener() {
                        @Override
                        public void getDevicesPropertySuccess(Map<String, List<GetDevicePropertyNetResponse.PropertyModuleBean>> deviceModulePropertyList) {
                            // Only products present in the response with at least one of the four
                            // codes are overwritten; other products keep their earlier module
                            // lists.
                            if (mCacheDevicePropertyModuleMap == null) {
                                mCacheDevicePropertyModuleMap = new ConcurrentHashMap<>();
                            }
                            if (deviceModulePropertyList == null) {
                                return;
                            }
                            for (String pid : deviceModulePropertyList.keySet()) {
                                List<GetDevicePropertyNetResponse.PropertyModuleBean> moduleList = deviceModulePropertyList.get(pid);
                                List<GetDevicePropertyNetResponse.PropertyModuleBean> newList = new ArrayList<>();
                                if (moduleList != null) {
                                    for (GetDevicePropertyNetResponse.PropertyModuleBean propertyModuleBean : moduleList) {
                                        String code = propertyModuleBean.code;
                                        if ("lightMode".equals(code)
                                                || "brightness".equals(code)
                                                || "acMode".equals(code)
                                                || "targetTemperature".equals(code)) {
                                            newList.add(propertyModuleBean);
                                            // The same newList is stored for each matching module,
                                            // so the entry ends up holding every filtered module
                                            // of that product.
                                            mCacheDevicePropertyModuleMap.put(pid, newList);
                                            IotLogUtil.d(TAG, "getDevicesPropertySuccess code =" + propertyModuleBean.code + "\n");
                                            IotLogUtil.d(TAG, "getDevicesPropertySuccess valueDictList =" + JsonUtil.buildGson().toJson(propertyModuleBean));
                                        }
                                    }
                                }
                            }
                            // The merge runs after the cache update, so the builders see the new
                            // dictionaries.
                            callbackDeviceStatusForMyDevices(list, devicesStatusListener);
                        }

                        @Override
                        public void getDevicesPropertyfailed(int code, String msg) {
                            // A definition failure is reported as a status failure, and the
                            // devices from this response are not merged.
                            devicesStatusListener.getDevicesStatusfailed(code, msg);
                        }
                    });
                }
            }
        });
    }

    private void printIotLogUtilGetDeviceStatus(CopyOnWriteArrayList<NetResponseDevicesStatusNew.DeviceStatusBeanNew> array) {
        if (IotLogUtil.isShowLog()) {
            IotLogUtil.d(TAG, "getDeviceStatus =" + JsonUtil.buildGson().toJson(array));
        }
    }

    /**
     * Merges response devices into the status cache by device id, reusing a cached bean when one
     * matches and appending a new one otherwise. For each bean it copies the id, the list-derived
     * fields, the services, online and approval. It then builds texts before shortcuts, since the
     * shortcut pass reads the power flag that the text pass sets. The listener receives only the
     * beans from this response, not the whole cache; an empty response is reported as -1.
     */
    private synchronized void callbackDeviceStatusForMyDevices(List<NetResponseDevicesStatusNew.DeviceStatusBeanNew> list, GetDeviceStatusListener devicesStatusListener) {
        CopyOnWriteArrayList<NetResponseDevicesStatusNew.DeviceStatusBeanNew> array = new CopyOnWriteArrayList<>();
        if (mDeviceStatusBeanCacheList == null) {
            mDeviceStatusBeanCacheList = new CopyOnWriteArrayList<>();
        }
        if (list == null || list.isEmpty()) {
            if (devicesStatusListener != null) {
                devicesStatusListener.getDevicesStatusfailed(-1, "getDeviceStatus null 1");
            }
            return;
        }
        for (NetResponseDevicesStatusNew.DeviceStatusBeanNew deviceStatusBeanNew : list) {
            NetResponseDevicesStatusNew.DeviceStatusBeanNew deviceStatusBean = null;
            // If several cached beans match, the last one wins. An empty device id never matches,
            // so it always adds a new bean.
            for (NetResponseDevicesStatusNew.DeviceStatusBeanNew statBean : mDeviceStatusBeanCacheList) {
                if (StringUtils.isNotEmpty(deviceStatusBeanNew.getDeviceId())) {
                    if (deviceStatusBeanNew.getDeviceId().equals(statBean.getDeviceId())) {
                        IotLogUtil.d(TAG, "genenDeviceStatusForMyDevices find did");
                        deviceStatusBean = statBean;
                    }
                }

            }
            if (deviceStatusBean == null) {
                IotLogUtil.d(TAG, "genenDeviceStatusForMyDevices new  DeviceStatusBean");
                deviceStatusBean = new NetResponseDevicesStatusNew.DeviceStatusBeanNew();
                mDeviceStatusBeanCacheList.add(deviceStatusBean);
            }
            // The id is copied before findCategoryCodeAndRoomName because that lookup matches on
            // the bean's id.
            deviceStatusBean.setDeviceId(deviceStatusBeanNew.getDeviceId());
            findCategoryCodeAndRoomName(deviceStatusBean);
            deviceStatusBean.setServices(deviceStatusBeanNew.getServices());
            deviceStatusBean.setOnline(deviceStatusBeanNew.isOnline());
            deviceStatusBean.setApproval(deviceStatusBeanNew.isApproval());
            genenDeviceStatusTextAndPower(deviceStatusBean);
            genenDeviceInfoShortcut(deviceStatusBean);
            // The returned beans are the cached instances, so later refreshes keep updating what
            // the caller holds.
            array.add(deviceStatusBean);

        }
        printIotLogUtilGetDeviceStatus(array);
        if (null != devicesStatusListener) {
            devicesStatusListener.getDevicesStatusSuccess(array);
        } else {
            IotLogUtil.d(TAG, "getDeviceStatus devicesStatusListener= null");
        }
    }

    /**
     * Runs on the main looper. Message what 0, posted by onUnAvailable, re-renders all cached
     * cards offline with tag 2.
     */
    public class DelayNotifyNetworkLostHandler extends Handler {
        public DelayNotifyNetworkLostHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refreshView(true, 2);
            }
        }
    }

    /**
     * 超时后通知获取设备状态完成
     */
    public class GetDeviceStatusCompletedHandler extends Handler {

        public GetDeviceStatusCompletedHandler(@NonNull Looper looper) {
            super(looper);
        }

        /**
         * Reports completion to the listener stored by the latest getDeviceStatusNew call when the
         * request has not completed within GET_DEVICE_STATUS_COMPLETED_TIMEOUT.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            IotLogUtil.d(TAG, "getDeviceStatus onComplete handleMessage");

            if (mGetDeviceStatusListener != null) {
                mGetDeviceStatusListener.getDevicesStatusCompleted();
            }
        }

        /**
         * Overwritten by every status request, so a timeout reports to the listener of the most
         * recent caller.
         */
        private GetDeviceStatusListener mGetDeviceStatusListener;

        public void setGetDeviceStatusListener(GetDeviceStatusListener listener) {
            mGetDeviceStatusListener = listener;
        }

    }

    /**
     * Formats epoch milliseconds as 24-hour HH:mm in the default time zone; java.sql.Date is used
     * only as a java.util.Date. Creating a formatter per call means no SimpleDateFormat instance
     * is shared between threads. Example: an event at 14:05 local time gives "14:05".
     */
    private String convertTimeDes(long eventTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(new Date(eventTime));
    }

    /**
     * 设备列表查询请求
     */
    @Override
    public void getDeviceList(GetDeviceListListener getDeviceListListener) {
        IotLogUtil.d(TAG, "start getDeviceList");
        if (!NetworkUtil.isNetworkAvailable()) {
            IotLogUtil.d(TAG, "getDeviceStatus isNetworkUnAvailable");
            refreshView(true, 4);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("iconType", 1);
        params.put("pageSize", 200);
        params.put("pageNo", 1);
        HtNetManager.getInstance().queryGetWithToken("access/device/manage/card/list", params, new HtNetCallback<DeviceListNetResponseBean>() {
            @Override
            public void onError(int code, String msg) {
                if (null != getDeviceListListener) {
                    getDeviceListListener.getDevicelistfailed(code, msg);
                }
                // Any other error code resets the flag to false.
                mIsInvalidTimestamp = (code == NetConstant.ERROR_CODE_INVALID_TIMESTAMP);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(DeviceListNetResponseBean deviceListNetResponseBean) {
                mIsInvalidTimestamp = false;
                // The -1 failure is reported only when a listener is present.
                if (null != getDeviceListListener && (deviceListNetResponseBean == null || deviceListNetResponseBean.data == null)) {
                    getDeviceListListener.getDevicelistfailed(-1, "data == null");
                    return;
                }
                callbackMyDeviceList(deviceListNetResponseBean, getDeviceListListener);

            }
        });
    }


    /**
     * Marks one cached device offline after a control request reports it unreachable. It sets the
     * property coded "online" to false, rebuilds the bean and notifies listeners. The break only
     * leaves the current service's property loop, and the method returns after the first bean
     * whose id matches. Nothing happens when there is no cache or no listener list.
     */
    private synchronized void changeStatusDeviceOffline(String did) {
        IotLogUtil.d(TAG, "changeStatusDeviceOffline did=" + did);
        if (mDeviceStatusBeanCacheList == null || mDeviceStatusChangeListenerArray == null) {
            return;
        }
        for (NetResponseDevicesStatusNew.DeviceStatusBeanNew bean : mDeviceStatusBeanCacheList) {
            if (bean.getDeviceId().equals(did)) {
                List<ServicesBeanNew> services = bean.getServices();
                for (ServicesBeanNew servicesBeanNew : services) {
                    List<PropertiesBean> properties = servicesBeanNew.getProperties();
                    for (PropertiesBean propertiesBean : properties) {
                        if ("online".equals(propertiesBean.getCode())) {
                            propertiesBean.setValue(false);
                            break;
                        }
                    }
                }
                genenDeviceStatusTextAndPower(bean);
                genenDeviceInfoShortcut(bean);

                for (DeviceStatusChangeListener l : mDeviceStatusChangeListenerArray) {
                    if (IotLogUtil.isShowLog()) {
                        IotLogUtil.d(TAG, "onStatusReceivered bean=05 mDeviceStatusChangeListenerArray.size ="
                                + mDeviceStatusChangeListenerArray.size() + "  dataJson=" + JsonUtil.buildGson().toJson(bean));
                    }
                    l.onStatusReceivered(bean);
                }
                return;
            }
        }
    }


    /**
     * 查找并且切换设备电源状态
     * 返回切换后的电源状态；无缓存时返回false，未找到电源属性时返回true
     */

    @Override
    public synchronized boolean findAndChangeDevicePowerStatus(String did) {
        IotLogUtil.d(TAG, "findAndChangeDevicePowerStatus0 did=" + did);
        if (mDeviceStatusBeanCacheList == null) {
            IotLogUtil.d(TAG, "findAndChangeDevicePowerStatus mDeviceStatusBeanCacheList false" + did);
            return false;
        }

        IotLogUtil.d(TAG, "findAndChangeDevicePowerStatus1 mDeviceStatusBeanList size=" + mDeviceStatusBeanCacheList.size());

        for (NetResponseDevicesStatusNew.DeviceStatusBeanNew bean : mDeviceStatusBeanCacheList) {
            String id = bean.getDeviceId();
            IotLogUtil.d(TAG, "findAndChangeDevicePowerStatus2 = " + id);
            if (did.equals(id)) {
                IotLogUtil.d(TAG, "findAndChangeDevicePowerStatus3 statusProperties did=" + did
                        + "    services= " + bean.getServices().size());
                List<ServicesBeanNew> services = bean.getServices();
                for (ServicesBeanNew servicesBean : services) {
                    List<PropertiesBean> properties = servicesBean.getProperties();
                    for (PropertiesBean propertiesBean : properties) {
                        if ("power".equals(propertiesBean.getCode())) {
                            int iid = StringUtils.getInt(propertiesBean.getIid());
                            int siid = StringUtils.getInt(servicesBean.getSiid());
                            // Power properties with a non-positive siid or iid are passed over;
                            // the first valid one is toggled and the method returns.
                            if (siid <= 0 || iid <= 0) {
                                continue;
                            }
                            IotLogUtil.d(TAG, "findAndChangeDevicePowerStatus4  power");
                            // Cancelling the earlier runnable means the value read below is still
                            // the pre-toggle one, since only that runnable writes it.
                            if (mNotifyPowerchangeHandler != null) {
                                if (mNotifyPowerchangeRunnable != null) {
                                    mNotifyPowerchangeHandler.removeCallbacks(mNotifyPowerchangeRunnable);
                                }
                            }
                            boolean isOpen = StringUtils.getBoolean(propertiesBean.getValue());
                            boolean isTurnOn = !isOpen;
                            propertiesBean.setLoading(true);
                            genenDeviceStatusTextAndPower(bean);
                            genenDeviceInfoShortcut(bean);

                            IotLogUtil.d(TAG, "findAndChangeDevicePowerStatus5");
                            if (null != mDeviceStatusChangeListenerArray) {
                                for (DeviceStatusChangeListener l : mDeviceStatusChangeListenerArray) {
                                    if (IotLogUtil.isShowLog()) {
                                        IotLogUtil.d(TAG, "onStatusReceivered bean=02 mDeviceStatusChangeListenerArray.size ="
                                                + mDeviceStatusChangeListenerArray.size() + "  dataJson=" + JsonUtil.buildGson().toJson(bean));
                                    }
                                    l.onStatusReceivered(bean);
                                }
                            }

                            mNotifyPowerchangeRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Loading is cleared before the flipped value is written, so
                                    // the rebuilt power button shows on or off rather than
                                    // loading.
                                    propertiesBean.setLoading(false);
                                    propertiesBean.setValue(isTurnOn);
                                    genenDeviceStatusTextAndPower(bean);
                                    genenDeviceInfoShortcut(bean);

                                    IotLogUtil.d(TAG, "findAndChangeDevicePowerStatus6");

                                    if (null != mDeviceStatusChangeListenerArray) {
                                        for (DeviceStatusChangeListener l : mDeviceStatusChangeListenerArray) {
                                            if (IotLogUtil.isShowLog()) {
                                                IotLogUtil.d(TAG, "onStatusReceivered bean=03 mDeviceStatusChangeListenerArray.size ="
                                                        + mDeviceStatusChangeListenerArray.size() + "  dataJson=" + JsonUtil.buildGson().toJson(bean));
                                            }
                                            l.onStatusReceivered(bean);
                                        }
                                    }
                                }
                            };

                            if (mNotifyPowerchangeHandler == null) {
                                mNotifyPowerchangeHandler = new Handler(Looper.getMainLooper());
                            }
                            mNotifyPowerchangeHandler.postDelayed(mNotifyPowerchangeRunnable, 600);
                            return isTurnOn;
                        }
                    }

                }
            }
        }

        return true;
    }

    /**
     * Rebuilds mDeviceList from the response, skipping cameras when AppUtil.noSupportCamera() is
     * true. Each entry gets a component extra that calls the provider's jumpToSHControlPage. Its
     * extra is the detail URL followed by the URL-encoded "&utm_source=8009", which becomes
     * %26utm_source%3D8009. The listener receives mDeviceList itself, so later refreshes change
     * the list it holds.
     */
    private synchronized void callbackMyDeviceList(DeviceListNetResponseBean deviceListNetResponseBean, GetDeviceListListener getDeviceListListener) {
        try {
            if (mDeviceList == null) {
                mDeviceList = new CopyOnWriteArrayList<>();
            }
            // Clearing before refilling drops devices that are missing from this response; the
            // status cache is not pruned here.
            mDeviceList.clear();
            for (DeviceListNetResponseBean.DataBean.ListBean deviceList : deviceListNetResponseBean.data.list) {
                if (DeviceConstant.getCategoryCodeCamera().equals(deviceList.categoryCode)) {
                    //不支持摄像机时不显示该设备
                    if (AppUtil.noSupportCamera()) {
                        continue;
                    }
                }

                MyDeviceListBean bean = new MyDeviceListBean();
                bean.setRoomName(deviceList.roomName);//房间名
                bean.setRoomId(deviceList.roomId);
                bean.setDeviceId(deviceList.deviceId);//did
                bean.setDeviceName(deviceList.name);//设备名称
                bean.setIcon(deviceList.icon);//设备图标
                bean.setCreateTime(deviceList.createTime);//设备添加时间戳
                bean.setCategoryCode(deviceList.categoryCode);// 分类编码
                bean.setManufacturerCode(deviceList.manufacturerCode);
                bean.setProductId(deviceList.productId);
                bean.setDetailUri(deviceList.h5Url);

                ComponentExtra componentExtra = new ComponentExtra();
                componentExtra.setUri("content://com.heytap.smarthome.iot.api.comm.IoTDeviceContentProvider");
                componentExtra.setAuthority("com.heytap.smarthome.iot.api.comm.IoTDeviceContentProvider");
                componentExtra.setMethod("jumpToSHControlPage");
                String field = "";
                try {
                    field = URLEncoder.encode("&utm_source=8009", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    IotLogUtil.e(TAG, "UnsupportedEncodingException");
                }
                componentExtra.setExtra(deviceList.h5Url + field);
                IotLogUtil.d(TAG, "getMyDeviceList getExtra" + componentExtra.getExtra());
                bean.setComponentExtra(componentExtra);

                mDeviceList.add(bean);
            }
            getDeviceListListener.getDevicelistSuccess(mDeviceList);

        } catch (Exception e) {
            IotLogUtil.e(TAG, "callbackMyDeviceList Exception" + e.getMessage());
        }
    }

    /**
     * Sends a single-property control request with a fixed transaction id of 1234. The
     * device-offline code or -6 marks the device offline locally, and the invalid-timestamp code
     * re-renders every cached card offline with that text. Success only clears the timestamp flag;
     * local state is changed by the tap paths, not here.
     */
    private void controlDevice(String did, String code, int siid, int iid, Object value) {
        DeviceControlRequest controlRequest = new DeviceControlRequest();
        controlRequest.setDid(did);
        controlRequest.setSiid(siid);
        int sequence = 1234;
        controlRequest.setTransactionId(sequence);
        ArrayList<DeviceControlRequest.RequestIidListBean> requestIidList = new ArrayList<>();
        DeviceControlRequest.RequestIidListBean iidListBean = new DeviceControlRequest.RequestIidListBean();
        iidListBean.setIid(iid);
        iidListBean.setValue(value);
        iidListBean.setCode(code);
        requestIidList.add(iidListBean);
        controlRequest.setIidList(requestIidList);
        HtNetManager.getInstance().queryPostWithToken("access/device/control", controlRequest, new HtNetCallback<ControlDeviceNetResponse>() {
            @Override
            public void onError(int code, String msg) {
                IotLogUtil.d(TAG, "requestConDevice onError code=" + code + " message=" + msg);
                if (code == NetConstant.ERROR_DEVICE_OFFLINE_CODE || code == -6) {
                    //将该设备标记为离线
                    changeStatusDeviceOffline(did);
                } else if (code == NetConstant.ERROR_CODE_INVALID_TIMESTAMP) {
                    //时间戳无效，刷新所有设备状态
                    refreshView(true, code, 6);

                    mIsInvalidTimestamp = true;
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(ControlDeviceNetResponse controlDeviceNetResponse) {
                mIsInvalidTimestamp = false;
                IotLogUtil.d(TAG, "requestConDevice onSuccess");
            }
        });
    }

    /**
     * 非电源控制延时300ms发送，相同属性的重复请求只保留最后一次
     */
    @Override
    public synchronized void requestConDevice(String did, String code, int siid, int iid, Object value) {
        if (mDeviceQueryRunnableMap == null) {
            mDeviceQueryRunnableMap = new ConcurrentHashMap<>();
        }
        if (mDelayDeviceControlHandler == null) {
            mDelayDeviceControlHandler = new Handler(Looper.getMainLooper());
        }
        if (!"power".equals(code)) {
            String key = did + code + siid + iid;
            Runnable runnable = mDeviceQueryRunnableMap.get(key);
            if (runnable != null) {
                IotLogUtil.d(TAG, "removeCallbacks  mDeviceQueryRunnableMap.size=" + mDeviceQueryRunnableMap.size());
                mDelayDeviceControlHandler.removeCallbacks(runnable);
                mDeviceQueryRunnableMap.remove(key);
            }

            Runnable newRunnable = new Runnable() {
                @Override
                public void run() {
                    IotLogUtil.d(TAG, "newRunnable key=" + key);
                    controlDevice(did, code, siid, iid, value);
                }
            };
            mDelayDeviceControlHandler.postDelayed(newRunnable, 300);
            mDeviceQueryRunnableMap.put(key, newRunnable);
        } else {
            // Power goes out immediately, with no debouncing and no entry in the runnable map.
            controlDevice(did, code, siid, iid, value);
        }


    }

    /**
     * 登出时，清除缓存
     */
    @Override
    public void logout() {
        IotLogUtil.d(TAG, "IotLogUtilout");
        if (mDeviceList != null) {
            mDeviceList.clear();
        }
        if (mDeviceStatusBeanCacheList != null) {
            mDeviceStatusBeanCacheList.clear();
        }
    }

    @Override
    public void checkDeviceListStatus(CheckDeviceStatusListener listener) {
        if (mDeviceList == null || mDeviceList.size() == 0) {
            if (mDeviceStatusBeanCacheList == null || mDeviceStatusBeanCacheList.size() == 0) {
                getDeviceList(new GetDeviceListListener() {
                    @Override
                    public void getDevicelistSuccess(List<MyDeviceListBean> deviceListBeans) {
                        // mDeviceList has just been refilled by callbackMyDeviceList, which calls
                        // getDevicelistSuccess at its end, so passing the field here uses the
                        // fresh list.
                        getDeviceStatus(mDeviceList, new GetDeviceStatusListener() {
                            @Override
                            public void getDevicesStatusSuccess(List<NetResponseDevicesStatusNew.DeviceStatusBeanNew> list) {

                                listener.checkDeviceStatusSuccess();
                            }

                            @Override
                            public void getDevicesStatusfailed(int code, String msg) {
                                listener.checkDeviceStatusFailed();
                            }

                            @Override
                            public void getDevicesStatusLoading() {

                            }

                            @Override
                            public void getDevicesStatusCompleted() {

                            }
                        });
                    }

                    @Override
                    public void getDevicelistfailed(int code, String msg) {
                        listener.checkDeviceStatusFailed();
                    }
                });
            } else {
                listener.checkDeviceStatusSuccess();
            }

        } else {
            if (mDeviceStatusBeanCacheList == null || mDeviceStatusBeanCacheList.size() == 0) {
                getDeviceStatus(mDeviceList, new GetDeviceStatusListener() {
                    @Override
                    public void getDevicesStatusSuccess(List<NetResponseDevicesStatusNew.DeviceStatusBeanNew> list) {
                        listener.checkDeviceStatusSuccess();
                    }

                    @Override
                    public void getDevicesStatusfailed(int code, String msg) {
                        listener.checkDeviceStatusFailed();
                    }

                    @Override
                    public void getDevicesStatusLoading() {

                    }

                    @Override
                    public void getDevicesStatusCompleted() {

                    }
                });
            } else {
                listener.checkDeviceStatusSuccess();
            }

        }
    }
}
