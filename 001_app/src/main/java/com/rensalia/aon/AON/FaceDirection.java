/*
 * Handles engine type 393218 through the inherited service. registerDirection keeps the callback
 * and registers the inherited listener, unRegisterDirection removes that listener, and start and
 * stop run or halt the engine. Results are 8193 for a null callback, 4099 when no service exists,
 * 4100 when the call throws, and otherwise the service's return value.
 */
package com.rensalia.aon.AON;

import android.content.Context;
import android.os.RemoteException;

import com.rensalia.aon.common.AONUnit;
import com.rensalia.aon.utils.common.CVLog;

public class FaceDirection extends AONUnit {

    private static final String TAG = "FaceDirection";

    public FaceDirection(final Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        // Each service call below passes its own copy of 393218 rather than calling this method;
        // change them all together.
        return 393218;
    }

    public int registerDirection(AONEventCallback callback) throws RemoteException {
        if (callback == null) {
            return 8193;
        }
        if (service == null) {
            return 4099;
        }
        // The callback is replaced even if the registration that follows fails.
        mAONEventCallback = callback;
        CVLog.i(TAG, "register");
        int code = 4100;
        try {
            // RemoteException and any other Exception end the same way: the trace is printed and
            // 4100 is returned.
            code = service.registerListener(aonlistener, 393218);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public int unRegisterDirection() throws RemoteException {
        CVLog.i(TAG, "unRegister");
        if (service == null) {
            return 4099;
        }
        int code = 4100;
        try {
            code = service.unRegisterListener(aonlistener, 393218);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public int start() {
        CVLog.i(TAG,"start");
        if (service == null) {
            return 4099;
        }
        int code = 4100;
        try {
            code = service.start(393218);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public int stop() {
        CVLog.i(TAG,"stop");
        if (service == null) {
            // No service gives 4099 without any remote call.
            return 4099;
        }
        int code = 4100;
        try {
            code = service.stop(393218);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

}
