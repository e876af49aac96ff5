/*
 * Defines a binder interface for controlling discovery requests and holds both ends of its wire
 * protocol. A caller gets an implementation through Stub.asInterface. A binder in the same process
 * is cast and called directly. A remote one is wrapped in a Proxy, which writes the interface
 * token and arguments into a Parcel, sends them under a numeric transaction code, and reads back
 * an exception marker and a result. On the receiving side, Stub.onTransact reads the same fields
 * in the same order and dispatches to the concrete implementation. A process-wide default
 * implementation takes over a call only when the binder reports that it did not handle the
 * transaction.
 */
package com.heytap.accessory.plugin.discovery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDiscoveryRequest extends IInterface {
    /**
     * Every Proxy call writes this text as the interface token, and enforceInterface in onTransact
     * checks it, so both sides must agree on it exactly or the receiving side throws instead of
     * dispatching.
     */
    String DESCRIPTOR = "com.heytap.accessory.plugin.discovery.IDiscoveryRequest";

    boolean isDiscoverySupported() throws RemoteException;

    /**
     * The int results of this and the other int methods pass back unchanged from the
     * implementation; neither Proxy nor Stub interprets them.
     */
    int pauseDiscovery(String packageName, String appId, List<String> tags) throws RemoteException;

    /**
     * This is the only call without a result, so its reply carries just the exception marker; a
     * null messenger is allowed and travels as a 0 flag.
     */
    void registerDeathListener(RemoteMessenger messenger, IDeathListener listener) throws RemoteException;

    int registerDiscoveryRequest(String packageName, String appId, List<RequestInfo> requestInfos) throws RemoteException;

    int resumeDiscovery(String packageName, String appId, List<String> tags) throws RemoteException;

    int startDiscovery(String packageName, String appId, List<String> tags) throws RemoteException;

    int stopDiscovery(String packageName, String appId, List<String> tags) throws RemoteException;

    int stopDiscoveryWithAppId(String packageName, String appId) throws RemoteException;

    int unregisterDiscoveryRequest(String packageName, String appId, List<String> tags) throws RemoteException;

    int unregisterDiscoveryRequestWithAppId(String packageName, String appId) throws RemoteException;

    /**
     * Receiving base class: a service extends it and implements the interface methods, and the
     * Binder framework routes incoming calls through onTransact. Each constant below must equal
     * both the literal the Proxy passes to transact and the matching case in onTransact; changing
     * one without the others sends a call to the wrong method.
     */
    public static abstract class Stub extends Binder implements IDiscoveryRequest {
        static final int TRANSACTION_isDiscoverySupported = 10;
        static final int TRANSACTION_pauseDiscovery = 5;
        static final int TRANSACTION_registerDeathListener = 1;
        static final int TRANSACTION_registerDiscoveryRequest = 2;
        static final int TRANSACTION_resumeDiscovery = 6;
        static final int TRANSACTION_startDiscovery = 7;
        static final int TRANSACTION_stopDiscovery = 8;
        static final int TRANSACTION_stopDiscoveryWithAppId = 9;
        static final int TRANSACTION_unregisterDiscoveryRequest = 3;
        static final int TRANSACTION_unregisterDiscoveryRequestWithAppId = 4;

        public static class Proxy implements IDiscoveryRequest {
            /**
             * Shared by all Proxy instances; it is written only through Stub.setDefaultImpl and
             * read through Stub.getDefaultImpl.
             */
            public static IDiscoveryRequest sDefaultImpl;
            /**
             * asInterface assigns this right after construction; every call transacts on it, so a
             * Proxy built any other way needs it set before use.
             */
            public IBinder binder;

            public IBinder asBinder() {
                return this.binder;
            }

            public String getInterfaceDescriptor() {
                return "com.heytap.accessory.plugin.discovery.IDiscoveryRequest";
            }

            /**
             * The reply holds an exception marker followed by an int, and any nonzero int becomes
             * true; for example, a service returning true writes 1, readInt gives 1, and z becomes
             * true.
             */
            public boolean isDiscoverySupported() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean z = false;
                try {
                    _data.writeInterfaceToken("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                    // transact returns false when the binder did not handle the code; only then,
                    // and only when a default implementation is set, is the call answered locally
                    // instead of from the reply.
                    if (this.binder.transact(10, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows here any exception the service reported; it must come before
                        // readInt because the service writes the marker ahead of the result.
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            z = true;
                        }
                        return z;
                    }
                    return Stub.getDefaultImpl().isDiscoverySupported();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The arguments go out as two strings and then a string list, the order in which case
             * 3 of onTransact reads them; a null tags list is written as a null marker and arrives
             * as null.
             */
            public int unregisterDiscoveryRequest(String packageName, String appId, List<String> tags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                    _data.writeString(packageName);
                    _data.writeString(appId);
                    _data.writeStringList(tags);
                    if (this.binder.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int unregisterDiscoveryRequest = Stub.getDefaultImpl().unregisterDiscoveryRequest(packageName, appId, tags);
                    return unregisterDiscoveryRequest;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The messenger is preceded by a presence flag: either 1 followed by its fields, or 0
             * alone for null, which matches the readInt check in case 1. The listener travels as a
             * binder object rather than by value, so the service can call back into this process
             * through it.
             */
            public void registerDeathListener(RemoteMessenger messenger, IDeathListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                    if (messenger != null) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null listener is sent as a null binder, and on the receiving side
                    // IDeathListener.Stub.asInterface turns that back into null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (this.binder.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().registerDeathListener(messenger, listener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * writeTypedList flattens each RequestInfo with its own writeToParcel, and case 2
             * rebuilds them with RequestInfo.CREATOR, so those two must agree on field order.
             */
            public int registerDiscoveryRequest(String packageName, String appId, List<RequestInfo> requestInfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                    _data.writeString(packageName);
                    _data.writeString(appId);
                    _data.writeTypedList(requestInfos);
                    if (this.binder.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int registerDiscoveryRequest = Stub.getDefaultImpl().registerDiscoveryRequest(packageName, appId, requestInfos);
                    return registerDiscoveryRequest;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent under code 7, the value of TRANSACTION_startDiscovery, with the same string,
             * string, list layout as the other tag-based calls.
             */
            public int startDiscovery(String packageName, String appId, List<String> tags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                    _data.writeString(packageName);
                    _data.writeString(appId);
                    _data.writeStringList(tags);
                    if (this.binder.transact(7, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int startDiscovery = Stub.getDefaultImpl().startDiscovery(packageName, appId, tags);
                    return startDiscovery;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent under code 8; the reply is read exactly as in startDiscovery.
             */
            public int stopDiscovery(String packageName, String appId, List<String> tags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                    _data.writeString(packageName);
                    _data.writeString(appId);
                    _data.writeStringList(tags);
                    if (this.binder.transact(8, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int stopDiscovery = Stub.getDefaultImpl().stopDiscovery(packageName, appId, tags);
                    return stopDiscovery;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent under code 5; only the code distinguishes this from resumeDiscovery on the
             * wire.
             */
            public int pauseDiscovery(String packageName, String appId, List<String> tags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                    _data.writeString(packageName);
                    _data.writeString(appId);
                    _data.writeStringList(tags);
                    if (this.binder.transact(5, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int pauseDiscovery = Stub.getDefaultImpl().pauseDiscovery(packageName, appId, tags);
                    return pauseDiscovery;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent under code 6, which case 6 of onTransact dispatches to resumeDiscovery.
             */
            public int resumeDiscovery(String packageName, String appId, List<String> tags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                    _data.writeString(packageName);
                    _data.writeString(appId);
                    _data.writeStringList(tags);
                    if (this.binder.transact(6, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int resumeDiscovery = Stub.getDefaultImpl().resumeDiscovery(packageName, appId, tags);
                    return resumeDiscovery;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Only the two strings are sent, with no tag list, under code 9, and case 9 reads
             * exactly two strings back.
             */
            public int stopDiscoveryWithAppId(String packageName, String appId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                    _data.writeString(packageName);
                    _data.writeString(appId);
                    if (this.binder.transact(9, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int stopDiscoveryWithAppId = Stub.getDefaultImpl().stopDiscoveryWithAppId(packageName, appId);
                    return stopDiscoveryWithAppId;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Like stopDiscoveryWithAppId, this sends just the two strings, but under code 4.
             */
            public int unregisterDiscoveryRequestWithAppId(String packageName, String appId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                    _data.writeString(packageName);
                    _data.writeString(appId);
                    if (this.binder.transact(4, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int unregisterDiscoveryRequestWithAppId = Stub.getDefaultImpl().unregisterDiscoveryRequestWithAppId(packageName, appId);
                    return unregisterDiscoveryRequestWithAppId;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * attachInterface registers this object under the descriptor so that queryLocalInterface
         * in asInterface finds it when caller and service share a process.
         */
        public Stub() {
            attachInterface(this, "com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
        }

        /**
         * Returns null for a null binder. A local object of this interface is returned as is, so
         * its calls run directly without parcels. Any other binder gets a new Proxy on every call.
         */
        public static IDiscoveryRequest asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
            if (iin != null && (iin instanceof IDiscoveryRequest)) {
                return (IDiscoveryRequest) iin;
            }
            Proxy proxy = new Proxy();
            proxy.binder = obj;
            return proxy;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each handled case checks the interface token, reads the arguments in the order the Proxy
         * wrote them, and calls the implementation. It then writes the no-exception marker and any
         * result, and returns true. Unknown codes go to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // One code outside the 1 to 10 range is answered by writing the descriptor into the
            // reply, without a token check.
            if (code != 1598968902) {
                boolean _result;
                RemoteMessenger _arg0;
                switch (code) {
                    case 1:
                        data.enforceInterface("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                        // A 0 flag means the caller passed a null messenger, so no fields follow.
                        if (data.readInt() != 0) {
                            _arg0 = RemoteMessenger.CREATOR.createFromParcel(data);
                        } else {
                            _arg0 = null;
                        }
                        // The binder read here is wrapped by IDeathListener.Stub.asInterface, so
                        // the implementation receives a callable listener, or null if none was
                        // sent.
                        registerDeathListener(_arg0, IDeathListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                        // Java evaluates arguments left to right, so the first readString yields
                        // packageName and the second appId, matching the order the Proxy wrote
                        // them.
                        int _result2 = registerDiscoveryRequest(data.readString(), data.readString(), data.createTypedArrayList(RequestInfo.CREATOR));
                        reply.writeNoException();
                        reply.writeInt(_result2);
                        return true;
                    case 3:
                        data.enforceInterface("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                        int _result3 = unregisterDiscoveryRequest(data.readString(), data.readString(), data.createStringArrayList());
                        reply.writeNoException();
                        reply.writeInt(_result3);
                        return true;
                    case 4:
                        data.enforceInterface("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                        int _result4 = unregisterDiscoveryRequestWithAppId(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(_result4);
                        return true;
                    case 5:
                        data.enforceInterface("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                        int _result5 = pauseDiscovery(data.readString(), data.readString(), data.createStringArrayList());
                        reply.writeNoException();
                        reply.writeInt(_result5);
                        return true;
                    case 6:
                        data.enforceInterface("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                        int _result6 = resumeDiscovery(data.readString(), data.readString(), data.createStringArrayList());
                        reply.writeNoException();
                        reply.writeInt(_result6);
                        return true;
                    case 7:
                        data.enforceInterface("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                        int _result7 = startDiscovery(data.readString(), data.readString(), data.createStringArrayList());
                        reply.writeNoException();
                        reply.writeInt(_result7);
                        return true;
                    case 8:
                        data.enforceInterface("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                        int _result8 = stopDiscovery(data.readString(), data.readString(), data.createStringArrayList());
                        reply.writeNoException();
                        reply.writeInt(_result8);
                        return true;
                    case 9:
                        data.enforceInterface("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                        int _result9 = stopDiscoveryWithAppId(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(_result9);
                        return true;
                    case 10:
                        data.enforceInterface("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
                        _result = isDiscoverySupported();
                        reply.writeNoException();
                        // The boolean is sent as 1 or 0, and the Proxy turns any nonzero value
                        // back into true.
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString("com.heytap.accessory.plugin.discovery.IDiscoveryRequest");
            return true;
        }

        /**
         * A default can be set once per process: when one is already present this throws, even if
         * the new value is null. When none is present, null is refused with false and the field
         * stays unset.
         */
        public static boolean setDefaultImpl(IDiscoveryRequest impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IDiscoveryRequest getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation that does nothing: every query answers false or 0, and asBinder returns null,
     * so there is no binder to transact on; it can be handed to setDefaultImpl as a local
     * fallback.
     */
    public static class Default implements IDiscoveryRequest {
        public IBinder asBinder() {
            return null;
        }

        public boolean isDiscoverySupported() throws RemoteException {
            return false;
        }

        public int pauseDiscovery(String packageName, String appId, List<String> tags) throws RemoteException {
            return 0;
        }

        public void registerDeathListener(RemoteMessenger messenger, IDeathListener listener) throws RemoteException {
        }

        public int registerDiscoveryRequest(String packageName, String appId, List<RequestInfo> requestInfos) throws RemoteException {
            return 0;
        }

        public int resumeDiscovery(String packageName, String appId, List<String> tags) throws RemoteException {
            return 0;
        }

        public int startDiscovery(String packageName, String appId, List<String> tags) throws RemoteException {
            return 0;
        }

        public int stopDiscovery(String packageName, String appId, List<String> tags) throws RemoteException {
            return 0;
        }

        public int stopDiscoveryWithAppId(String packageName, String appId) throws RemoteException {
            return 0;
        }

        public int unregisterDiscoveryRequest(String packageName, String appId, List<String> tags) throws RemoteException {
            return 0;
        }

        public int unregisterDiscoveryRequestWithAppId(String packageName, String appId) throws RemoteException {
            return 0;
        }
    }
}
