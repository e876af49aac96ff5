/*
 * Forwards face template work (enrolling, counting and removing templates) and the listener and
 * start/stop calls for engine type 393225 to the inherited service, and turns each outcome into an
 * int status. Each method checks service for null first and returns a fixed code without calling
 * it. Any Exception thrown by the service call is caught, printed and mapped to another fixed
 * code, so it never reaches the caller.
 */
package com.rensalia.aon.AON;

import android.content.Context;
import android.os.RemoteException;
import android.view.Surface;

import com.rensalia.aon.common.AONUnit;
import com.rensalia.aon.utils.common.CVLog;

public class FaceTemplateDetector extends AONUnit {

  private static final String TAG = "FaceTemplateDetector";

  public FaceTemplateDetector(Context context) {
    super(context);
  }


  /**
   * Returns 4099 both when service is null and when the service call throws, so the result cannot
   * tell those two cases apart. Otherwise the service's own result is returned unchanged.
   */
  public int enroll(int timeout, String token, Surface previewSurface) {
    CVLog.i(TAG, "enroll face");
    if (service == null) {
      return 4099;
    }
    try {
      return service.enroll(timeout, token, previewSurface);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4099;
  }

  /**
   * Returns -1 when service is null or the call throws. Any other result comes straight from the
   * service and is logged at debug level together with the user id.
   */
  public int getEnrolledFaceCount(int userId, String packageName) throws RemoteException {
    if (service == null) {
      return -1;
    }
    try {
      int enrolledFaceNum = service.getEnrolledFaceCount(userId, packageName);
      StringBuilder sb = new StringBuilder();
      sb.append("enrolledFaceNum num = ");
      sb.append(enrolledFaceNum);
      sb.append(", userId = ");
      sb.append(userId);
      CVLog.d(TAG, sb.toString());
      return enrolledFaceNum;
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return -1;
  }

  /**
   * A null callback is rejected with 8193 before service is checked, so it gets 8193 even when
   * service is also null. The callback is stored before the remote call, so it stays set even if
   * registration then fails with 4100.
   */
  public int registerListener(AONEventCallback aonEventCallback) throws RemoteException {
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

  /**
   * Like getEnrolledFaceCount, this uses -1 for both a null service and a failed call, not the
   * 4099/4100 pair used by start and stop.
   */
  public int remove(int templateId, String token) throws RemoteException {
    CVLog.i(TAG, "deleteTemplates");
    if (service == null) {
      return -1;
    }
    try {
      return service.remove(templateId, token);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return -1;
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
   * registerListener, start, stop and unRegisterListener all read the engine type through this
   * method, so changing the value here changes every one of those calls.
   */
  @Override
  public int getEngineType() {
    return 393225;
  }

  /**
   * Passes the same aonlistener field and engine type that registerListener passes.
   */
  public int unRegisterListener() throws RemoteException {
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
