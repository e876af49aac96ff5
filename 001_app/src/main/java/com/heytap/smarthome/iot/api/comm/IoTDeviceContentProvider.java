package com.heytap.smarthome.iot.api.comm;

import android.app.OplusActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.smarthome.iot.api.mydevice.IoTDeviceManager;
import com.heytap.smarthome.iot.api.mydevice.IoTDeviceManagerApi;
import com.heytap.smarthome.iot.api.mydevice.bean.ComponentExtraStrBean;
import com.heytap.smarthome.iot.util.AppUtil;
import com.heytap.smarthome.iot.util.IotLogUtil;
import com.heytap.smarthome.iot.util.JsonUtil;
import com.heytap.smarthome.iot.util.NetworkUtil;
import com.heytap.smarthome.iot.util.StringUtils;

public class IoTDeviceContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.heytap.smarthome.iot.api.comm.IoTDeviceContentProvider";
    public static final String METHOD_CONTROL_DEVICE = "controlDevice";
    public static final String METHOD_JUMP_TO_SH_CONTROL_PAGE = "jumpToSHControlPage";
    public static final String URI = "content://com.heytap.smarthome.iot.api.comm.IoTDeviceContentProvider";
    private static String TAG = "IoTDeviceContentProvider";

    private void deviceControl(String str, String str2, int i, int i2, Object obj) {
        IoTDeviceManager.getInstance().refreshClickTs(str, str2, obj);
        IoTDeviceManager.getInstance().requestConDevice(str, str2, i, i2, obj);
    }


    private void handleAppFromControlCenter(Context context) {
        if (context == null) {
            IotLogUtil.e(TAG, "handleAppFromControlCenter  context==null");
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            new OplusActivityManager().handleAppFromControlCenter(packageName, packageManager.getApplicationInfo(packageName, 0).uid);
        } catch (Exception e) {
            IotLogUtil.e(TAG, "handleAppFromControlCenter  error =" + e.getMessage());
        }
    }

    private void jumpSHDeviceControlPage(String str, String str2) {
        IotLogUtil.d(TAG, "jumpSHDeviceControlPage");
        try {
            if (str.contains("bridgepage")) {
                if (str.contains("launch_action=action_all_plugin_local_page")) {
                    str = str.replace("bridgepage", "native");
                } else {
                    str = str.replace("bridgepage", "corebus");
                }
            }
            handleAppFromControlCenter(AppUtil.getAppContext());
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(str));
            intent.addFlags(268435456);
            if (StringUtils.isNotEmpty(str2)) {
                intent.putExtra(DeviceConstant.CARD_JUMP_LOCATION, str2);
            }
            intent.putExtra(DeviceConstant.JUMP_FROM_WHERE, DeviceConstant.FROM_DEVICE_CENTER);
            IotLogUtil.d(TAG, "jumpSHDeviceControlPage  deeplinkControlPath=" + str + "  location=" + str2);
            AppUtil.getAppContext().startActivity(intent);
        } catch (Exception e) {
            IotLogUtil.d(TAG, "CustomContextNullException = " + e.getMessage());
        }
    }

    @Override
    public Bundle call(@NonNull String str, @Nullable String str2, @Nullable Bundle bundle) {
        IotLogUtil.d(TAG, "method = " + str);
        if (bundle != null) {
            String string = bundle.getString("extra");
            String string2 = bundle.getString("location");
            if (IotLogUtil.isShowLog()) {
                IotLogUtil.d(TAG, "method = " + str + "  arg =" + str2 + "  extras = " + bundle.toString() + "   pName =" + getContext().getApplicationInfo().processName);
            }
            callMethod(str, str2, string, string2);
        }
        return super.call(str, str2, bundle);
    }

    public void callMethod(String str, final String str2, final String str3, final String str4) {
        char c;
        switch (str.hashCode()) {
            case -299679922:
                if (str.equals(METHOD_JUMP_TO_SH_CONTROL_PAGE)) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case 441136659:
                if (str.equals(METHOD_CONTROL_DEVICE)) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        if (c == 0) {
            jumpSHDeviceControlPage(str3, str4);
        } else if (c == 1) {
            IoTDeviceManager.getInstance().checkDeviceListStatus(new IoTDeviceManagerApi.CheckDeviceStatusListener() {

                @Override
                public void checkDeviceStatusFailed() {
                    IotLogUtil.d(IoTDeviceContentProvider.TAG, "checkDeviceStatusFailed");
                }

                @Override
                public void checkDeviceStatusSuccess() {
                    if(!NetworkUtil.isNetworkAvailable()) {
                        IoTDeviceManager.getInstance().refreshView(true, 5);
                        return;
                    }
                    ComponentExtraStrBean componentExtraStrBean = JsonUtil.buildGson().fromJson(str3, ComponentExtraStrBean.class);
                    if (componentExtraStrBean == null) {
                        return;
                    }
                    if (DeviceConstant.P_POWER.equals(componentExtraStrBean.getCode())) {
                        String did = componentExtraStrBean.getDid();
                        IotLogUtil.d(IoTDeviceContentProvider.TAG, "isPower start did=" + did);
                        boolean findAndChangeDevicePowerStatus = IoTDeviceManager.getInstance().findAndChangeDevicePowerStatus(did);
                        IotLogUtil.d(IoTDeviceContentProvider.TAG, "isPower =" + findAndChangeDevicePowerStatus);
                        IoTDeviceContentProvider.this.deviceControl(componentExtraStrBean.getDid(), componentExtraStrBean.getCode(), componentExtraStrBean.getSsid(), componentExtraStrBean.getIid(), Boolean.valueOf(findAndChangeDevicePowerStatus));
                        return;
                    }
                    IoTDeviceContentProvider.this.deviceControl(componentExtraStrBean.getDid(), componentExtraStrBean.getCode(), componentExtraStrBean.getSsid(), componentExtraStrBean.getIid(), Integer.valueOf(StringUtils.getInt(str2)));
                }
            });
        }
    }


    @Override
    public int delete(@NonNull Uri uri, @Nullable String str, @Nullable String[] strArr) {
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] strArr, @Nullable String str, @Nullable String[] strArr2, @Nullable String str2) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String str, @Nullable String[] strArr) {
        return 0;
    }
}
