/*
 * Forwards listener registration, start, stop and unregistration for engine type 393230 to the
 * inherited service. Each method returns 4099 when service is null, 4100 when the service call
 * throws an Exception, and the service's own result otherwise.
 */
package com.rensalia.aon.AON;

import android.content.Context;
import android.os.RemoteException;

import com.rensalia.aon.common.AONUnit;
import com.rensalia.aon.utils.common.CVLog;

public class Gesture21Recognize extends AONUnit {

  private static final String TAG = "Gesture21Recognize";

  public Gesture21Recognize(Context context) {
    super(context);
  }

  /**
   * Every service call in this class passes the literal 393230 instead of calling this method, so
   * the value must be changed in all five places at once.
   */
  @Override
  public int getEngineType() {
    return 393230;
  }

  /**
   * Rejects a null callback with 8193 before looking at service. The callback is stored before the
   * remote call, so it stays set even if that call fails and 4100 is returned.
   */
  public int registerGesture21(AONEventCallback aonEventCallback) throws RemoteException {
    if (aonEventCallback == null) {
      return 8193;
    }
    if (service == null) {
      return 4099;
    }
    mAONEventCallback = aonEventCallback;
    CVLog.i(TAG, "register");
    try {
      return service.registerListener(aonlistener, 393230);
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
      return service.start(393230);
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
      return service.stop(393230);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }

  /**
   * Passes the aonlistener field, the same object registerGesture21 passes, under engine type
   * 393230.
   */
  public int unRegisterGesture21() throws RemoteException {
    CVLog.i(TAG, "unRegister");
    if (service == null) {
      return 4099;
    }
    try {
      return service.unRegisterListener(aonlistener, 393230);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }
}
