package com.oplus.pantaconnect.breenoservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.pantaconnect.breeno.OplusBreenoVoiceIdentify;

/**
 * The binder interface that OplusCyraraWakeupService serves to the voice assistant: register its
 * callback and the user's voice identity, set the wakeup thresholds, and start, update and stop
 * the cross-device wakeup session of each wake word heard.
 */
public interface IOplusCyraraWakeupService extends IInterface {

    void registerCyraraWakeupCallback(IOplusCyraraStateCallback callback, String packageName, OplusBreenoVoiceIdentify identify) throws RemoteException;

    void unregisterCyraraWakeupCallback(IOplusCyraraStateCallback callback, String packageName) throws RemoteException;

    void setCyraraCommonCommand(int type, int length, byte[] data) throws RemoteException;

    void setVoiceCompareResult(boolean matched, OplusBreenoVoiceIdentify identify) throws RemoteException;

    void startCyraraWakeupSession(byte[] voiceStrength, int voiceSource) throws RemoteException;

    void updateCyraraWakeupSession(byte[] voiceStrength, int voiceSource) throws RemoteException;

    void stopCyraraWakeupSession() throws RemoteException;

    abstract class Stub extends Binder implements IOplusCyraraWakeupService {
        static final String DESCRIPTOR = "com.oplus.pantaconnect.breenoservice.IOplusCyraraWakeupService";
        static final int TRANSACTION_registerCyraraWakeupCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCyraraWakeupCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setCyraraCommonCommand = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setVoiceCompareResult = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_startCyraraWakeupSession = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_updateCyraraWakeupSession = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_stopCyraraWakeupSession = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static OplusBreenoVoiceIdentify readIdentify(Parcel data) {
            return data.readInt() != 0 ? OplusBreenoVoiceIdentify.CREATOR.createFromParcel(data) : null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_registerCyraraWakeupCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IOplusCyraraStateCallback callback = IOplusCyraraStateCallback.Stub.asInterface(data.readStrongBinder());
                    String packageName = data.readString();
                    registerCyraraWakeupCallback(callback, packageName, readIdentify(data));
                    break;
                }
                case TRANSACTION_unregisterCyraraWakeupCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IOplusCyraraStateCallback callback = IOplusCyraraStateCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterCyraraWakeupCallback(callback, data.readString());
                    break;
                }
                case TRANSACTION_setCyraraCommonCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int length = data.readInt();
                    setCyraraCommonCommand(type, length, data.createByteArray());
                    break;
                }
                case TRANSACTION_setVoiceCompareResult: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean matched = data.readInt() != 0;
                    setVoiceCompareResult(matched, readIdentify(data));
                    break;
                }
                case TRANSACTION_startCyraraWakeupSession: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] strength = data.createByteArray();
                    startCyraraWakeupSession(strength, data.readInt());
                    break;
                }
                case TRANSACTION_updateCyraraWakeupSession: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] strength = data.createByteArray();
                    updateCyraraWakeupSession(strength, data.readInt());
                    break;
                }
                case TRANSACTION_stopCyraraWakeupSession:
                    data.enforceInterface(DESCRIPTOR);
                    stopCyraraWakeupSession();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
