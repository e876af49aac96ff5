/*
 * Manages engine type 393228 through the inherited service and listener. register stores the
 * callback and registers the listener, unRegister removes it, and start and stop run the engine.
 * Unlike the other units, every service call reads the type from getEngineType. A null callback
 * gives 8193, a missing service gives 4099, a throwing call gives 4100, and otherwise the
 * service's result is returned.
 */
package com.rensalia.aon.AON;

import android.content.Context;
import android.os.RemoteException;

import com.rensalia.aon.common.AONUnit;
import com.rensalia.aon.utils.common.CVLog;

public class FaceDistanceDetector extends AONUnit {

    private static final String TAG = "FaceDistanceDetector";

    public FaceDistanceDetector(final Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        // The single place the type is defined, because all four service calls read it through
        // this method; a subclass override changes them all.
        return 393228;
    }


    public int register(AONEventCallback callback) throws RemoteException {
        if (callback == null) {
            return 8193;
        }
        if (service == null) {
            return 4099;
        }
        // Kept even when the registration call below fails or throws.
        mAONEventCallback = callback;
        CVLog.i(TAG, "register");
        int code = 4100;
        // Any exception is printed and code stays 4100.
        try {
            code = service.registerListener(aonlistener, getEngineType());
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public int unRegister() throws RemoteException {
        CVLog.i(TAG, "unRegister");
        if (service == null) {
            return 4099;
        }
        int code = 4100;
        try {
            code = service.unRegisterListener(aonlistener, getEngineType());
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
            code = service.start(getEngineType());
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
            // Without a service nothing is called and 4099 is returned.
            return 4099;
        }
        int code = 4100;
        try {
            code = service.stop(getEngineType());
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  code;
    }
}
