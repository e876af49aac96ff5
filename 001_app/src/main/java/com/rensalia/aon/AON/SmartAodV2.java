/*
 * Forwards listener registration, start, stop and unregistration for engine type 393231 to the
 * inherited service. Each method returns 4099 when service is null, 4100 when the service call
 * fails, and the service's result otherwise. start, stop and unregister also log a warning when
 * service is null.
 */
package com.rensalia.aon.AON;

import android.content.Context;
import android.os.RemoteException;

import com.rensalia.aon.common.AONUnit;
import com.rensalia.aon.utils.common.CVLog;

public class SmartAodV2 extends AONUnit {

  private static final String TAG = "SmartAodV2";

  public SmartAodV2(Context context) {
    super(context);
  }

  /**
   * register, start, stop and unregister all read the engine type through this method.
   */
  @Override
  public int getEngineType() {
    return 393231;
  }

  /**
   * Rejects a null callback with 8193 before service is checked, and stores the callback before
   * the remote call. Only RemoteException is caught here, so any other exception from
   * registerListener reaches the caller instead of becoming 4100.
   */
  public int register(AONEventCallback aonEventCallback) throws RemoteException {
    if (aonEventCallback == null) {
      return 8193;
    }
    if (service == null) {
      return 4099;
    }
    mAONEventCallback = aonEventCallback;
    CVLog.i(TAG, "register");
    try {
      return service.registerListener(aonlistener, getEngineType());
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 4100;
  }

  public int start() {
    CVLog.i(TAG, "start");
    if (service == null) {
      CVLog.w(TAG, "start failed: service is null");
      return 4099;
    }
    try {
      return service.start(getEngineType());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }

  public int stop() {
    CVLog.i(TAG, "stop");
    if (service == null) {
      CVLog.w(TAG, "stop failed: service is null");
      return 4099;
    }
    try {
      return service.stop(getEngineType());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }

  public int unregister() throws RemoteException {
    CVLog.i(TAG, "unregister");
    if (service == null) {
      CVLog.w(TAG, "unregister failed: service is null");
      return 4099;
    }
    try {
      // Passes the same aonlistener field and engine type that register passes.
      return service.unRegisterListener(aonlistener, getEngineType());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }
}
