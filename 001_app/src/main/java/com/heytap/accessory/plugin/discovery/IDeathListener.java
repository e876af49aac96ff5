/*
 * Declares a Binder interface whose only method is asBinder, laid out in the usual AIDL form: Stub
 * is the local side, Proxy wraps a remote IBinder, and Default is a fallback that returns no
 * binder.
 */
package com.heytap.accessory.plugin.discovery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeathListener extends IInterface{
     abstract class Stub extends Binder implements  IDeathListener{
        public Stub(){
            attachInterface(this, DESCRIPTOR);
        }
        public static  IDeathListener asInterface(IBinder obj){
             if(obj == null){
                return null;
             }
            // queryLocalInterface returns the attached object only when the binder lives in this
            // process, so same-process callers get the Stub itself and others get a Proxy.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
             if(iInterface != null && iInterface instanceof IDeathListener){
                 return (IDeathListener) iInterface;
             }
            Proxy proxy = new Proxy();
            proxy.remote = obj;
            return proxy;
        }
        public static class Proxy implements IDeathListener{
            public IBinder remote;
            public static IDeathListener sDefaultImpl;

            @Override
            public IBinder asBinder() {
                return remote;
            }

             public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the descriptor query is answered here; every other code falls through to
            // Binder's default handling.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static IDeathListener getDefaultImpl() {
            return Proxy.sDefaultImpl;

        }

        /**
         * The fallback can be set only once: a later call after a non-null impl throws, while
         * passing null returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(IDeathListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    static final String DESCRIPTOR = "com.heytap.accessory.plugin.discovery.IDeathListener";

    class Default implements IDeathListener{
        @Override
        public IBinder asBinder() {
            return null;
        }

    }
}
