package com.oplus.peldato.pluginmgr.services;

import android.bluetooth.le.ScanResult;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of a plugin host service (IPluginService): asks the plugin of a package whether a
 * scan result is its own, reloads a plugin, and reports the host process id.
 */
public interface IPluginServiceInterface extends IInterface {

    boolean shouldParseProtocol(ScanResult filteredDevice, String pluginPackageName) throws RemoteException;

    void parseProtocol(ScanResult filteredDevice, String pluginPackageName) throws RemoteException;

    void updatePlugin(String pkg) throws RemoteException;

    int getPid() throws RemoteException;

    boolean shouldParseProtocolWithBundle(Bundle scanResultBundle, String pluginPkg) throws RemoteException;

    abstract class Stub extends Binder implements IPluginServiceInterface {
        private static final String DESCRIPTOR = "com.oplus.peldato.pluginmgr.services.IPluginServiceInterface";
        static final int TRANSACTION_shouldParseProtocol = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_parseProtocol = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_updatePlugin = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPid = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_shouldParseProtocolWithBundle = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service itself in its own process, a proxy that transacts across processes otherwise.
         */
        public static IPluginServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPluginServiceInterface) {
                return (IPluginServiceInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_shouldParseProtocol || code > TRANSACTION_shouldParseProtocolWithBundle) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_shouldParseProtocol: {
                    ScanResult scanResult = data.readInt() != 0 ? ScanResult.CREATOR.createFromParcel(data) : null;
                    boolean result = shouldParseProtocol(scanResult, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_parseProtocol: {
                    ScanResult scanResult = data.readInt() != 0 ? ScanResult.CREATOR.createFromParcel(data) : null;
                    parseProtocol(scanResult, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updatePlugin:
                    updatePlugin(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getPid: {
                    int pid = getPid();
                    reply.writeNoException();
                    reply.writeInt(pid);
                    return true;
                }
                default: {
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    boolean result = shouldParseProtocolWithBundle(bundle, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
        }

        private static final class Proxy implements IPluginServiceInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes the interface token, a presence marker and the parcelable (if any) and the
             * string, transacts, and returns the reply after its exception header is read.
             */
            private Parcel call(int code, android.os.Parcelable value, String text, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                if (code != TRANSACTION_getPid && code != TRANSACTION_updatePlugin) {
                    if (value != null) {
                        data.writeInt(1);
                        value.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                }
                if (code != TRANSACTION_getPid) {
                    data.writeString(text);
                }
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                }
                return reply;
            }

            private int callForInt(int code, android.os.Parcelable value, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    Parcel reply = call(code, value, text, data);
                    try {
                        return code == TRANSACTION_parseProtocol || code == TRANSACTION_updatePlugin ? 0 : reply.readInt();
                    } finally {
                        reply.recycle();
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean shouldParseProtocol(ScanResult filteredDevice, String pluginPackageName) throws RemoteException {
                return callForInt(TRANSACTION_shouldParseProtocol, filteredDevice, pluginPackageName) != 0;
            }

            @Override
            public void parseProtocol(ScanResult filteredDevice, String pluginPackageName) throws RemoteException {
                callForInt(TRANSACTION_parseProtocol, filteredDevice, pluginPackageName);
            }

            @Override
            public void updatePlugin(String pkg) throws RemoteException {
                callForInt(TRANSACTION_updatePlugin, null, pkg);
            }

            @Override
            public int getPid() throws RemoteException {
                return callForInt(TRANSACTION_getPid, null, null);
            }

            @Override
            public boolean shouldParseProtocolWithBundle(Bundle scanResultBundle, String pluginPkg) throws RemoteException {
                return callForInt(TRANSACTION_shouldParseProtocolWithBundle, scanResultBundle, pluginPkg) != 0;
            }
        }
    }
}
