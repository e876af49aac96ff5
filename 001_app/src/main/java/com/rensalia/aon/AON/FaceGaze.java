/*
 * Runs engine type 393217 with a listener of its own. When event 65540 comes with face data, the
 * listener decides the event again from the face position or head angles, using the orientation
 * last passed to setPhoneOrientation. The resulting event is put into the face's extra Bundle
 * under "event" and passed to the Bundle form of the callback. If that throws, the int form is
 * used instead. Start and stop pass the same engine type.
 */
package com.rensalia.aon.AON;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.rensalia.aon.common.AONUnit;
import com.rensalia.aon.utils.IAONEventListener;
import com.rensalia.aon.utils.common.CVLog;
import com.rensalia.aon.utils.core.FaceInfo;

/**
 * 人脸注视识别
 */

public class FaceGaze extends AONUnit {

    private static final String TAG = "FaceGaze";


    /**
     * Defaults to 0 until setPhoneOrientation is called. Only values 0 to 3 lead to a gaze
     * decision; any other value yields 65539 for a recomputed event.
     */
    private int mOrientation;

    /**
     * Reference size for the position thresholds: 0.75 of it is 225 and 0.25 of it is 75.
     */
    private static final int FACE_DETECT_SIZE = 300;

    public FaceGaze(final Context context) {
        super(context);
        // Assigned after super(context), so this is the listener object that registerGaze and
        // unRegisterGaze pass to the service.
        aonlistener = new IAONEventListener.Stub() {
            // Events without face data are dropped here; only onEventParam forwards to the
            // callback.
            @Override
            public void onEvent(int engineType, int event) throws RemoteException {
            }

            @Override
            public void onEventParam(int engineType, int event, FaceInfo face) throws RemoteException {
                CVLog.i(TAG, "[event = " + event);
                // 注视事件需按人脸位置和角度重新判定
                if (event == 65540 && face != null) {
                    event = decideFaceGaze(face);
                }
                // An event whose face is null never reaches the callback, whatever its value.
                if (mAONEventCallback != null && face != null) {
                    try {
                        CVLog.i(TAG,"event=" + event +" , with extraData");
                        face.getExtraData().putInt("event",event);
                        mAONEventCallback.onAONEvent(engineType,face.getExtraData());
                    } catch (Throwable throwable) {
                        mAONEventCallback.onAONEvent(engineType, event);
                        CVLog.w(TAG,"OS version is not compatible with sdk version,will callback to old interface");
                    }
                }
            }
        };
    }

    private boolean checkInWorkThread() {
        return Thread.currentThread() != Looper.getMainLooper().getThread();
    }

    @Override
    public int getEngineType() {
        return 393217;
    }

    public int registerGaze(AONEventCallback callback) throws RemoteException {
        if (callback == null) {
            return 8193;
        }
        if (service == null) {
            return 4099;
        }
        int code = 4100;
        mAONEventCallback = callback;
        CVLog.i(TAG, "register");
        // Only RemoteException is caught here, so any other exception from registerListener
        // reaches the caller.
        try {
            code = service.registerListener(aonlistener, 393217);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return code;
    }

    public int unRegisterGaze() throws RemoteException {
        CVLog.i(TAG, "unRegister");
        if (service == null) {
            return 4099;
        }
        int code = 4100;
        try {
            code = service.unRegisterListener(aonlistener, 393217);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Read afresh on each recomputed event, so a new value applies from the next 65540 event on.
     */
    public void setPhoneOrientation(int orientation) {
        mOrientation = orientation;
    }


    public int start() {
        CVLog.i(TAG,"start");
        if (service == null) {
            return 4099;
        }
        int code = 4100;
        try {
            code = service.start(393217);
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
            code = service.stop(393217);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    @SuppressWarnings("Duplicates")
    private int decideFaceGaze(FaceInfo info) {
        int result;
        int centerHeight = info.getmHeight();
        int centerWidth = info.getmWidth();
        CVLog.d(TAG, "centerWidth=" + centerWidth +"   centerHeight=" + centerHeight);
        if(mOrientation ==2) {
            // Example: width 230 is above 225 and gives 65538, while width 200 gives 65537.
            if (centerWidth > FACE_DETECT_SIZE * 0.75f) {
                result = 65538;
            } else {
                result = 65537;
            }
        } else if(mOrientation ==3) {
            // Here a small width decides: below 75, for example 60, gives 65538, and 75 or more
            // gives 65537.
            if (centerWidth < FACE_DETECT_SIZE * 0.25f) {
                result = 65538;
            } else {
                result = 65537;
            }
        } else if(mOrientation ==1) {
            // The same 225 threshold as orientation 2, applied to the height instead of the width.
            if (centerHeight > FACE_DETECT_SIZE * 0.75f) {
                result = 65538;
            } else {
                result = 65537;
            }
        } else {
            // Reached only for orientations other than 1, 2 and 3.
            float pitch = info.getmPitch();
            float yaw = info.getmYaw();
            float roll = info.getmRoll();
            CVLog.d(TAG, "pitch="+ pitch+"    yaw="+yaw+"    roll="+roll);
            CVLog.d(TAG, "mOrientation="+mOrientation);
            if (mOrientation == 0) {
                // Accepts pitch in (-10, 25), yaw in (-15, 5) and roll in (-45, 35). Example:
                // pitch 5, yaw -3 and roll 10 give 65537, while yaw 6 makes |yaw+5| equal 11 and
                // gives 65538.
                if (pitch > -10f
                        && pitch < 25f
                        && Math.abs(yaw + 5f) < 10f
                        && Math.abs(roll + 5f) < 40f) {
                    result = 65537;
                } else {
                    result = 65538;
                }
            } else if (mOrientation == 2) {
                if (pitch > -15f
                        && pitch < 20f
                        && yaw > -5f
                        && yaw < 27f
                        && Math.abs(roll) < 30f) {
                    result = 65537;
                } else {
                    result = 65538;
                }
            } else if (mOrientation == 3) {
                if (pitch > -20f
                        && pitch < 15f
                        && yaw > -32f
                        && yaw < 2f
                        && Math.abs(roll) < 30f) {
                    result = 65537;
                } else {
                    result = 65538;
                }
            } else if (mOrientation == 1) {
                if (pitch > -25f
                        && pitch < 10f
                        && Math.abs(yaw + 1f) < 10f
                        && Math.abs(roll) < 40f) {
                    result = 65537;
                } else {
                    result = 65538;
                }
            } else {
                // Any orientation outside 0 to 3, such as -1 or 4, ends here.
                result = 65539;
            }
        }
        return result;
    }
}
