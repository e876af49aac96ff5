/*
 * Forwards listener registration, start, stop and unregistration for engine type 393223 to the
 * inherited service, and replaces the inherited aonlistener with its own. That listener
 * reclassifies event 65540 into 65537, 65538 or 65539 from the face data and the phone orientation
 * before handing it to the stored callback. The orientation comes from setPhoneOrientation and
 * defaults to 0 until that is called. Each service method returns 4099 when service is null, 4100
 * on failure, and the service's result otherwise.
 */
package com.rensalia.aon.AON;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.rensalia.aon.common.AONUnit;
import com.rensalia.aon.utils.IAONEventListener;
import com.rensalia.aon.utils.common.CVLog;
import com.rensalia.aon.utils.core.FaceInfo;

public class SmartFaceGaze extends AONUnit {

  private static final String TAG = "SmartFaceGaze";
  /**
   * Base size for the position thresholds: 300 - 75 = 225 and 300 - 225 = 75.
   */
  private static final int SMART_FACE_DETECT_SIZE = 300;
  /**
   * Read by decideSmartFaceGaze on every event. It starts at 0, so events that arrive before
   * setPhoneOrientation is called use the orientation-0 angle test.
   */
  private int mOrientation;

  public SmartFaceGaze(Context context) {
    super(context);
    // Because this assignment runs in the constructor, the listener that registerSmartGaze and
    // unRegisterSmartGaze pass to the service is this one.
    aonlistener = new IAONEventListener.Stub() {
      @Override
      public void onEvent(int callback, int event) throws RemoteException {

      }

      @Override
      public void onEventParam(int callback, int event, FaceInfo faceInfo)
          throws RemoteException {
        // Only event 65540 with a non-null faceInfo is reclassified; every other event is
        // forwarded as it arrived.
        CVLog.i(TAG, "[event = " + event);
        if(event == 65540 && faceInfo != null) {
          event = decideSmartFaceGaze(faceInfo);
        }
        // Nothing is delivered when no callback is stored or faceInfo is null, even for events
        // that were not reclassified.
        if (mAONEventCallback != null && faceInfo != null) {
          try {
            CVLog.i(TAG, "event=" + event + " , with extraData");
            // The event, possibly rewritten, is written into the extra data under the key "event"
            // and sent with it. If anything here throws, the catch sends only the callback id and
            // the int event. An exception from that second call is not caught.
            faceInfo.getExtraData().putInt("event", event);
            mAONEventCallback.onAONEvent(callback, faceInfo.getExtraData());
          } catch (Throwable t) {
            mAONEventCallback.onAONEvent(callback, event);
            CVLog.w(TAG, "OS version is not compatible with sdk version,will callback to old interface");
          }
        }
      }
    };
  }

  private boolean checkInWorkThread() {
    return (Thread.currentThread() != Looper.getMainLooper().getThread());
  }

  /**
   * Picks the event from the face data: orientations 1, 2 and 3 compare a size value against a
   * threshold, while any other orientation goes on to a head-angle test.
   */
  private int decideSmartFaceGaze(FaceInfo faceInfo) {
    int event;
    float pitch, yaw, roll;
    int centerHeight = faceInfo.getmHeight();
    int centerWidth = faceInfo.getmWidth();
    CVLog.d(TAG, "centerWidth=" + centerWidth + "   centerHeight=" + centerHeight);
    // Orientation 2 gives 65537 when the width is at most 225. For example, 200 gives 65537 and
    // 250 gives 65538.
    if (mOrientation == 2) {
      if (centerWidth <= (SMART_FACE_DETECT_SIZE - 75)) {//225
        event = 65537;
      } else {
        event = 65538;
      }
    } else if (mOrientation == 3) {
      // Orientation 3 reverses the comparison: a width of at least 75 gives 65537, so 100 gives
      // 65537 and 50 gives 65538.
      if (centerWidth >= (SMART_FACE_DETECT_SIZE - 225)) {//75
        event = 65537;
      } else {
        event = 65538;
      }
    } else if (mOrientation == 1) {
      // Orientation 1 tests the height instead of the width, with the same 225 limit as
      // orientation 2.
      if (centerHeight <= (SMART_FACE_DETECT_SIZE - 75)) {//225
        event = 65537;
      } else {
        event = 65538;
      }
    } else {
      pitch = faceInfo.getmPitch();
      yaw = faceInfo.getmYaw();
      roll = faceInfo.getmRoll();
      CVLog.d(TAG, "pitch=" + pitch + "    yaw=" + yaw + "    roll=" + roll);
      CVLog.d(TAG, "mOrientation=" + mOrientation);
      // For orientation 0, every condition must hold. For example, pitch 0, yaw -5 and roll 0 give
      // |yaw+5| = 0 < 10 and |roll+5| = 5 < 40, so the result is 65537. Yaw 6 gives |11| ≥ 10, so
      // the result is 65538.
      if (mOrientation == 0) {
        if (pitch > -10F && pitch < 25F && Math.abs(yaw + 5F) < 10F && Math.abs(roll + 5F) < 40F) {
          event = 65537;
        } else {
          event = 65538;
        }
      } else if (mOrientation == 2) {
        if (pitch > -15F && pitch < 20F && yaw > -5F && yaw < 27F && Math.abs(roll) < 30F) {
          event = 65537;
        } else {
          event = 65538;
        }
      } else if (mOrientation == 3) {
        if (pitch > -20F && pitch < 15F && yaw > -32F && yaw < 2F && Math.abs(roll) < 30F) {
          event = 65537;
        } else {
          event = 65538;
        }
      } else if (mOrientation == 1) {
        if (pitch > -25F && pitch < 10F && Math.abs(yaw + 1F) < 10F && Math.abs(roll) < 40F) {
          event = 65537;
        } else {
          event = 65538;
        }
      } else {
        // Any orientation value outside 0 to 3 produces 65539, whatever the face data.
        event = 65539;
      }
    }

    return event;
  }

  @Override
  public int getEngineType() {
    return 393223;
  }

  /**
   * Rejects a null callback with 8193 before service is checked, and stores the callback before
   * the remote call. Only RemoteException is caught here, so other exceptions propagate. The
   * literal 393223 matches getEngineType and must change with it.
   */
  public int registerSmartGaze(AONEventCallback aonEventCallback) throws RemoteException {
    if (aonEventCallback == null) {
      return 8193;
    }
    if (service == null) {
      return 4099;
    }
    this.mAONEventCallback = aonEventCallback;
    CVLog.i(TAG, "register");
    try {
      return service.registerListener(aonlistener, 393223);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 4100;
  }

  /**
   * No range check is made on the value. Values outside 0 to 3 make every reclassified event
   * 65539.
   */
  public void setPhoneOrientation(int deviceOrientation) {
    mOrientation = deviceOrientation;
  }

  public int start() {
    CVLog.i(TAG, "start");
    if (service == null) {
      return 4099;
    }
    try {
      return service.start(393223);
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
      return service.stop(393223);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }

  public int unRegisterSmartGaze() throws RemoteException {
    CVLog.i(TAG, "unRegister");
    if (service == null) {
      return 4099;
    }
    try {
      return service.unRegisterListener(aonlistener, 393223);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 4100;
  }
}
