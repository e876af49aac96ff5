/*
 * Drives engine type 393220 through the inherited service. Registering stores the callback and
 * attaches the inherited listener, unregistering detaches it, and start and stop switch the engine
 * on and off. Each method returns an int code: 4099 when there is no service, 4100 when the remote
 * call throws, and otherwise whatever the service returned.
 */
package com.rensalia.aon.AON;

import android.content.Context;
import android.os.RemoteException;

import com.rensalia.aon.common.AONUnit;
import com.rensalia.aon.utils.common.CVLog;

/**
 * 接听手势类
 */

public class AnswerPhoneGesture extends AONUnit {

    private static final String TAG = "AnswerPhoneGesture";

    public AnswerPhoneGesture(final Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        // The four calls below repeat the literal 393220 instead of calling this method, so the
        // five values must be changed together.
        return 393220;
    }

    public int registerAnswerPhoneGesture(AONEventCallback callback) throws RemoteException {
        if (callback == null) {
            // A null callback gives 8193 before the service is even checked.
            return 8193;
        }
        if (service == null) {
            return 4099;
        }
        // Stored before the remote call, so it stays set even if registration fails or throws.
        mAONEventCallback = callback;
        CVLog.i(TAG, "register");
        int code = 4100;
        try {
            // Exceptions are printed and swallowed, so the caller sees 4100 rather than an
            // exception.
            code = service.registerListener(aonlistener, 393220);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public int unRegisterAnswerPhoneGesture() throws RemoteException {
        CVLog.i(TAG, "unRegister");
        if (service == null) {
            return 4099;
        }
        int code = 4100;
        try {
            code = service.unRegisterListener(aonlistener, 393220);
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
            code = service.start(393220);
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
            return 4099;
        }
        int code = 4100;
        try {
            code = service.stop(393220);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
}
