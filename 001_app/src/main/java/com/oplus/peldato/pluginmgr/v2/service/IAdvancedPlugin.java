/*
 * Binder IPC contract for a plugin: load and unload, decide whether a BLE scan result or a bundle
 * should be parsed, supply BLE scan filters, start and stop Wi-Fi and LAN scans, register an
 * IAdvancedCallback, and report a pid and SDK version. Implementations extend Stub, whose
 * onTransact checks the interface token, reads arguments in the same order Proxy wrote them and
 * writes results back. Proxy does the reverse for callers in other processes, blocking on every
 * transact. A process-wide default implementation, set at most once, answers when the remote
 * reports a call code as unhandled.
 */
package com.oplus.peldato.pluginmgr.v2.service;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAdvancedPlugin extends IInterface {

    /**
     * Default implementation for IAdvancedPlugin.
     */
    class Default implements IAdvancedPlugin {
        /**
         * No-op fallback: the void calls do nothing, both filter checks answer false,
         * getBleScanFilters gives null, getPid and getSdkVersion give 0, and asBinder is null, so
         * it has no Binder of its own.
         */
        @Override
        public final android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public final void onLoad() throws RemoteException {

        }

        @Override
        public final void onUnload() throws RemoteException {

        }

        @Override
        public final boolean shouldParseProtocol(ScanResult result) throws RemoteException {
            return false;
        }

        @Override
        public final boolean shouldParseProtocolByBundle(Bundle bundle) throws RemoteException {
            return false;
        }

        /**
         * Returns null rather than an empty list, so code that reaches this fallback through a
         * Proxy must cope with a null filter list.
         */
        @Override
        public final List<ScanFilter> getBleScanFilters() throws RemoteException {
            return null;
        }

        @Override
        public final void startWifiScan() throws RemoteException {
        }

        @Override
        public final void stopWifiScan() throws RemoteException {
        }

        @Override
        public final void startLanScan() throws RemoteException {
        }

        @Override
        public final void stopLanScan() throws RemoteException {
        }

        @Override
        public final void registerPluginCallback(IAdvancedCallback callback) throws RemoteException {
        }

        /**
         * If a Default is installed through Stub.setDefaultImpl, these zeros are what a Proxy
         * returns for getPid and getSdkVersion whenever the remote leaves the call unhandled.
         */
        @Override
        public final int getPid() throws RemoteException {
            return 0;
        }

        @Override
        public final int getSdkVersion() throws RemoteException {
            return 0;
        }
    }

    /**
     * load plugin
     *
     * @throws RemoteException exp
     */
    void onLoad() throws RemoteException;

    /**
     * Takes no arguments and returns nothing across the Binder; only the exception status comes
     * back.
     */
    void onUnload() throws RemoteException;

    /**
     * The ScanResult may be null: Proxy then sends a 0 marker and the Stub passes null to the
     * implementation.
     */
    boolean shouldParseProtocol(ScanResult scanResult) throws RemoteException;

    /**
     * filter by scan bundle
     *
     * @param bundle scan bundle
     * @return wanted
     * @throws RemoteException remote problem
     */
    boolean shouldParseProtocolByBundle(Bundle bundle) throws RemoteException;

    /**
     * get bluetooth scan filter
     *
     * @return filter list
     * @throws RemoteException remote problem
     */
    List<ScanFilter> getBleScanFilters() throws RemoteException;

    /**
     * start wifi scan
     *
     * @throws RemoteException remote problem
     */
    void startWifiScan() throws RemoteException;

    /**
     * stop wifi scan
     *
     * @throws RemoteException remote problem
     */
    void stopWifiScan() throws RemoteException;

    /**
     * start lan scan
     *
     * @throws RemoteException remote problem
     */
    void startLanScan() throws RemoteException;

    /**
     * stop lan scan
     *
     * @throws RemoteException remote problem
     */
    void stopLanScan() throws RemoteException;

    /**
     * register callback
     *
     * @param callback plugin callback
     * @throws RemoteException remote problem
     */
    void registerPluginCallback(IAdvancedCallback callback) throws RemoteException;

    /**
     * get plugin pid
     *
     * @return pid
     * @throws RemoteException exp
     */
    int getPid() throws RemoteException;

    /**
     * get sdk version
     *
     * @return sdk version
     * @throws RemoteException exp
     */
    int getSdkVersion() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IAdvancedPlugin {
        /**
         * Proxy writes this token first into every request and enforceInterface checks it on
         * arrival, so both processes must agree on the exact string.
         */
        private static final String DESCRIPTOR = "com.oplus.peldato.pluginmgr.v2.service.IAdvancedPlugin";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it when caller and Stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.oplus.peldato.pluginmgr.v2.service.IAdvancedPlugin interface,
         * generating a proxy if needed.
         */
        public static IAdvancedPlugin asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface, not a Proxy wrapping nothing.
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a Stub in this process; calls then go straight to
            // the object with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAdvancedPlugin))) {
                return ((IAdvancedPlugin) iin);
            }
            // For a remote binder a new Proxy is built on each call, and mRemote must be set
            // before any method is used.
            IAdvancedPlugin.Stub.Proxy proxy = new IAdvancedPlugin.Stub.Proxy();
            proxy.mRemote = obj;
            return proxy;
        }

        /**
         * Returns the default implementation of this Binder interface if it was successfully
         * set, or null if not.
         */
        public static IAdvancedPlugin getDefaultImpl() {
            return IAdvancedPlugin.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Sets the default implementation of a Binder interface across all Proxy objects in application process.
         *
         * @param impl The default implementation.
         * @throws IllegalStateException
         */
        public static boolean setDefaultImpl(IAdvancedPlugin impl) {
            // Only one default per process: after a successful set, any later call throws, even
            // with null, while a first call with null leaves the slot empty and returns false.
            if (IAdvancedPlugin.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IAdvancedPlugin.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;

            switch (code) {
                // System query for the interface name, answered with the descriptor alone and no
                // token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onLoad: {
                    // Each call case starts with enforceInterface, which throws on a token other
                    // than DESCRIPTOR, so no plugin method runs for a mismatched caller.
                    data.enforceInterface(descriptor);
                    this.onLoad();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUnload: {
                    data.enforceInterface(descriptor);
                    this.onUnload();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_shouldParseProtocol: {
                    data.enforceInterface(descriptor);
                    ScanResult scanResult = null;
                    // Reads the presence marker Proxy wrote: 0 means the caller passed null,
                    // anything else means a ScanResult follows and its CREATOR rebuilds it; reads
                    // must follow the write order exactly or later fields are misread.
                    if ((0 != data.readInt())) {
                        scanResult = ScanResult.CREATOR.createFromParcel(data);
                    }
                    boolean result = this.shouldParseProtocol(scanResult);
                    // writeNoException must come before the result, because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_shouldParseProtocolByBundle: {
                    data.enforceInterface(descriptor);
                    Bundle bundle = null;
                    // Same presence-marker scheme as the ScanResult case; a 0 marker gives the
                    // implementation a null Bundle.
                    if ((0 != data.readInt())) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    boolean result = this.shouldParseProtocolByBundle(bundle);
                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getBleScanFilters: {
                    data.enforceInterface(descriptor);

                    List<ScanFilter> result = this.getBleScanFilters();
                    reply.writeNoException();
                    // writeTypedList writes the element count and then each filter; a null list is
                    // written as a null marker, which createTypedArrayList on the Proxy side turns
                    // back into null.
                    reply.writeTypedList(result);
                    return true;
                }
                // The four scan controls carry no arguments and no results; only the exception
                // status travels back to Proxy.
                case TRANSACTION_startWifiScan: {
                    data.enforceInterface(descriptor);
                    this.startWifiScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopWifiScan: {
                    data.enforceInterface(descriptor);
                    this.stopWifiScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startLanScan: {
                    data.enforceInterface(descriptor);
                    this.startLanScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopLanScan: {
                    data.enforceInterface(descriptor);
                    this.stopLanScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerPluginCallback: {
                    data.enforceInterface(descriptor);
                    // Wraps the incoming binder: if the callback lives in this process the local
                    // object comes back, otherwise a callback Proxy; a null binder gives a null
                    // callback.
                    IAdvancedCallback callback = IAdvancedCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerPluginCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPid: {
                    data.enforceInterface(descriptor);
                    // The int is whatever this side's implementation returns; Proxy reads it back
                    // with readInt once readException has passed.
                    int _result = this.getPid();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSdkVersion: {
                    data.enforceInterface(descriptor);
                    int _result = this.getSdkVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default: {
                    // Binder's own handling covers other system codes; an unknown code yields
                    // false, which the caller's transact reports as unhandled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IAdvancedPlugin {
            /**
             * Static, so every Proxy in the process shares the fallback set through
             * Stub.setDefaultImpl.
             */
            public static IAdvancedPlugin sDefaultImpl;
            /**
             * asInterface sets this right after construction; every method transacts on it, so a
             * Proxy built any other way must set it before use.
             */
            public android.os.IBinder mRemote;

            @Override
            public final android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void onLoad() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking, two-way call. A false status means the remote
                    // did not handle the code, and the call is then routed to the default
                    // implementation if one is set.
                    boolean status = mRemote.transact(TRANSACTION_onLoad, data, reply, 0);
                    if (!status && IAdvancedPlugin.Stub.getDefaultImpl() != null) {
                        IAdvancedPlugin.Stub.getDefaultImpl().onLoad();
                        return;
                    }
                    // Rethrows here any exception the Stub side wrote into the reply in place of
                    // writeNoException.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including the fallback
                    // return and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onUnload() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_onUnload, data, reply, 0);
                    if (!status && IAdvancedPlugin.Stub.getDefaultImpl() != null) {
                        IAdvancedPlugin.Stub.getDefaultImpl().onUnload();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean shouldParseProtocol(ScanResult scanResult) throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the ScanResult, or just 0 for null; this order must match
                    // the readInt-then-createFromParcel sequence in onTransact.
                    if (scanResult != null) {
                        data.writeInt(1);
                        scanResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(TRANSACTION_shouldParseProtocol, data, reply, 0);
                    if (!status && IAdvancedPlugin.Stub.getDefaultImpl() != null) {
                        // The fallback gets the original ScanResult object, not a copy rebuilt
                        // from the parcel.
                        return IAdvancedPlugin.Stub.getDefaultImpl().shouldParseProtocol(scanResult);
                    }
                    reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 the Stub writes.
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean shouldParseProtocolByBundle(Bundle bundle) throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        // Same marker-then-contents layout as shouldParseProtocol, read back by
                        // Bundle.CREATOR on the Stub side.
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(TRANSACTION_shouldParseProtocolByBundle, data, reply, 0);
                    if (!status && IAdvancedPlugin.Stub.getDefaultImpl() != null) {
                        return IAdvancedPlugin.Stub.getDefaultImpl().shouldParseProtocolByBundle(bundle);
                    }
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final List<ScanFilter> getBleScanFilters() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_getBleScanFilters, data, reply, 0);
                    // The fallback's list is returned as is; the Default fallback returns null
                    // here.
                    if (!status && IAdvancedPlugin.Stub.getDefaultImpl() != null) {
                        return IAdvancedPlugin.Stub.getDefaultImpl().getBleScanFilters();
                    }
                    reply.readException();
                    // Rebuilds each filter with ScanFilter.CREATOR; a null list written by the
                    // Stub comes back as null, not as an empty list.
                    return reply.createTypedArrayList(ScanFilter.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void startWifiScan() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Blocking call with no payload beyond the token; the stop, start and stop
                    // scan methods below follow the same pattern.
                    boolean status = mRemote.transact(TRANSACTION_startWifiScan, data, reply, 0);
                    if (!status && IAdvancedPlugin.Stub.getDefaultImpl() != null) {
                        IAdvancedPlugin.Stub.getDefaultImpl().startWifiScan();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void stopWifiScan() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_stopWifiScan, data, reply, 0);
                    if (!status && IAdvancedPlugin.Stub.getDefaultImpl() != null) {
                        IAdvancedPlugin.Stub.getDefaultImpl().stopWifiScan();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void startLanScan() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // LAN scan calls use their own codes but share the Wi-Fi scan methods' shape,
                    // so both sides must keep these codes in step.
                    boolean status = mRemote.transact(TRANSACTION_startLanScan, data, reply, 0);
                    if (!status && IAdvancedPlugin.Stub.getDefaultImpl() != null) {
                        IAdvancedPlugin.Stub.getDefaultImpl().startLanScan();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void stopLanScan() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_stopLanScan, data, reply, 0);
                    if (!status && IAdvancedPlugin.Stub.getDefaultImpl() != null) {
                        IAdvancedPlugin.Stub.getDefaultImpl().stopLanScan();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void registerPluginCallback(IAdvancedCallback callback) throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's Binder: a Stub sends itself, a Proxy sends its mRemote,
                    // and null sends a null binder that the Stub turns back into a null callback.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean status = mRemote.transact(TRANSACTION_registerPluginCallback, data, reply, 0);
                    if (!status && IAdvancedPlugin.Stub.getDefaultImpl() != null) {
                        // The fallback receives the original callback object, so no Binder
                        // wrapping happens on this path.
                        IAdvancedPlugin.Stub.getDefaultImpl().registerPluginCallback(callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getPid() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_getPid, data, reply, 0);
                    if (!status && IAdvancedPlugin.Stub.getDefaultImpl() != null) {
                        return IAdvancedPlugin.Stub.getDefaultImpl().getPid();
                    }
                    reply.readException();
                    // Read only after readException has confirmed the Stub wrote writeNoException
                    // ahead of the int.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getSdkVersion() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_getSdkVersion, data, reply, 0);
                    if (!status && IAdvancedPlugin.Stub.getDefaultImpl() != null) {
                        return IAdvancedPlugin.Stub.getDefaultImpl().getSdkVersion();
                    }
                    reply.readException();
                    // Same order as getPid: exception status first, then the int the Stub wrote.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Codes are positional from FIRST_CALL_TRANSACTION: onLoad takes FIRST_CALL_TRANSACTION
         * and getSdkVersion FIRST_CALL_TRANSACTION + 11. Both processes must share this numbering;
         * inserting or reordering a code shifts every later one, and a peer built with the other
         * numbering would run the wrong method.
         */
        static final int TRANSACTION_onLoad = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onUnload = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_shouldParseProtocol = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_shouldParseProtocolByBundle = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getBleScanFilters = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_startWifiScan = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_stopWifiScan = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_startLanScan = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_stopLanScan = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_registerPluginCallback = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getPid = (IBinder.FIRST_CALL_TRANSACTION + 10);
        /**
         * Last assigned code; a new call would take FIRST_CALL_TRANSACTION + 12 so that existing
         * codes stay unchanged.
         */
        static final int TRANSACTION_getSdkVersion = (IBinder.FIRST_CALL_TRANSACTION + 11);
    }
}
