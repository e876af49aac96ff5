/*
 * Forwards listener registration, start, stop and unregistration for engine type 393227 to the
 * inherited service. Each method returns 4099 when service is null, 4100 when the service call
 * throws an Exception, and the service's own result otherwise.
 */
package com.rensalia.aon.AON;

import android.content.Context;
import android.os.RemoteException;

import com.rensalia.aon.common.AONUnit;
import com.rensalia.aon.utils.common.CVLog;

public class PoseDetector extends AONUnit {

  private static final String TAG = "PoseDetector";

  public PoseDetector(Context context) {
    super(context);
  }

  /**
   * register, start, stop and unRegister all read the engine type through this method, so this is
   * the only place the value needs changing.
   */
  @Override
  public int getEngineType() {
    return 393227;
  }

  /**
   * Rejects a null callback with 8193 before service is checked. The callback is stored before the
   * remote call, so it stays set even when that call fails with 4100.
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
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }

  public int start() {
    CVLog.i(TAG, "start");
    if (service == null) {
      return 4099;
    }
    try {
      return service.start(getEngineType());
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }

  public int stop() {
    CVLog.i(TAG, "stop");
    if (service == null) {
      return 4099;
    }
    try {
      return service.stop(getEngineType());
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }

  /**
   * Passes the same aonlistener field and engine type that register passes.
   */
  public int unRegister() throws RemoteException {
    CVLog.i(TAG, "unRegister");
    if (service == null) {
      return 4099;
    }
    try {
        return service.unRegisterListener(aonlistener, getEngineType());
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }
}
