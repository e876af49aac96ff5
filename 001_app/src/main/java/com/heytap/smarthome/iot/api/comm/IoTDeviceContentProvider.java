/*
 * Exposes a ContentProvider that does its work only through call(). call reads the "extra" and
 * "location" strings from the Bundle, and callMethod dispatches on the method name.
 * jumpToSHControlPage rewrites a deeplink and starts a VIEW activity. controlDevice waits for
 * IoTDeviceManager to check the device list, then parses extra as JSON into a
 * ComponentExtraStrBean and sends a control request. No result travels back in the returned
 * Bundle.
 */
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

    /**
     * Records the click timestamp before sending the control request, passing the same did, code
     * and value to the IoTDeviceManager singleton both times.
     */
    private void deviceControl(String did, String code, int siid, int iid, Object value) {
        IoTDeviceManager.getInstance().refreshClickTs(did, code, value);
        IoTDeviceManager.getInstance().requestConDevice(did, code, siid, iid, value);
    }


    /**
     * Looks up this app's uid from its own package name and reports both to OplusActivityManager
     * before the activity starts. A null context or any Exception is only logged, so the jump goes
     * ahead either way.
     */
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

    private void jumpSHDeviceControlPage(String deeplinkControlPath, String location) {
        IotLogUtil.d(TAG, "jumpSHDeviceControlPage");
        try {
            // Only deeplinks containing bridgepage are rewritten, and replace changes every
            // occurrence. For example, a path that also has
            // launch_action=action_all_plugin_local_page gets native in its place, any other
            // bridgepage path gets corebus, and paths without bridgepage pass through unchanged.
            if (deeplinkControlPath.contains("bridgepage")) {
                if (deeplinkControlPath.contains("launch_action=action_all_plugin_local_page")) {
                    deeplinkControlPath = deeplinkControlPath.replace("bridgepage", "native");
                } else {
                    deeplinkControlPath = deeplinkControlPath.replace("bridgepage", "corebus");
                }
            }
            handleAppFromControlCenter(AppUtil.getAppContext());
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(deeplinkControlPath));
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // location is attached only when it is non-empty, while the FROM_DEVICE_CENTER marker
            // is always attached.
            if (StringUtils.isNotEmpty(location)) {
                intent.putExtra(DeviceConstant.CARD_JUMP_LOCATION, location);
            }
            intent.putExtra(DeviceConstant.JUMP_FROM_WHERE, DeviceConstant.FROM_DEVICE_CENTER);
            IotLogUtil.d(TAG, "jumpSHDeviceControlPage  deeplinkControlPath=" + deeplinkControlPath + "  location=" + location);
            AppUtil.getAppContext().startActivity(intent);
        } catch (Exception e) {
            IotLogUtil.d(TAG, "CustomContextNullException = " + e.getMessage());
        }
    }

    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        IotLogUtil.d(TAG, "method = " + method);
        if (extras != null) {
            String extra = extras.getString("extra");
            String location = extras.getString("location");
            if (IotLogUtil.isShowLog()) {
                IotLogUtil.d(TAG, "method = " + method + "  arg =" + arg + "  extras = " + extras.toString() + "   pName =" + getContext().getApplicationInfo().processName);
            }
            callMethod(method, arg, extra, location);
        }
        return super.call(method, arg, extras);
    }

    /**
     * An unknown method name leaves c at 65535, and nothing runs. The hashCode switch only narrows
     * the candidates, and equals makes the exact match. method must be non-null, since hashCode is
     * called on it directly.
     */
    public void callMethod(String method, final String arg, final String extra, final String location) {
        char c;
        switch (method.hashCode()) {
            case -299679922:
                if (method.equals(METHOD_JUMP_TO_SH_CONTROL_PAGE)) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case 441136659:
                if (method.equals(METHOD_CONTROL_DEVICE)) {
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
            jumpSHDeviceControlPage(extra, location);
        } else if (c == 1) {
            // The control request waits until the device list check succeeds; on failure it is
            // only logged. extra and arg are captured for that later callback.
            IoTDeviceManager.getInstance().checkDeviceListStatus(new IoTDeviceManagerApi.CheckDeviceStatusListener() {

                @Override
                public void checkDeviceStatusFailed() {
                    IotLogUtil.d(IoTDeviceContentProvider.TAG, "checkDeviceStatusFailed");
                }

                @Override
                public void checkDeviceStatusSuccess() {
                    // Without network no request is sent, and the view is refreshed with true and
                    // 5 instead.
                    if(!NetworkUtil.isNetworkAvailable()) {
                        IoTDeviceManager.getInstance().refreshView(true, 5);
                        return;
                    }
                    ComponentExtraStrBean componentExtraStrBean = JsonUtil.buildGson().fromJson(extra, ComponentExtraStrBean.class);
                    // A null parse result ends the callback without sending anything.
                    if (componentExtraStrBean == null) {
                        return;
                    }
                    // For the power code, arg is ignored and the Boolean sent is whatever
                    // findAndChangeDevicePowerStatus returns for the did. Every other code sends
                    // arg, converted by StringUtils.getInt, as an Integer.
                    if (DeviceConstant.P_POWER.equals(componentExtraStrBean.getCode())) {
                        String did = componentExtraStrBean.getDid();
                        IotLogUtil.d(IoTDeviceContentProvider.TAG, "isPower start did=" + did);
                        boolean findAndChangeDevicePowerStatus = IoTDeviceManager.getInstance().findAndChangeDevicePowerStatus(did);
                        IotLogUtil.d(IoTDeviceContentProvider.TAG, "isPower =" + findAndChangeDevicePowerStatus);
                        IoTDeviceContentProvider.this.deviceControl(componentExtraStrBean.getDid(), componentExtraStrBean.getCode(), componentExtraStrBean.getSsid(), componentExtraStrBean.getIid(), Boolean.valueOf(findAndChangeDevicePowerStatus));
                        return;
                    }
                    IoTDeviceContentProvider.this.deviceControl(componentExtraStrBean.getDid(), componentExtraStrBean.getCode(), componentExtraStrBean.getSsid(), componentExtraStrBean.getIid(), Integer.valueOf(StringUtils.getInt(arg)));
                }
            });
        }
    }


    /**
     * The storage methods are stubs: delete and update report 0 rows, and getType, insert and
     * query return null. Data therefore moves only through call.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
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
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
