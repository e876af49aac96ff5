/*
 * Defines the binder calls a scanning plugin answers. These start, stop, pause, resume, reset and
 * release its scan, match a BLE ScanResult against its filters, apply a config Bundle, return its
 * ScanFilter list, register an IAdvancedCallback, and report status and version. Stub turns
 * incoming transaction codes into calls on the implementation and writes results into the reply,
 * and Proxy does the reverse for a remote binder. ParcelHelper holds the presence-flag encoding
 * that both sides use for nullable parcelables and lists, so a writer and its reader must agree on
 * it. Default answers every call with nothing, false, null or 0.
 */
package com.heytap.accessory.discovery.plugin.v2.sevice;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IAdvancedPlugin extends IInterface{
    /**
     * Every nullable parcelable on the wire is preceded by an int flag, and a list is preceded by
     * its element count. Stub and Proxy both go through these helpers so their layouts match.
     */
    class ParcelHelper {
        private static <T extends Parcelable> T readParcelable(Parcel in, Parcelable.Creator<T> c) {
            // Any non-zero flag means an object follows; 0 means null, and nothing more is read.
            if (in.readInt() != 0) {
                return c.createFromParcel(in);
            } else {
                return null;
            }
        }
        private static <T extends Parcelable> void writeParcelableList(Parcel out,
                                                                       List<T> listVal, int parcelableFlags) {
            if (listVal == null) {
                // -1 marks a null list, and an empty list writes 0 with no elements. Example: a
                // list holding f0 and then null writes 2, then 1 followed by f0's fields, then 0.
                out.writeInt(-1);
            } else {
                final int n = listVal.size();
                out.writeInt(n);
                for (int i = 0; i < n; i++) {
                    writeParcelable(out, listVal.get(i), parcelableFlags);
                }
            }
        }

        private static <T extends Parcelable> void writeParcelable(Parcel out, T p, int flags) {
            if (p != null) {
                // Writes 1 before the object, which readParcelable's non-zero test accepts.
                out.writeInt(1);
                p.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
    }

    public static abstract class Stub extends Binder implements IAdvancedPlugin {
        private static final String DESCRIPTOR = "com.heytap.accessory.discovery.plugin.v2.sevice.IAdvancedPlugin";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface, called in the same
            // process, finds it through queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.heytap.accessory.discovery.plugin.v2.sevice.IAdvancedPlugin
         * interface,
         * generating a proxy if needed.
         */
        public static IAdvancedPlugin asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from this process yields the Stub itself and no parceling happens; a remote
            // binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAdvancedPlugin))) {
                return ((IAdvancedPlugin) iin);
            }
            return new IAdvancedPlugin.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user-defined codes carry the token the Proxy writes. System codes like
            // INTERFACE_TRANSACTION do not, so they skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startScan: {
                    this.startScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopScan: {
                    this.stopScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_matchScanResult: {
                    android.bluetooth.le.ScanResult _arg0;
                    // When the proxy wrote flag 0, the implementation receives a null ScanResult.
                    _arg0 = ParcelHelper.readParcelable(data, android.bluetooth.le.ScanResult.CREATOR);
                    boolean _result = this.matchScanResult(_arg0);
                    reply.writeNoException();
                    // The boolean travels as int 1 or 0, and the proxy reads any non-zero value as
                    // true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_applyConfig: {
                    Bundle _arg0;
                    // A null config Bundle arrives as null, in the same way as the ScanResult.
                    _arg0 = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    boolean _result = this.applyConfig(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getScanFilters: {
                    List<android.bluetooth.le.ScanFilter> _result = this.getScanFilters();
                    reply.writeNoException();
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE. The layout (count or -1,
                    // then a presence int before each element) is what createTypedArrayList in the
                    // Proxy reads back.
                    ParcelHelper.writeParcelableList(reply, _result, 1);
                    return true;
                }
                case TRANSACTION_resetScan: {
                    this.resetScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseScan: {
                    this.pauseScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeScan: {
                    this.resumeScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_release: {
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    IAdvancedCallback _arg0;
                    // A null binder becomes a null callback. A binder from this process becomes
                    // the local stub, and any other becomes an IAdvancedCallback proxy.
                    _arg0 = IAdvancedCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getStatus: {
                    // The status int is passed through unchanged, and its meaning is left to the
                    // implementation.
                    int _result = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    int _result = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes this interface does not define fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy class at remote side of IPC communication
         */
        private static class Proxy implements IAdvancedPlugin {
            /**
             * The binder of the remote Stub; every call is sent through it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Start the scan for device
             */
            @Override
            public void startScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous. readException then rethrows any exception
                    // the stub wrote instead of writeNoException.
                    remote.transact(Stub.TRANSACTION_startScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Stop the scan for device
             */
            @Override
            public void stopScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_stopScan, _data, _reply, 0);
                    // As with every proxy call, the reply must be read before recycle, which the
                    // finally does afterwards even on failure.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Check if the filters match with the scanResult
             */
            @Override
            public boolean matchScanResult(final android.bluetooth.le.ScanResult scanResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument is written with flags 0, not the return-value flag the stub
                    // uses for replies. A null scanResult goes over as a 0 presence flag.
                    ParcelHelper.writeParcelable(_data, scanResult, 0);
                    remote.transact(Stub.TRANSACTION_matchScanResult, _data, _reply, 0);
                    _reply.readException();
                    // The stub wrote 1 or 0, so any non-zero int is true.
                    boolean _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Apply configuration for plugin
             */
            @Override
            public boolean applyConfig(final Bundle config) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null config is sent as a 0 flag and reaches the implementation as null.
                    ParcelHelper.writeParcelable(_data, config, 0);
                    remote.transact(Stub.TRANSACTION_applyConfig, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Get the scan filters for this plugin
             */
            @Override
            public java.util.List<android.bluetooth.le.ScanFilter> getScanFilters() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                java.util.List<android.bluetooth.le.ScanFilter> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getScanFilters, _data, _reply, 0);
                    _reply.readException();
                    // createTypedArrayList reads the count and the per-element presence ints that
                    // writeParcelableList wrote, returning null for a -1 count.
                    _result = _reply.createTypedArrayList(android.bluetooth.le.ScanFilter.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // The list is read before the parcels are recycled, so it stays valid after
                // finally.
                return _result;
            }

            /**
             * Reset scan
             */
            @Override
            public void resetScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Carries no arguments and no result; only an exception from the stub comes
                    // back.
                    remote.transact(Stub.TRANSACTION_resetScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Pause Scan
             */
            @Override
            public void pauseScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_pauseScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Resume Scan
             */
            @Override
            public void resumeScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_resumeScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Release the plugin
             */
            @Override
            public void release() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent synchronously like every other call, so it returns only once the stub's
                    // release has finished or thrown.
                    remote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Register callback for plugin
             */
            @Override
            public void registerCallback(final IAdvancedCallback listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the listener's binder, or a null binder when listener is null, which
                    // the stub maps back to null.
                    _data.writeStrongInterface(listener);
                    remote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Get plugin's status
             */
            @Override
            public int getStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
                    _reply.readException();
                    // The int is read before recycling, and after an exception nothing is assigned
                    // because readException throws first.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the version int the same way getStatus reads the status, under the last
             * transaction code.
             */
            @Override
            public int getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Start the scan for device
         */
        static final int TRANSACTION_startScan = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Stop the scan for device
         */
        static final int TRANSACTION_stopScan = (IBinder.FIRST_CALL_TRANSACTION + 1);
        /**
         * Check if the filters match with the scanResult
         */
        static final int TRANSACTION_matchScanResult = (IBinder.FIRST_CALL_TRANSACTION + 2);
        /**
         * Apply configuration for plugin
         */
        static final int TRANSACTION_applyConfig = (IBinder.FIRST_CALL_TRANSACTION + 3);
        /**
         * Get the scan filters for this plugin
         */
        static final int TRANSACTION_getScanFilters = (IBinder.FIRST_CALL_TRANSACTION + 4);
        /**
         * Reset scan
         */
        static final int TRANSACTION_resetScan = (IBinder.FIRST_CALL_TRANSACTION + 5);
        /**
         * Pause Scan
         */
        static final int TRANSACTION_pauseScan = (IBinder.FIRST_CALL_TRANSACTION + 6);
        /**
         * Resume Scan
         */
        static final int TRANSACTION_resumeScan = (IBinder.FIRST_CALL_TRANSACTION + 7);
        /**
         * Release the plugin
         */
        static final int TRANSACTION_release = (IBinder.FIRST_CALL_TRANSACTION + 8);
        /**
         * Register callback for plugin
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 9);
        /**
         * Get plugin's status
         */
        static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 10);
        /**
         * Codes are positional: each is FIRST_CALL_TRANSACTION plus its index. A peer built with a
         * different numbering would dispatch calls to the wrong method, whereas adding a call
         * after this one leaves existing codes unchanged.
         */
        static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 11);
    }

    /**
     * Start the scan for device
     */
    void startScan() throws RemoteException;

    /**
     * Stop the scan for device
     */
    void stopScan() throws RemoteException;

    /**
     * Check if the filters match with the scanResult
     */
    boolean matchScanResult(android.bluetooth.le.ScanResult scanResult) throws RemoteException;

    /**
     * Apply configuration for plugin
     */
    boolean applyConfig(Bundle config) throws RemoteException;

    /**
     * Get the scan filters for this plugin
     */
    java.util.List<android.bluetooth.le.ScanFilter> getScanFilters() throws RemoteException;

    /**
     * Reset scan
     */
    void resetScan() throws RemoteException;

    /**
     * Pause Scan
     */
    void pauseScan() throws RemoteException;

    /**
     * Resume Scan
     */
    void resumeScan() throws RemoteException;

    /**
     * Release the plugin
     */
    void release() throws RemoteException;

    /**
     * Register callback for plugin
     */
    void registerCallback(IAdvancedCallback listener) throws RemoteException;

    /**
     * Get plugin's status
     */
    int getStatus() throws RemoteException;

    /**
     * Returns the implementation's version number, which the stub sends as a plain int.
     */
    int getVersion() throws RemoteException;

    /**
     * Answers every call without side effects: void calls do nothing, booleans are false, the
     * filter list is null and ints are 0.
     */
    class Default implements IAdvancedPlugin {
        @Override
        public void startScan() throws RemoteException {
        }

        @Override
        public void stopScan() throws RemoteException {
        }

        @Override
        public boolean matchScanResult(ScanResult scanResult) throws RemoteException {
            return false;
        }

        @Override
        public boolean applyConfig(Bundle config) throws RemoteException {
            return false;
        }

        @Override
        public List<ScanFilter> getScanFilters() throws RemoteException {
            // A null list is also what a Proxy returns when the stub wrote a -1 count, so callers
            // of getScanFilters see null either way.
            return null;
        }

        @Override
        public void resetScan() throws RemoteException {
        }

        @Override
        public void pauseScan() throws RemoteException {
        }

        @Override
        public void resumeScan() throws RemoteException {
        }

        @Override
        public void release() throws RemoteException {
        }

        @Override
        public void registerCallback(IAdvancedCallback listener) throws RemoteException {
        }

        @Override
        public int getStatus() throws RemoteException {
            return 0;
        }

        @Override
        public int getVersion() throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            // Default is not backed by a binder, so asBinder returns null and it cannot be passed
            // across processes.
            return null;
        }
    }
}
