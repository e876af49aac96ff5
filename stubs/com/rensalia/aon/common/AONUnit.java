// Stand-in for the AON SDK's com.rensalia.aon.common.AONUnit (the SDK is outside code that no registry
// serves): the base of each AON engine (gaze, gesture, ...). It holds the AON service that AONManager
// is bound to when the unit is built, the listener it registers with the service, and the app's
// callback; the default listener hands each event of the service to that callback.
package com.rensalia.aon.common;

import android.content.Context;
import android.os.RemoteException;

import com.rensalia.aon.AON.AONEventCallback;
import com.rensalia.aon.core.AONManager;
import com.rensalia.aon.utils.IAONEventListener;
import com.rensalia.aon.utils.IAONService;
import com.rensalia.aon.utils.core.FaceInfo;

public abstract class AONUnit {
    protected final Context mContext;
    protected IAONService service;
    protected IAONEventListener aonlistener;
    protected AONEventCallback mAONEventCallback;

    public AONUnit(Context context) {
        mContext = context;
        service = AONManager.getInstance().getAONService();
        aonlistener = new IAONEventListener.Stub() {
            @Override
            public void onEvent(int engineType, int event) throws RemoteException {
                AONEventCallback callback = mAONEventCallback;
                if (callback != null) {
                    callback.onAONEvent(engineType, event);
                }
            }

            @Override
            public void onEventParam(int engineType, int event, FaceInfo face) throws RemoteException {
                onEvent(engineType, event);
            }
        };
    }

    /** The engine type that this unit registers, starts and stops at the service. */
    public abstract int getEngineType();
}
