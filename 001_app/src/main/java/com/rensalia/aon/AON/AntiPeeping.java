/*
 * Controls engine type 393219 through the inherited service and listener. registerAntiPeeping sets
 * the callback and registers the listener, unRegisterAntiPeeping removes the listener, and start
 * and stop act on the engine. The codes are 8193 for a null callback, 4099 with no service, 4100
 * if the service call throws, and otherwise the service's own result.
 */
package com.rensalia.aon.AON;

import android.content.Context;
import android.os.RemoteException;

import com.rensalia.aon.common.AONUnit;
import com.rensalia.aon.utils.common.CVLog;

public class AntiPeeping extends AONUnit {

    private static final String TAG = "AntiPeeping";

    public AntiPeeping(final Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        // The same literal is written out again in register, unregister, start and stop; keep all
        // five in step.
        return 393219;
    }

    public int registerAntiPeeping(AONEventCallback callback) throws RemoteException {
        if (callback == null) {
            return 8193;
        }
        if (service == null) {
            return 4099;
        }
        // Set before registration is attempted, so a failed register still leaves this callback in
        // place.
        mAONEventCallback = callback;
        CVLog.i(TAG, "register");
        int code = 4100;
        try {
            code = service.registerListener(aonlistener, 393219);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public int unRegisterAntiPeeping() throws RemoteException {
        CVLog.i(TAG, "unRegister");
        if (service == null) {
            return 4099;
        }
        int code = 4100;
        try {
            code = service.unRegisterListener(aonlistener, 393219);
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
            code = service.start(393219);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public int stop() {
        // The log line is written even when the service is missing and 4099 comes back.
        CVLog.i(TAG,"stop");
        if (service == null) {
            return 4099;
        }
        int code = 4100;
        try {
            code = service.stop(393219);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }
}
