/*
 * Acts as a single entry point that client code calls for smart-home device operations: binding,
 * listing, status queries, control commands, white lists, language resource download, UI card
 * keys, plugin and resource lookups, plain GET/POST passthrough and deeplink jumps. Most public
 * methods follow one pattern: return silently on a null callback, report an error code for failed
 * preconditions (SDK init, account listener, network, parameters), then send one HtNetManager
 * request and turn its HtNetCallback events into calls on the caller's callback. Shared state
 * lives in the singleton: two listener lists, a filtered device cache, a lazily created UI card
 * presenter, and the language request timestamps and pending download listeners. release() drops
 * the listener lists, releases the network manager and clears the instance, so the next
 * getInstance() starts with empty state.
 */
package com.heytap.smarthome.iot.api.platform;

import android.app.OplusActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.heytap.smarthome.iot.SdkConfig;
import com.heytap.smarthome.iot.account.IotAccountManager;
import com.heytap.smarthome.iot.api.comm.DeviceConstant;
import com.heytap.smarthome.iot.api.comm.bean.ControlDeviceNetResponseNew;
import com.heytap.smarthome.iot.api.comm.bean.ResourceListResponse;
import com.heytap.smarthome.iot.api.mydevice.bean.BindDevicesBean;
import com.heytap.smarthome.iot.api.mydevice.bean.GetBindedDevicesBean;
import com.heytap.smarthome.iot.api.mydevice.bean.GetGFPDevicesBean;
import com.heytap.smarthome.iot.api.mydevice.bean.OafResBean;
import com.heytap.smarthome.iot.api.mydevice.bean.request.ResourceListRequest;
import com.heytap.smarthome.iot.api.platform.bean.DeviceEventBeanNew;
import com.heytap.smarthome.iot.api.platform.bean.DeviceWhiteListBeanNew;
import com.heytap.smarthome.iot.api.platform.bean.MyDeviceInfoBeanNew;
import com.heytap.smarthome.iot.api.platform.bean.MyDeviceStatusBeanNew;
import com.heytap.smarthome.iot.api.platform.bean.NetResponseDeviceListNew;
import com.heytap.smarthome.iot.api.platform.bean.NetResponseDevicesStatusNew;
import com.heytap.smarthome.iot.api.platform.bean.NetResponseLanguageResource;
import com.heytap.smarthome.iot.api.platform.bean.PluginCheckResponse;
import com.heytap.smarthome.iot.api.platform.bean.PropertiesBean;
import com.heytap.smarthome.iot.api.platform.bean.ServicesBeanNew;
import com.heytap.smarthome.iot.api.platform.bean.request.DeviceControlRequestNew;
import com.heytap.smarthome.iot.api.platform.bean.request.DeviceStatusRequest;
import com.heytap.smarthome.iot.api.platform.bean.request.DeviceStatusRequestNew;
import com.heytap.smarthome.iot.api.platform.bean.request.PluginCheckRequest;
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
import com.heytap.smarthome.iot.api.platform.presenter.GetMyDeviceUICardPresenter;
import com.heytap.smarthome.iot.download.DownloadListener;
import com.heytap.smarthome.iot.download.DownloadManager;
import com.heytap.smarthome.iot.net.HtNetCallback;
import com.heytap.smarthome.iot.net.HtNetManager;
import com.heytap.smarthome.iot.net.NetConstant;
import com.heytap.smarthome.iot.util.AppUtil;
import com.heytap.smarthome.iot.util.BasePrefUtil;
import com.heytap.smarthome.iot.util.FileUtil;
import com.heytap.smarthome.iot.util.IotLogUtil;
import com.heytap.smarthome.iot.util.JsonUtil;
import com.heytap.smarthome.iot.util.ListUtils;
import com.heytap.smarthome.iot.util.NetworkUtil;
import com.heytap.smarthome.iot.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All state is kept in instance fields, so listeners, cache and language throttling are lost once
 * release() clears the instance and getInstance() builds a new one.
 */
public class IoTDeviceManagerNew implements IoTDeviceManagerApiNew {


    private static final String TAG = "IoTDeviceManagerNew";

    /**
     * Status listeners are created lazily by addDeviceStatusChangeListener and are null again
     * after release(). requestConDevice hands them to the UI card presenter and notifies them
     * after a successful control call.
     */
    private CopyOnWriteArrayList<DeviceStatusChangeListenerNew> mDeviceStatusChangeListenerNewArray;
    /**
     * Refilled on each successful getDeviceList with only the devices that pass the visibility and
     * main-card filter. A failed request leaves the previous contents in place.
     */
    private CopyOnWriteArrayList<MyDeviceInfoBeanNew> mDeviceCacheList;

    /**
     * Info-change listeners are told "online" = false when a control request fails with an offline
     * code. They are created lazily and set to null by release().
     */
    private CopyOnWriteArrayList<DeviceInfoChangedLisenerNew> mDeviceInfoChangeListenerArray;

    /**
     * Typed as the interface and set back to null by release(). The next getInstance() after that
     * constructs a fresh object.
     */
    private static IoTDeviceManagerApiNew mInstance;

    /**
     * Created on first use by getHeythingsUICardKey or getOtherUICardKey. Until then
     * requestConDevice skips forwarding control requests to it.
     */
    GetMyDeviceUICardPresenter mGetMyDeviceUICardPresenter;

    /**
     * Throttle window for language requests: 1 * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    public static final long GET_LANGUAGE_MAX_TIME_MIN_DURING = 1 * 60 * 60 * 1000l;
    /**
     * Size threshold for the timestamp list in getLanguageFilePath. Throttling only starts once
     * the list holds more than this many entries.
     */
    public static final int GET_LANGUAGE_MAX_TIMES = 5;
    /**
     * Timestamps are appended in call order, so index 0 holds the oldest request still counted.
     * The list is cleared once that oldest entry falls outside the window.
     */
    private List<Long> mLastGetLanguageTimeList = new ArrayList<>();

    /**
     * Keyed by the language file path. It holds one download listener per path while that download
     * is pending, and the entry is removed when the download succeeds or fails.
     */
    private HashMap<String, DownloadListener> mLanguageDownloadListenerMap = new HashMap<>();


    /**
     * Private so that getInstance() is the only way to create the object. Each new instance calls
     * NetworkUtil.init() before any method here checks network availability.
     */
    private IoTDeviceManagerNew() {
        IotLogUtil.d(TAG, "IoTDeviceManagerNew create");
        NetworkUtil.init();
    }

    /**
     * Double-checked creation that locks on the interface's class object. Each call logs, even
     * when the instance already exists.
     */
    public static IoTDeviceManagerApiNew getInstance() {
        IotLogUtil.d(TAG, "IoTDeviceManagerNew getInstance");
        if (mInstance == null) {
            synchronized (IoTDeviceManagerApiNew.class) {
                if (mInstance == null) {
                    mInstance = new IoTDeviceManagerNew();
                }
            }
        }
        return mInstance;
    }

    /**
     * Lets callers test for an existing instance without creating one, which getInstance() would
     * do as a side effect.
     */
    public static boolean isInstanceNonull() {
        return mInstance != null;
    }

    /**
     * Looks up this app's own uid from the package manager and passes it with the package name to
     * the activity manager's handleAppFromControlCenter. Any exception, including a missing
     * package or an unavailable system method, is logged and swallowed, so jumpHeythings goes on
     * to start the activity anyway.
     */
    private void handleAppFromControlCenter(Context context) {
        if (context == null) {
            IotLogUtil.e(TAG, "handleAppFromControlCenter  context==null");
            return;
        }
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            int callingUid = info.uid;
            OplusActivityManager oplusActivityManager = new OplusActivityManager();
            oplusActivityManager.handleAppFromControlCenter(pkgName, callingUid);
        } catch (Exception e) {
            IotLogUtil.e(TAG, "handleAppFromControlCenter  error =" + e.getMessage());
        }
    }


    /**
     * Synchronized with removal and release() so the lazy list creation cannot race. Duplicates
     * are not checked: adding the same listener twice makes it receive each status update twice.
     */
    @Override
    public synchronized void addDeviceStatusChangeListener(DeviceStatusChangeListenerNew listener) {
        IotLogUtil.d(TAG, "addDeviceStatusChangeListener");
        if (mDeviceStatusChangeListenerNewArray == null) {
            mDeviceStatusChangeListenerNewArray = new CopyOnWriteArrayList<>();
        }
        mDeviceStatusChangeListenerNewArray.add(listener);
    }


    /**
     * Same lazy creation and duplicate behaviour as the status listener list, but for info-change
     * listeners, which requestConDevice notifies on offline errors.
     */
    @Override
    public synchronized void addSubDeviceInfoChangeLisener(DeviceInfoChangedLisenerNew devicsCodeListener) {
        IotLogUtil.d(TAG, "addSubDeviceInfoChangeLisener");
        if (mDeviceInfoChangeListenerArray == null) {
            mDeviceInfoChangeListenerArray = new CopyOnWriteArrayList<>();
        }
        mDeviceInfoChangeListenerArray.add(devicsCodeListener);
    }


    /**
     * Checks run in a fixed order and each reports its own code: SDK init, account login listener,
     * network, then the required model and name. A null callback ends the call silently, and
     * deviceCode is optional.
     */
    @Override
    public void bindDevice(int scenes, final String deviceModel, final String deviceName, final String deviceCode, final Map<String, Object> map, final BindDeviceCallback bindDevicesBeanCallback) {
        if (bindDevicesBeanCallback == null) {
            return;
        }
        if (!SdkConfig.getAlreadyInited()) {
            bindDevicesBeanCallback.onFailed(NetConstant.ERROR_CODE_NO_INITED);
            return;
        }
        if (!IotAccountManager.getInstance().alreadySetIAccountLoginStatusListener()) {
            bindDevicesBeanCallback.onFailed(NetConstant.ERROR_ACCOUNT_NO_SET_ACCOUNT_CALLBACK);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            bindDevicesBeanCallback.onFailed(NetConstant.ERROR_NO_NETWORK);
            return;
        }
        if (StringUtils.isEmpty(deviceModel) || StringUtils.isEmpty(deviceName)) {
            bindDevicesBeanCallback.onFailed(NetConstant.ERROR_CODE_PARAMS_ERROR);
            return;
        }
        // The server body uses its own keys: the model goes under "series", the name under "mac"
        // and the scenes value under "type". "attachment" is added only for a non-empty
        // deviceCode.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("series", deviceModel);
        hashMap.put("mac", deviceName);
        hashMap.put("type", scenes);
        if(StringUtils.isNotEmpty(deviceCode)){
            hashMap.put("attachment", deviceCode);
        }
        // Extra entries are copied after the fixed ones, so a caller key such as "type" or "mac"
        // replaces the value set above.
        if (map != null) {
            if (map.size() > 0) {
                Set<? extends String> mapKeySet  = map.keySet();
                for (String key : mapKeySet) {
                    hashMap.put(key,map.get(key));
                }
            }
        }
        // Sent as an authenticated POST. Only onSuccess and onError reach the caller's callback;
        // onStart and onComplete are only logged.
        HtNetManager.getInstance().queryPostWithToken("localDevice/bind", hashMap, new HtNetCallback<BindDevicesBean>() {
            @Override
            public void onStart() {
                IotLogUtil.d(TAG, "onStart");
            }

            @Override
            public void onSuccess(BindDevicesBean resultBean) {
                // Both 200 and 0 count as success and pass the returned did on. Any other code in
                // the body is reported through onFailed as is.
                if (resultBean.getCode() == 200 || resultBean.getCode() == 0) {
                    bindDevicesBeanCallback.onSuccess(resultBean.getDid());
                } else {
                    bindDevicesBeanCallback.onFailed(resultBean.getCode());
                }
                IotLogUtil.d(TAG, "onSuccess resultBean=" + resultBean);
            }

            @Override
            public void onError(int code, String msg) {
                IotLogUtil.d(TAG, "onError code=" + code + "  message=" + msg);
                bindDevicesBeanCallback.onFailed(code);

            }

            @Override
            public void onComplete() {
                IotLogUtil.d(TAG, "onComplete");
            }
        });
    }

    /**
     * Unlike bindDevice, this checks only the listener and the network, not SDK init or the
     * account listener. Paging uses fixed start and size constants, so a single page is requested.
     */
    @Override
    public void getDeviceList(final GetMyDeviceListListenerNew devicesListListener) {
        IotLogUtil.d(TAG, "start getDeviceList");
        if (devicesListListener == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            IotLogUtil.d(TAG, "getDeviceStatus isNetworkUnAvailable");
            devicesListListener.onError(NetConstant.ERROR_NO_NETWORK, "isNetworkUnAvailable");
            return;
        }
        // The request carries the icon type, page size and start constants plus the installed
        // smart-home app version.
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("iconType", NetConstant.IOCON_TYPE);
        hashMap.put("size", NetConstant.PAGE_SIZE);
        hashMap.put("start", NetConstant.PAGE_START);
        hashMap.put("smarthomeVersion", AppUtil.getSmarthomeAppVersion());
        HtNetManager.getInstance().
                queryPostWithToken("access/common/device/list", hashMap, new HtNetCallback<NetResponseDeviceListNew>() {
                    @Override
                    public void onStart() {
                        devicesListListener.onStart();
                    }

                    @Override
                    public void onSuccess(NetResponseDeviceListNew resultBean) {
                        // A missing response, data object or device list is reported as
                        // ERROR_RESPONSE_DATA_EMPTY_CODE. An empty but present device list instead
                        // reaches onSuccess with an empty list.
                        if (resultBean != null && resultBean.data != null && resultBean.data.devices != null) {
                            ArrayList<MyDeviceInfoBeanNew> list = new ArrayList<>();
                            List<MyDeviceInfoBeanNew> allDevicesList = resultBean.data.devices;
                            // The cache is cleared before refilling so that it mirrors exactly the
                            // filtered list returned to the listener in this call.
                            if (mDeviceCacheList == null) {
                                mDeviceCacheList = new CopyOnWriteArrayList<>();
                            }
                            mDeviceCacheList.clear();
                            for (MyDeviceInfoBeanNew infoBean : allDevicesList) {
                                // A device is kept only if isVisibleByRule() holds and bit value 1
                                // of its use-specs is set. For example, specs 3 (binary 11) is
                                // kept and specs 2 (binary 10) is dropped.
                                if (infoBean.isVisibleByRule()) {
                                    // bit 1: device is shown on the main card
                                    if ((infoBean.getUiCardUseSpecsInt() & 1) != 0) {
                                        list.add(infoBean);
                                        mDeviceCacheList.add(infoBean);
                                    }
                                }
                            }
                            // An empty filtered list is only logged and is still delivered through
                            // onSuccess, not as an error.
                            if (list.size() == 0) {
                                IotLogUtil.d(TAG, "getDeviceList empty data 2");
                            }
                            devicesListListener.onSuccess(list);
                            return;
                        }
                        IotLogUtil.d(TAG, "getDeviceList empty data 1");
                        devicesListListener.onError(NetConstant.ERROR_RESPONSE_DATA_EMPTY_CODE, "ERROR_RESPONSE_DATA_EMPTY");

                    }

                    @Override
                    public void onError(int code, String msg) {
                        devicesListListener.onError(code, msg);
                    }

                    @Override
                    public void onComplete() {
                        devicesListListener.onComplete();
                    }
                });
    }

    /**
     * Uses the default use-spec types 1, 2 and 3 and delegates to the overload that takes an
     * explicit list.
     */
    @Override
    public void getDeviceStatus(List<String> deviceList, final GetDeviceStatusListenerNew devicesStatusListener) {
        IotLogUtil.d(TAG, "IoTDeviceManagerNew getDeviceStatus");
        ArrayList<Integer> typesArray = new ArrayList<>();
        typesArray.add(1);
        typesArray.add(2);
        typesArray.add(3);

        getDeviceStatus(deviceList, typesArray, devicesStatusListener);
    }

    /**
     * Wraps each id in a DeviceStatusRequestNew with no property codes, so the request asks for
     * whole devices. For a null or empty id list it reports a params error, but only when a
     * listener is given.
     */
    @Override
    public void getDeviceStatus(List<String> deviceList, List<Integer> useSpaceList, final GetDeviceStatusListenerNew devicesStatusListener) {
        IotLogUtil.d(TAG, "IoTDeviceManagerNew getDeviceStatus useSpace=" + useSpaceList);
        if (deviceList != null && deviceList.size() != 0) {
            ArrayList<DeviceStatusRequestNew> hashList = new ArrayList<>();
            for (String did : deviceList) {
                DeviceStatusRequestNew deviceStatusRequestNew = new DeviceStatusRequestNew();
                deviceStatusRequestNew.setDeviceId(did);
                hashList.add(deviceStatusRequestNew);
            }
            getDeviceStatusByProperty(hashList, useSpaceList, devicesStatusListener);
        } else {
            if (devicesStatusListener != null) {
                devicesStatusListener.onError(NetConstant.ERROR_CODE_PARAMS_ERROR, "ERROR_REQUEST_DATA_ERROR");
            }
        }
    }

    /**
     * Applies the same default use-spec list 1, 2, 3 as getDeviceStatus before delegating.
     */
    @Override
    public void getDeviceStatusByProperty(List<DeviceStatusRequestNew> deviceList, final GetDeviceStatusListenerNew devicesStatusListener) {
        ArrayList<Integer> typesArray = new ArrayList<>();
        typesArray.add(1);
        typesArray.add(2);
        typesArray.add(3);
        getDeviceStatusByProperty(deviceList, typesArray, devicesStatusListener);
    }

    /**
     * Turns the caller's device requests into a nested devices → services → properties request,
     * posts it, then flattens the reply back into per-device property lists. The reply codes use
     * the same "code_siid_iid" form the caller sent.
     */
    @Override
    public void getDeviceStatusByProperty(List<DeviceStatusRequestNew> deviceList, List<Integer> useSpaceList, final GetDeviceStatusListenerNew devicesStatusListener) {
        // Serializing the request to JSON is skipped unless logging is on, so the cost is paid
        // only when the output is shown.
        if (IotLogUtil.isShowLog()) {
            IotLogUtil.d(TAG, "start getDeviceStatus data = " + JsonUtil.buildGson().toJson(deviceList));
        }
        // A null listener returns before the network check, so no request is sent and nothing is
        // reported.
        if (devicesStatusListener == null) {
            return;
        }
        if (deviceList != null && deviceList.size() > 0) {
            if (!NetworkUtil.isNetworkAvailable()) {
                IotLogUtil.d(TAG, "getDeviceStatus isNetworkUnAvailable");
                devicesStatusListener.onError(NetConstant.ERROR_NO_NETWORK, "isNetworkUnAvailable");
                return;
            }
            ArrayList<DeviceStatusRequest.DeviceStatuDevicesRequest> listDevice = new ArrayList<>();
            DeviceStatusRequest deviceStatusRequest = null;
            DeviceStatusRequest.DeviceStatuDevicesRequest deviceStatuDevicesRequest;

            // Every requested device gets an entry in the request, including those without
            // property codes. Those entries simply have no services set.
            for (DeviceStatusRequestNew deviceStatusRequestNew : deviceList) {
                deviceStatuDevicesRequest = new DeviceStatusRequest.DeviceStatuDevicesRequest();
                deviceStatuDevicesRequest.setDeviceId(deviceStatusRequestNew.getDeviceId());
                List<String> propertyCodeList = deviceStatusRequestNew.getPropertyCode();
                if (propertyCodeList != null && propertyCodeList.size() != 0) {
                    // property codes look like "code_siid_iid"; group them by siid
                    HashMap<Integer, List<IidCodeBean>> siidCodeMap = new HashMap<>();
                    // Example: "power_2_1" gives code "power", siid 2 and iid 1. A code with fewer
                    // than three parts or a non-numeric siid or iid throws, is logged and skipped,
                    // and the remaining codes still go out. A name with its own underscore, such
                    // as "a_b_2_1", hits the number parse on "b" and is skipped.
                    for (String propertyCode : propertyCodeList) {
                        try {
                            String[] split = propertyCode.split("_");
                            String actiCode = split[0];
                            int siid = Integer.parseInt(split[1]);
                            int iid = Integer.parseInt(split[2]);
                            // The per-siid list is fetched or created and put back after each add.
                            // Codes sharing a siid end up in one list, in input order.
                            List<IidCodeBean> iidCodeList = siidCodeMap.get(siid);
                            if (iidCodeList == null) {
                                iidCodeList = new ArrayList<>();
                            }
                            IidCodeBean iidCodeBean = new IidCodeBean();
                            iidCodeBean.setCode(actiCode);
                            iidCodeBean.setIid(iid);
                            iidCodeList.add(iidCodeBean);
                            siidCodeMap.put(siid, iidCodeList);
                        } catch (Exception error) {
                            IotLogUtil.e(TAG, "propertyCode error continue error = " + error.getMessage());
                        }
                    }
                    // Service order follows HashMap key iteration, not the order in which the
                    // codes were given.
                    Set<Integer> siidSet = siidCodeMap.keySet();
                    ArrayList<DeviceStatusRequest.DeviceStatuDevicesRequest.ServicesRequest> servicesTempArray = new ArrayList<>();
                    for (int siid : siidSet) {
                        DeviceStatusRequest.DeviceStatuDevicesRequest.ServicesRequest servicesRequest = new DeviceStatusRequest.DeviceStatuDevicesRequest.ServicesRequest();
                        servicesRequest.setSiid(siid);
                        List<IidCodeBean> iidCodeList = siidCodeMap.get(siid);
                        if (iidCodeList != null && iidCodeList.size() != 0) {
                            ArrayList<DeviceStatusRequest.DeviceStatuDevicesRequest.ServicesRequest.PropertiesRequest> propertiesTempArray = new ArrayList<>();
                            for (IidCodeBean iidCodeBean : iidCodeList) {
                                DeviceStatusRequest.DeviceStatuDevicesRequest.ServicesRequest.PropertiesRequest propertiesRequest = new DeviceStatusRequest.DeviceStatuDevicesRequest.ServicesRequest.PropertiesRequest();
                                propertiesRequest.setIid(iidCodeBean.iid);
                                propertiesRequest.setCode(iidCodeBean.code);
                                propertiesTempArray.add(propertiesRequest);
                            }
                            servicesRequest.setProperties(propertiesTempArray);
                            servicesTempArray.add(servicesRequest);
                            // The same growing service list is set again for each siid, so after
                            // the loop it holds every siid that had at least one property.
                            deviceStatuDevicesRequest.setServices(servicesTempArray);
                        }
                    }
                }
                listDevice.add(deviceStatuDevicesRequest);
            }
            // One request carries all devices together with the use-spec list, which limits the
            // properties the server includes.
            deviceStatusRequest = new DeviceStatusRequest();
            deviceStatusRequest.setDevices(listDevice);
            deviceStatusRequest.setUiCardUseSpecList(useSpaceList);
            HtNetManager.getInstance().
                    queryPostWithToken("access/common/device/status", deviceStatusRequest, new HtNetCallback<NetResponseDevicesStatusNew>() {
                        @Override
                        public void onStart() {
                            devicesStatusListener.onStart();
                        }

                        @Override
                        public void onSuccess(NetResponseDevicesStatusNew resultBean) {
                            ArrayList<MyDeviceStatusBeanNew> list = new ArrayList<MyDeviceStatusBeanNew>();
                            // A missing reply, missing data, or a null or empty device list ends
                            // in ERROR_RESPONSE_DATA_EMPTY_CODE without calling onSuccess.
                            if (resultBean == null || resultBean.getData() == null || resultBean.getData().getDevices() == null || resultBean.getData().getDevices().size() == 0) {
                                devicesStatusListener.onError(NetConstant.ERROR_RESPONSE_DATA_EMPTY_CODE, "ERROR_RESPONSE_DATA_EMPTY");
                                return;
                            }
                            List<NetResponseDevicesStatusNew.DeviceStatusBeanNew> dataList = resultBean.getData().getDevices();
                            List<DeviceEventBeanNew> eventList = resultBean.getData().getDeviceEventList();
                            // Each returned device is copied into a MyDeviceStatusBeanNew with its
                            // id, approval and online flags, its matching event and its normalized
                            // properties.
                            for (NetResponseDevicesStatusNew.DeviceStatusBeanNew deviceStatusBean : dataList) {
                                MyDeviceStatusBeanNew deviceStatusBeanNew = new MyDeviceStatusBeanNew();
                                String did = deviceStatusBean.getDeviceId();
                                // Every event is compared with the device id. When several events
                                // match, the last one in the list is the one kept.
                                if (eventList != null) {
                                    for (DeviceEventBeanNew tempEventBean : eventList) {
                                        if (did.equals(tempEventBean.getDeviceId())) {
                                            deviceStatusBeanNew.setEventBean(tempEventBean);
                                        }
                                    }
                                }
                                deviceStatusBeanNew.setDeviceId(did);
                                deviceStatusBeanNew.setApproval(deviceStatusBean.isApproval());
                                deviceStatusBeanNew.setOnline(deviceStatusBean.isOnline());
                                // A device with no services is dropped entirely, including its
                                // online and approval flags, because the continue skips list.add.
                                if (deviceStatusBean.getServices() == null) {
                                    continue;
                                }
                                ArrayList<MyDeviceStatusBeanNew.MyDevicePropertyNew> propertyNewList = new ArrayList<MyDeviceStatusBeanNew.MyDevicePropertyNew>();
                                List<ServicesBeanNew> servicesBeans = deviceStatusBean.getServices();
                                for (ServicesBeanNew servicesBeanNew : servicesBeans) {
                                    int siid = servicesBeanNew.getSiid();
                                    // Services with siid 0 are skipped, so none of their
                                    // properties appear.
                                    if (siid == 0) {
                                        continue;
                                    }
                                    List<PropertiesBean> propertiesBeans = servicesBeanNew.getProperties();
                                    Object value;
                                    String code;
                                    int iid = 0;
                                    for (PropertiesBean propertiesBean : propertiesBeans) {
                                        value = propertiesBean.getValue();
                                        code = propertiesBean.getCode();
                                        iid = propertiesBean.getIid();
                                        // A property is dropped when its value is null, its iid is
                                        // 0 or its code is empty, since the combined code could
                                        // not be built from it.
                                        if (value == null || iid == 0 || StringUtils.isEmpty(code)) {
                                            continue;
                                        }
                                        MyDeviceStatusBeanNew.MyDevicePropertyNew myDeviceProperty = new MyDeviceStatusBeanNew.MyDevicePropertyNew();
                                        // Rebuilds the same "code_siid_iid" form that the request
                                        // side splits apart, so callers can match replies to the
                                        // codes they asked for.
                                        myDeviceProperty.setCode(code + "_" + siid + "_" + iid);
                                        // Values are normalized in a fixed order: booleans become
                                        // 1 or 0, then long, int and double conversions are tried
                                        // in turn. A value matching none of these checks is passed
                                        // on unchanged.
                                        if (StringUtils.checkBoolean(value)) {
                                            value = StringUtils.getBoolean(value) ? 1 : 0;
                                        } else if (StringUtils.checkLong(value)) {
                                            value = StringUtils.getLong(value);
                                        } else if (StringUtils.checkInteger(value)) {
                                            value = StringUtils.getInt(value);
                                        } else if (StringUtils.checkDouble(value)) {
                                            value = StringUtils.getDouble(value);
                                        }
                                        myDeviceProperty.setValue(value);
                                        propertyNewList.add(myDeviceProperty);
                                    }
                                }
                                deviceStatusBeanNew.setPropertyList(propertyNewList);
                                list.add(deviceStatusBeanNew);
                            }
                            // If every returned device was dropped, for example none had services,
                            // the listener gets an empty-data error rather than an empty success.
                            if (list.size() > 0) {
                                devicesStatusListener.onSuccess(list);
                            } else {
                                devicesStatusListener.onError(NetConstant.ERROR_RESPONSE_DATA_EMPTY_CODE, "ERROR_RESPONSE_DATA_EMPTY");
                            }

                        }

                        @Override
                        public void onError(int code, String msg) {
                            devicesStatusListener.onError(code, msg);
                        }

                        @Override
                        public void onComplete() {
                            IotLogUtil.d(TAG, "getDeviceStatus onComplete");
                            devicesStatusListener.onComplete();
                        }
                    });
        } else {
            IotLogUtil.d(TAG, "start getDeviceStatus null");
            devicesStatusListener.onError(NetConstant.ERROR_CODE_PARAMS_ERROR, "deviceList=null");
        }
    }


    /**
     * The white list is fetched with an authenticated GET that has no parameters. Only the
     * listener and the network are checked first.
     */
    @Override
    public void getDeviceWhiteList(final DeviceWhiteListListenerNew deviceWhiteListListenerNew) {
        IotLogUtil.d(TAG, "getDeviceWhiteList");
        if (deviceWhiteListListenerNew == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            IotLogUtil.d(TAG, "getDeviceStatus isNetworkUnAvailable");
            deviceWhiteListListenerNew.onError(NetConstant.ERROR_NO_NETWORK, "isNetworkUnAvailable");
            return;
        }
        HtNetManager.getInstance().queryGetWithToken("access/device/manage/white/list", null, new HtNetCallback<DeviceWhiteListBeanNew>() {
            @Override
            public void onStart() {
                deviceWhiteListListenerNew.onStart();
            }

            @Override
            public void onSuccess(DeviceWhiteListBeanNew resultBean) {
                // A null or empty white list is reported as ERROR_RESPONSE_DATA_EMPTY_CODE; only a
                // non-empty list reaches onSuccess.
                if (resultBean == null || resultBean.getData() == null || resultBean.getData().size() == 0) {
                    if (deviceWhiteListListenerNew != null) {
                        deviceWhiteListListenerNew.onError(NetConstant.ERROR_RESPONSE_DATA_EMPTY_CODE, "ERROR_RESPONSE_DATA_EMPTY");
                    }
                    return;
                }
                deviceWhiteListListenerNew.onSuccess(resultBean.getData());

            }

            @Override
            public void onError(int code, String msg) {
                deviceWhiteListListenerNew.onError(code, msg);

            }

            @Override
            public void onComplete() {
                deviceWhiteListListenerNew.onComplete();
            }
        });
    }



    /**
     * Overload without a result callback. Listeners are still notified and the request is still
     * sent.
     */
    @Override
    public synchronized void requestConDevice(String deviceCode, String actiCode, int value, String extra, Object data) {
        IotLogUtil.d(TAG, "requestConDevice ");
        requestConDevice(deviceCode, actiCode, value, extra, data, null);
    }

    /**
     * Synchronized on the manager, so control requests are issued one at a time, though their
     * replies arrive asynchronously. The presenter, if present, gets the request first and its
     * exceptions are swallowed. Then actiCode is parsed and sent as one control request.
     */
    @Override
    public synchronized void requestConDevice(String deviceCode, final String actiCode, int value, String extra, final Object data, final BaseIoTCallback<String> baseIoTCallback) {
        if (mGetMyDeviceUICardPresenter != null) {
            try {
                mGetMyDeviceUICardPresenter.requestDeviceControl(deviceCode, actiCode, value, extra, data, mDeviceStatusChangeListenerNewArray);
            } catch (Exception e) {
                IotLogUtil.e(TAG, "requestConDevice mGetMyDeviceUICardPresenter.requestDeviceControl error");
            }
        }
        final String did = deviceCode;
        final String code;
        final int siid;
        final int iid;
        String[] split;
        // Example: "power_2_1" gives code "power", siid 2 and iid 1. Fewer than three parts throws
        // inside the try and ends in a params error, reported only when a callback is given, and
        // nothing is sent.
        try {
            split = actiCode.split("_");
            code = split[0];
            siid = StringUtils.getInt(split[1]);
            iid = StringUtils.getInt(split[2]);
        } catch (Exception e) {
            if (baseIoTCallback != null) {
                baseIoTCallback.onError(NetConstant.ERROR_CODE_PARAMS_ERROR, "code error = " + actiCode);
            }
            return;
        }
        if (IotLogUtil.isShowLog()) {
            IotLogUtil.d(TAG, "requestConDevice did =" + did + " code" + code + "  siid" + siid + "  iid=" + iid);
        }
        DeviceControlRequestNew deviceControlRequestNew = new DeviceControlRequestNew();
        deviceControlRequestNew.setDeviceId(did);
        deviceControlRequestNew.setCode(code);
        deviceControlRequestNew.setFromType(9);
        deviceControlRequestNew.setSiid(siid);
        deviceControlRequestNew.setIid(iid);
        // The server receives the data object as the control value. The int value parameter is
        // only passed to the presenter above.
        deviceControlRequestNew.setValue(data);
        HtNetManager.getInstance().queryPostWithToken("access/common/device/control", deviceControlRequestNew, new HtNetCallback<ControlDeviceNetResponseNew>() {
            @Override
            public void onStart() {
                if (baseIoTCallback != null) {
                    baseIoTCallback.onStart();
                }
            }

            @Override
            public void onSuccess(ControlDeviceNetResponseNew resultBean) {
                // Listeners get a single property built from the request's own actiCode and data,
                // not from the reply. They see the new value as soon as the server accepts the
                // command.
                if (ListUtils.isNotNullOrEmpty(mDeviceStatusChangeListenerNewArray)) {
                    List<MyDeviceStatusBeanNew.MyDevicePropertyNew> listProperty = new ArrayList<>();
                    MyDeviceStatusBeanNew.MyDevicePropertyNew property = new MyDeviceStatusBeanNew.MyDevicePropertyNew();
                    property.setCode(actiCode);
                    property.setValue(data);
                    listProperty.add(property);
                    for (DeviceStatusChangeListenerNew deviceStatusChangeListenerNew : mDeviceStatusChangeListenerNewArray) {
                        deviceStatusChangeListenerNew.onStatusReceivered(did, listProperty);
                    }
                }
                if (baseIoTCallback != null) {
                    baseIoTCallback.onSuccess("controlSeccess");
                }
                IotLogUtil.d(TAG, "requestConDevice onSuccess");
            }

            @Override
            public void onError(int code, String msg) {
                IotLogUtil.d(TAG, "requestConDevice onError code=" + code + " message=" + msg);
                // 604 and -6 are both reported as the device being offline
                if (code == NetConstant.ERROR_DEVICE_OFFLINE_CODE || code == -6) {
                    // Info-change listeners are told the device went offline before the caller's
                    // callback runs.
                    if (mDeviceInfoChangeListenerArray != null) {
                        for (DeviceInfoChangedLisenerNew deviceInfoChangedLisenerNew : mDeviceInfoChangeListenerArray) {
                            deviceInfoChangedLisenerNew.onDeviceInfoChanged(did, "online", Boolean.valueOf(false));
                        }
                    }
                    // Both offline codes are reported to the caller as ERROR_DEVICE_OFFLINE_CODE
                    // with a fixed message, so callers only need to check one value.
                    code = NetConstant.ERROR_DEVICE_OFFLINE_CODE;
                    msg = "device offline";
                }

                if (baseIoTCallback != null) {
                    baseIoTCallback.onError(code, msg);
                }
            }

            @Override
            public void onComplete() {
                if (baseIoTCallback != null) {
                    baseIoTCallback.onComplete();
                }
            }
        });
    }

    /**
     * Does nothing when no listener was ever added or after release(). Removing a listener that
     * was added twice removes only one of the copies.
     */
    @Override
    public synchronized void removeSubDeviceInfoChangeListener(DeviceInfoChangedLisenerNew devicsCodeListener) {
        IotLogUtil.d(TAG, "removeSubDeviceBind");
        if (mDeviceInfoChangeListenerArray == null) {
            return;
        }
        mDeviceInfoChangeListenerArray.remove(devicsCodeListener);
    }


    /**
     * Null-safe like the info listener removal. CopyOnWriteArrayList.remove takes out only the
     * first equal entry.
     */
    @Override
    public synchronized void removeDeviceStatusChangeListener(DeviceStatusChangeListenerNew listener) {
        if (mDeviceStatusChangeListenerNewArray == null) {
            return;
        }
        mDeviceStatusChangeListenerNewArray.remove(listener);
    }

    /**
     * Drops both listener lists, releases the network manager only if one exists, then clears the
     * singleton. The device cache, presenter and language state are not cleared; they go away with
     * this object, and a later getInstance() starts fresh.
     */
    @Override
    public synchronized void release() {
        IotLogUtil.d(TAG, "dissconnectAndRelease");
        mDeviceStatusChangeListenerNewArray = null;
        mDeviceInfoChangeListenerArray = null;
        if (HtNetManager.isInstanceNonull()) {
            HtNetManager.getInstance().release();
        }
        mInstance = null;
    }

    /**
     * 获取设备信息
     */
    @Override
    public void getDevices(int bindType, GetBindedDeviceCallback getBindedDeviceCallback) {
        // Returns silently on a null callback, then checks init, the account listener and the
        // network in the same order as bindDevice.
        if (getBindedDeviceCallback == null) {
            return;
        }
        if (!SdkConfig.getAlreadyInited()) {
            getBindedDeviceCallback.onFailed(NetConstant.ERROR_CODE_NO_INITED);
            return;
        }
        if (!IotAccountManager.getInstance().alreadySetIAccountLoginStatusListener()) {
            getBindedDeviceCallback.onFailed(NetConstant.ERROR_ACCOUNT_NO_SET_ACCOUNT_CALLBACK);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            getBindedDeviceCallback.onFailed(NetConstant.ERROR_NO_NETWORK);
            return;
        }
        // Authenticated GET with the bind type as its only parameter. Only code 200 counts as
        // success here, unlike bindDevice, which also accepts 0.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", bindType);
        HtNetManager.getInstance().queryGetWithToken("access/device/local/list", hashMap, new HtNetCallback<GetBindedDevicesBean>() {
            @Override
            public void onStart() {
                IotLogUtil.d(TAG, "onStart");
            }

            @Override
            public void onSuccess(GetBindedDevicesBean resultBean) {
                if(resultBean.getCode()==200){
                    getBindedDeviceCallback.onSuccess(resultBean.getData());
                }else{
                    getBindedDeviceCallback.onFailed(resultBean.getCode());
                }

                IotLogUtil.d(TAG, "onSuccess resultBean=" + resultBean);
            }

            @Override
            public void onError(int code, String msg) {
                IotLogUtil.d(TAG, "onError code=" + code + "  message=" + msg);
                getBindedDeviceCallback.onFailed(code);

            }

            @Override
            public void onComplete() {
                IotLogUtil.d(TAG, "onComplete");
            }
        });

    }

    /**
     * 获取可绑定设备信息
     */
    @Override
    public void getGFPList(String modelId, GetGFPDeviceCallback getGFPDeviceCallback) {
        // Only SDK init and a non-empty modelId are checked; the account listener and the network
        // are not. The list is fetched through queryGet, which sends no token.
        if (getGFPDeviceCallback == null) {
            return;
        }
        if (!SdkConfig.getAlreadyInited()) {
            getGFPDeviceCallback.onFailed(NetConstant.ERROR_CODE_NO_INITED);
            return;
        }
        if (StringUtils.isEmpty(modelId)) {
            getGFPDeviceCallback.onFailed(NetConstant.ERROR_CODE_PARAMS_ERROR);
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        if (null != modelId && !modelId.isEmpty()) {
            hashMap.put("modelId", modelId);
        }

        HtNetManager.getInstance().queryGet("access/gfp/list", hashMap, new HtNetCallback<GetGFPDevicesBean>() {

            @Override
            public void onStart() {
                IotLogUtil.d(TAG, "onStart");
            }

            @Override
            public void onSuccess(GetGFPDevicesBean resultBean) {
                // Only 200 is treated as success; any other body code goes to onFailed.
                if(resultBean.getCode()==200){
                    getGFPDeviceCallback.onSuccess(resultBean.getData());
                }else{
                    getGFPDeviceCallback.onFailed(resultBean.getCode());
                }
                IotLogUtil.d(TAG, "onSuccess resultBean=" + resultBean);
            }

            @Override
            public void onError(int code, String msg) {
                IotLogUtil.d(TAG, "onError code=" + code + "  message=" + msg);
                getGFPDeviceCallback.onFailed(code);

            }

            @Override
            public void onComplete() {
                IotLogUtil.d(TAG, "onComplete");
            }
        });

    }

    /**
     * Passes a null device name, so the URI's device name is left unchanged.
     */
    @Override
    public void jumpHeythings(String deeplinkControlPath, String location) {
        jumpHeythings(deeplinkControlPath, location, null);
    }

    /**
     * Rewrites the deeplink host part, optionally swaps in the device name, notifies the activity
     * manager and starts a VIEW intent from the application context.
     */
    @Override
    public void jumpHeythings(String deeplinkControlPath, String location, String deviceName) {
        IotLogUtil.d(TAG, "jumpHeythings");
        IotLogUtil.d(TAG, "jumpSHDeviceControlPage deeplinkControlPath=" + deeplinkControlPath + " deviceName=" + deviceName);
        try {
            // Example: a path containing "bridgepage" and
            // "launch_action=action_all_plugin_local_page" gets "native" in place of "bridgepage";
            // any other bridgepage path gets "corebus". String.replace changes every occurrence.
            if (deeplinkControlPath.contains("bridgepage")) {
                if (deeplinkControlPath.contains("launch_action=action_all_plugin_local_page")) {
                    deeplinkControlPath = deeplinkControlPath.replace("bridgepage", "native");
                } else {
                    deeplinkControlPath = deeplinkControlPath.replace("bridgepage", "corebus");
                }
            }
            // The activity manager call comes before startActivity, and its failure does not stop
            // the jump.
            handleAppFromControlCenter(AppUtil.getAppContext());
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The device name is substituted after the bridgepage rewrite, so it works on the
            // rewritten path.
            if(StringUtils.isNotEmpty(deviceName)){
                deeplinkControlPath = StringUtils.replaceUriDeviceName(deeplinkControlPath,deviceName);
            }
            intent.setData(Uri.parse(deeplinkControlPath));
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The location extra is added only when non-empty. The source extra is always set to
            // FROM_DEVICE_CENTER.
            if (StringUtils.isNotEmpty(location)) {
                intent.putExtra(DeviceConstant.CARD_JUMP_LOCATION, location);
            }
            intent.putExtra(DeviceConstant.JUMP_FROM_WHERE, DeviceConstant.FROM_DEVICE_CENTER);
            IotLogUtil.d(TAG, "jumpSHDeviceControlPage  deeplinkControlPath=" + deeplinkControlPath + "  location=" + location);
            // If no activity handles the URI, if the path is null or if anything else fails, the
            // exception is only logged in the catch. The caller gets no signal either way.
            AppUtil.getAppContext().startActivity(intent);
        } catch (Exception e) {
            IotLogUtil.d(TAG, "CustomContextNullException = " + e.getMessage());
        }
    }


    /**
     * Finds a local path for the region and language resource file. It may download a new file or
     * return the existing path, and reports through the listener, which may be null in every
     * branch.
     */
    @Override
    public void getLanguageFilePath(String region, String language, GetLanguageListener getLanguageListener) {

        IotLogUtil.d(TAG, "getLanguageFilePath region=" + region + "  language=" + language);
        IotLogUtil.d(TAG, "getLanguageFilePath region:" + region + "  language:" + language + "  listener:" + getLanguageListener
                + " mLastGetLanguageTimeList.size: " + mLastGetLanguageTimeList.size());

        if (!NetworkUtil.isNetworkAvailable()) {
            IotLogUtil.d(TAG, "getDeviceStatus isNetworkUnAvailable");
            if (getLanguageListener != null) {
                getLanguageListener.onError(NetConstant.ERROR_NO_NETWORK, "isNetworkUnAvailable");
            }
            return;
        }
        // Trace: the first six calls each add a timestamp, so the list grows to six. The seventh
        // call, within an hour of the first, gets ERROR_REQUEST_TIMES_OUT. Once an hour has
        // passed, the list is cleared and that call goes ahead without adding its own timestamp.
        if (mLastGetLanguageTimeList.size() > GET_LANGUAGE_MAX_TIMES) {
            long getLanguageTimeMin = mLastGetLanguageTimeList.get(0);
            if (System.currentTimeMillis() - getLanguageTimeMin < GET_LANGUAGE_MAX_TIME_MIN_DURING) {
                if (getLanguageListener != null) {
                    getLanguageListener.onError(NetConstant.ERROR_REQUEST_TIMES_OUT, "isNetworkUnAvailable");
                }
                return;
            } else {
                mLastGetLanguageTimeList.clear();
            }
        } else {
            mLastGetLanguageTimeList.add(System.currentTimeMillis());
        }
        // Authenticated GET with the region and language as the only parameters.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("region", region);
        hashMap.put("language", language);
        HtNetManager.getInstance().queryGetWithToken("access/language/resource", hashMap, new HtNetCallback<NetResponseLanguageResource>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(NetResponseLanguageResource resultBean) {
                IotLogUtil.d(TAG, "getLanguageFilePath onSuccess resultBean:" + resultBean);
                // A reply without data, with version 0 or below, or with an empty download URL is
                // treated as empty, so no download is attempted.
                if (resultBean == null || resultBean.getData() == null || resultBean.getData().getVersion() <= 0 || StringUtils.isEmpty(resultBean.getData().getDownloadUrl())) {
                    if (getLanguageListener != null) {
                        getLanguageListener.onError(NetConstant.ERROR_RESPONSE_DATA_EMPTY_CODE, "ERROR_RESPONSE_DATA_EMPTY");
                    }
                    return;
                }
                NetResponseLanguageResource.LanguageResourceData languageResourceData = resultBean.getData();
                // The stored version is compared for inequality, so a server version lower than
                // the local one also triggers a download.
                int localVersion = BasePrefUtil.getLanguageResourceVersion(languageResourceData.getRegion(), languageResourceData.getLanguage());
                IotLogUtil.d(TAG, "getLanguageFilePath onSuccess localVersion:" + localVersion + "  netVersion:" + languageResourceData.getVersion());
                if (localVersion != languageResourceData.getVersion()) {
                    final String languagePath = FileUtil.getLanguagePath(region, language);
                    DownloadListener downloadListener;
                    // While a download for this path is pending, the stored listener is reused. It
                    // reports to the getLanguageListener of the call that created it, not to the
                    // listener of this call.
                    if (mLanguageDownloadListenerMap.containsKey(languagePath)) {
                        IotLogUtil.d(TAG, "getLanguageFilePath will go to download, containsKey languagePath:" + languagePath);
                        downloadListener = mLanguageDownloadListenerMap.get(languagePath);
                    } else {
                        IotLogUtil.d(TAG, "getLanguageFilePath will go to download, languagePath:" + languagePath + "  create downloadListener");
                        downloadListener = new DownloadListener() {
                            @Override
                            public void onDownloadStart() {

                            }

                            @Override
                            public void onDownloadPause() {

                            }

                            @Override
                            public void onDownloadProgressChanged(int progress) {

                            }

                            // The version is saved before notifying, so later calls see it as
                            // current and take the no-download branch. The map entry is removed
                            // afterwards so a later update can create a new listener.
                            @Override
                            public void onDownloadSuccess(String savePath) {
                                IotLogUtil.d(TAG, "getLanguageFilePath bindAndStartDownload onDownloadSuccess filePath:" + savePath);
                                //保存已下载的版本号
                                BasePrefUtil.setLanguageResourceVersion(languageResourceData.getRegion(), languageResourceData.getLanguage(), languageResourceData.getVersion());
                                if (getLanguageListener != null) {
                                    getLanguageListener.onSuccess(savePath);
                                }
                                mLanguageDownloadListenerMap.remove(languagePath);
                            }

                            @Override
                            public void onDownloadFailed(int code) {
                                // A failed download leaves the stored version unchanged, so the
                                // next successful query tries the download again.
                                IotLogUtil.d(TAG, "getLanguageFilePath bindAndStartDownload onDownloadFailed code:" + code);
                                if (getLanguageListener != null) {
                                    getLanguageListener.onError(code, "ERROR_FILE_DOWNLOAD_FAILED");
                                }
                                mLanguageDownloadListenerMap.remove(languagePath);
                            }
                        };
                        mLanguageDownloadListenerMap.put(languagePath, downloadListener);
                    }
                    IotLogUtil.d(TAG, "getLanguageFilePath will go to download, downloadListener:" + downloadListener);
                    // The URL, content size, region, target directory and MD5 from the reply are
                    // handed to the shared download manager together with the listener chosen
                    // above.
                    DownloadManager.Companion.getInstance().bindAndStartDownload(languageResourceData.getDownloadUrl(), languageResourceData.getContentSize(),
                            languageResourceData.getRegion(), FileUtil.getLanguagePath(region, language), languageResourceData.getMd5(), downloadListener);
                } else {

                    // The versions already match, so the listener gets the path built from the
                    // language directory and the fixed language file name without any download.
                    if (getLanguageListener != null) {
                        getLanguageListener.onSuccess(FileUtil.getFinalFilePath(FileUtil.getLanguagePath(region, language), FileUtil.FILE_LANGUAGE_NAME));
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                IotLogUtil.d(TAG, "getLanguageFilePath onError code:" + code + "  message:" + msg);
                if (getLanguageListener != null) {
                    getLanguageListener.onError(code, msg);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Holds one parsed property (its code and iid) while getDeviceStatusByProperty groups
     * properties by siid. The outer class reads the private fields directly, which Java allows for
     * nested classes.
     */
    public static class IidCodeBean {
        private String code;
        private int iid;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getIid() {
            return iid;
        }

        public void setIid(int iid) {
            this.iid = iid;
        }
    }

    /**
     * Creates the shared presenter on first use, which also makes requestConDevice start
     * forwarding to it. This method is not synchronized, unlike requestConDevice.
     */
    @Override
    public void getHeythingsUICardKey(List<String> deviceIdList, int type, GetUICardKeyCallbackNew getUICardKeyCallbackNew) {
        IotLogUtil.d(TAG, "IoTDeviceManagerNew getHeythingsUICardKey");
        if (getUICardKeyCallbackNew == null) {
            return;
        }
        if (mGetMyDeviceUICardPresenter == null) {
            mGetMyDeviceUICardPresenter = new GetMyDeviceUICardPresenter();
        }
        mGetMyDeviceUICardPresenter.requestUICard(deviceIdList, type, getUICardKeyCallbackNew, GetMyDeviceUICardPresenter.TYPE_HEYTHINGS);
    }


    /**
     * Same as the other card key method but passes TYPE_OTHER to the same shared presenter.
     */
    @Override
    public void getOtherUICardKey(List<String> deviceIdList, int type, GetUICardKeyCallbackNew getUICardKeyCallbackNew) {
        IotLogUtil.d(TAG, "IoTDeviceManagerNew getOtherUICardKey");
        if (getUICardKeyCallbackNew == null) {
            return;
        }
        if (mGetMyDeviceUICardPresenter == null) {
            mGetMyDeviceUICardPresenter = new GetMyDeviceUICardPresenter();
        }
        mGetMyDeviceUICardPresenter.requestUICard(deviceIdList, type, getUICardKeyCallbackNew, GetMyDeviceUICardPresenter.TYPE_OTHER);
    }

    /**
     * Only logs. Listeners, the device cache and the language state are all kept after logout.
     */
    @Override
    public void onLogout() {
        IotLogUtil.d(TAG, "IotLogUtilout");
    }

    /**
     * Passes the URL and parameters straight to an authenticated GET and returns the raw string
     * body. Only the callback and the network are checked.
     */
    @Override
    public void getRequest(String url, Map<String, Object> map, final BaseIoTCallback<String> iBaseIoTCallback) {
        if (iBaseIoTCallback == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            iBaseIoTCallback.onError(NetConstant.ERROR_NO_NETWORK, "isNetworkUnAvailable");
            return;
        }
        HtNetManager.getInstance().queryGetWithToken(url, map, new HtNetCallback<String>() {
            @Override
            public void onStart() {
                iBaseIoTCallback.onStart();
            }

            @Override
            public void onSuccess(String resultBean) {
                iBaseIoTCallback.onSuccess(resultBean);
            }

            @Override
            public void onError(int code, String msg) {
                iBaseIoTCallback.onError(code,msg);
            }

            @Override
            public void onComplete() {
                iBaseIoTCallback.onComplete();
            }
        });
    }

    /**
     * POST version of getRequest: the body object goes to an authenticated POST and the raw string
     * reply goes to the callback.
     */
    @Override
    public void postRequest(String url, Object map, final BaseIoTCallback<String> iBaseIoTCallback) {
        if (iBaseIoTCallback == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            iBaseIoTCallback.onError(NetConstant.ERROR_NO_NETWORK, "isNetworkUnAvailable");
            return;
        }
        HtNetManager.getInstance().queryPostWithToken(url, map, new HtNetCallback<String>() {
            @Override
            public void onStart() {
                iBaseIoTCallback.onStart();
            }

            @Override
            public void onSuccess(String resultBean) {
                iBaseIoTCallback.onSuccess(resultBean);
            }

            @Override
            public void onError(int code, String msg) {
                iBaseIoTCallback.onError(code,msg);
            }

            @Override
            public void onComplete() {
                iBaseIoTCallback.onComplete();
            }
        });
    }

    /**
     * Serializes the status list with Gson only when logging is enabled.
     */
    private void printIotLogUtilGetDeviceStatus(CopyOnWriteArrayList<NetResponseDevicesStatusNew.DeviceStatusBeanNew> deviceStatusBeanArray) {
        if (IotLogUtil.isShowLog()) {
            IotLogUtil.d(TAG, "getDeviceStatus =" + JsonUtil.buildGson().toJson(deviceStatusBeanArray));
        }
    }

    /**
     * Uses a single default resource type, 2.
     */
    @Override
    public void getOafPlugin(GetOafPluginCallback getOafPluginCallback) {
        ArrayList<Integer> typeArray = new ArrayList<>();
        typeArray.add(2);
        getOafPlugin(typeArray, getOafPluginCallback);
    }

    /**
     * Checks init and network, then requests resources of the given types with protocol type fixed
     * to 1. It uses queryPost without a token, and codes 200 or 0 return the file list.
     */
    @Override
    public void getOafPlugin(List<Integer> types, GetOafPluginCallback getOafPluginCallback) {
        if (getOafPluginCallback == null) {
            return;
        }
        if (!SdkConfig.getAlreadyInited()) {
            getOafPluginCallback.onFailed(NetConstant.ERROR_CODE_NO_INITED);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            getOafPluginCallback.onFailed(NetConstant.ERROR_NO_NETWORK);
            return;
        }
        ArrayList<Integer> ttArray = new ArrayList<>();
        ttArray.add(1);

        ResourceListRequest resourceListRequest = new ResourceListRequest();
        resourceListRequest.setType(types);
        resourceListRequest.setProtocolTypes(ttArray);

        HtNetManager.getInstance().queryPost("resource/list", resourceListRequest, new HtNetCallback<ResourceListResponse>() {
            @Override
            public void onStart() {
                IotLogUtil.d(TAG, "onStart");
            }

            @Override
            public void onSuccess(ResourceListResponse resultBean) {
                if(resultBean.getCode()==200 ||  resultBean.getCode()==0){
                    getOafPluginCallback.onSuccess(resultBean.getFileList());
                }else{
                    getOafPluginCallback.onFailed(resultBean.getCode());
                }

                IotLogUtil.d(TAG, "onSuccess resultBean=" + resultBean);
            }

            @Override
            public void onError(int code, String msg) {
                IotLogUtil.d(TAG, "onError code=" + code + "  message=" + msg);
                getOafPluginCallback.onFailed(code);

            }

            @Override
            public void onComplete() {
                IotLogUtil.d(TAG, "onComplete");
            }
        });

    }


    /**
     * Checks run in order: init, network, then a non-empty plugin id. The id is sent under
     * "modelId", and a "modelId" entry in the extra map would replace it because the map is copied
     * afterwards.
     */
    @Override
    public void getOafResource(String plguinId, Map<String, Object> map, GetOafResCallback getOafResCallback) {
        if (getOafResCallback == null) {
            return;
        }

        if (!SdkConfig.getAlreadyInited()) {
            getOafResCallback.onFailed(NetConstant.ERROR_CODE_NO_INITED);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            getOafResCallback.onFailed(NetConstant.ERROR_NO_NETWORK);
            return;
        }
        if (StringUtils.isEmpty(plguinId)) {
            getOafResCallback.onFailed(NetConstant.ERROR_CODE_PARAMS_ERROR);
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("modelId", plguinId);
        if (map != null) {
            if (map.size() > 0) {
                Set<? extends String> mapKeySet = map.keySet();
                for (String key : mapKeySet) {
                    hashMap.put(key, map.get(key));
                }
            }
        }
        HtNetManager.getInstance().queryPost("access/oaf/resource", hashMap, new HtNetCallback<OafResBean>() {
            @Override
            public void onStart() {
                IotLogUtil.d(TAG, "onStart");
            }

            @Override
            public void onSuccess(OafResBean resultBean) {

                // Success needs both an OK code (200 or 0) and a non-empty zip URL. An OK code
                // without a URL is reported as ERROR_RESPONSE_DATA_EMPTY_CODE.
                if(resultBean.getCode()==200 || resultBean.getCode()==0){
                    if (resultBean.getData() != null && !StringUtils.isEmpty(resultBean.getData().getZipUrl())) {
                        IotLogUtil.d(TAG, "onSuccess resultBean=" + resultBean);
                        getOafResCallback.onSuccess(resultBean.getData().getVersion(), resultBean.getData().getZipUrl());
                    } else {

                        getOafResCallback.onFailed(NetConstant.ERROR_RESPONSE_DATA_EMPTY_CODE);
                    }
                }else{
                    IotLogUtil.d(TAG, "onFailed code=" + resultBean.getCode());
                    getOafResCallback.onFailed(resultBean.getCode());
                }


            }

            @Override
            public void onError(int code, String msg) {
                IotLogUtil.d(TAG, "onError code=" + code + "  message=" + msg);
                getOafResCallback.onFailed(code);

            }

            @Override
            public void onComplete() {
                IotLogUtil.d(TAG, "onComplete");
            }
        });
    }

    /**
     * Only SDK init is checked before posting. The request carries the manufacturer code, jump
     * type and product id, with protocol version fixed to "4".
     */
    @Override
    public void getPluginsForControl(String deviceCode,String fromWhere, int pluginType, String wifiPluId, GetPluginControlCallback getPluginControlCallback) {
        if (getPluginControlCallback == null) {
            return;
        }

        if (!SdkConfig.getAlreadyInited()) {
            getPluginControlCallback.onFailed(NetConstant.ERROR_CODE_NO_INITED);
            return;
        }
        final HashMap<String, Object> hashMap = new HashMap<>();
        PluginCheckRequest pluginCheckRequest = new PluginCheckRequest();
        pluginCheckRequest.setManufacturerCode(deviceCode);
        pluginCheckRequest.setJumpType(pluginType);
        pluginCheckRequest.setProductId(wifiPluId);
        String type = "4";
        pluginCheckRequest.setProtocolVersion(type);
        HtNetManager.getInstance().queryPost("", pluginCheckRequest, new HtNetCallback<PluginCheckResponse>() {
            @Override
            public void onStart() {
                IotLogUtil.d(TAG, "onStart");
            }

            @Override
            public void onSuccess(PluginCheckResponse resultBean) {
                // Only 200 is treated as success, and the whole response object is passed to the
                // callback.
                if (resultBean.getCode() == 200) {
                    getPluginControlCallback.onSuccess(resultBean);
                } else {
                    getPluginControlCallback.onFailed(resultBean.getCode());
                }
                IotLogUtil.d(TAG, "onSuccess resultBean=" + resultBean);
            }

            @Override
            public void onError(int code, String msg) {
                IotLogUtil.d(TAG, "onError code=" + code + "  message=" + msg);
                getPluginControlCallback.onFailed(code);

            }

            @Override
            public void onComplete() {
                IotLogUtil.d(TAG, "onComplete");
            }
        });
    }


}
