/*
 * Forwards listener registration, start, stop and unregistration for engine type 393229 to the
 * inherited service. Each method returns 4099 when service is null, 4100 when the service call
 * fails, and the service's result otherwise.
 */
package com.rensalia.aon.AON;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.rensalia.aon.common.AONUnit;
import com.rensalia.aon.utils.common.CVLog;

public class SmartAodHE extends AONUnit {

  private static final String TAG = "SmartAodHE";

  public SmartAodHE(Context context) {
    super(context);
  }

  private boolean checkInWorkThread() {
    return Thread.currentThread() != Looper.getMainLooper().getThread();
  }

  /**
   * Every service call below passes the literal 393229 instead of calling this method, so the
   * value must be kept equal in all five places.
   */
  @Override
  public int getEngineType() {
    return 393229;
  }

  /**
   * Rejects a null callback with 8193 before service is checked, and stores the callback before
   * the remote call. Only RemoteException is caught here, so any other exception from
   * registerListener propagates to the caller instead of becoming 4100, unlike start, stop and
   * unRegisterSmartHE.
   */
  public int registerSmartHE(AONEventCallback aonEventCallback) throws RemoteException {
    if (aonEventCallback == null) {
      return 8193;
    }
    if (service == null) {
      return 4099;
    }
    mAONEventCallback = aonEventCallback;
    CVLog.i(TAG, "register");
    try {
      return service.registerListener(aonlistener, 393229);
    } catch (RemoteException e) {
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
      return service.start(393229);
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
      return service.stop(393229);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }

  /**
   * Passes the aonlistener field, the same object registerSmartHE passes, under engine type
   * 393229.
   */
  public int unRegisterSmartHE() throws RemoteException {
    CVLog.i(TAG, "unRegister");
    if (service == null) {
      return 4099;
    }
    try {
      return service.unRegisterListener(aonlistener, 393229);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }
}
