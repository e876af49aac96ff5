/*
 * Forwards listener registration, start, stop and unregistration for engine type 393224 to the
 * inherited service. Each method returns 4099 when service is null, 4100 when the service call
 * throws an Exception, and the service's own result otherwise.
 */
package com.rensalia.aon.AON;

import android.content.Context;
import android.os.RemoteException;

import com.rensalia.aon.common.AONUnit;
import com.rensalia.aon.utils.common.CVLog;

public class GesturePress extends AONUnit {

  private static final String TAG = "GesturePress";

  public GesturePress(Context context) {
    super(context);
  }

  /**
   * Every service call here passes the literal 393224 rather than calling this method, so the
   * value must be kept equal in all five places.
   */
  @Override
  public int getEngineType() {
    return 393224;
  }

  /**
   * Rejects a null callback with 8193 before service is checked. The callback is stored before the
   * remote call, so it remains set even when registration fails with 4100.
   */
  public int registerGesturePress(AONEventCallback aonEventCallback) throws RemoteException {
    if (aonEventCallback == null) {
      return 8193;
    }
    if (service == null) {
      return 4099;
    }
    mAONEventCallback = aonEventCallback;
    CVLog.i(TAG, "register");
    try {
      return service.registerListener(aonlistener, 393224);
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
      return service.start(393224);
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
      return service.stop(393224);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }

  /**
   * Passes the aonlistener field, the same object registerGesturePress passes, under engine type
   * 393224.
   */
  public int unRegisterGesturePress() throws RemoteException {
    CVLog.i(TAG, "unRegister");
    if (service == null) {
      return 4099;
    }
    try {
      return service.unRegisterListener(aonlistener, 393224);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }
}
