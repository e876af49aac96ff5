/*
 * Sends an Epona request across processes when a binder is registered for its component. The call
 * is made synchronously or asynchronously, as the chain asks. The response, or a default error
 * response on RemoteException, goes to the chain's callback. Without such a binder the request
 * passes to the next interceptor.
 */
package com.oplus.epona.interceptor;

import android.os.RemoteException;

import com.oplus.epona.BinderRegistry;
import com.oplus.epona.Call;
import com.oplus.epona.IRemoteTransfer;
import com.oplus.epona.ITransferCallback;
import com.oplus.epona.Interceptor;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import logging.Logger;

public class IPCInterceptor implements Interceptor {

    @Override
    public void intercept(Interceptor.Chain chain) {
        final Request request = chain.request();
        // The binder registered under the request's component name is wrapped as an
        // IRemoteTransfer proxy.
        IRemoteTransfer transfer = IRemoteTransfer.Stub.asInterface(BinderRegistry.getInstance().getBinder(request.getComponentName()));
        if (transfer != null) {
            final Call.Callback callback = chain.getCallback();
            try {
                if (chain.isAsync()) {
                    transfer.asyncCall(request, new ITransferCallback.Stub() {

                        @Override
                        public void onReceive(Response response) throws RemoteException {
                            callback.onReceive(response);
                        }
                    });
                } else {
                    Response response = transfer.call(request);
                    callback.onReceive(response);
                }
            } catch (RemoteException e) {
                Logger.error("Prinodor->IPCInterceptor",
                        "fail to call %s#%s and exception is %s", request.getComponentName(),
                        request.getActionName(), e.toString());
                // A failed remote call still completes the callback, so the caller gets an error
                // response rather than nothing.
                callback.onReceive(Response.defaultErrorResponse());
            }
            // Handled here, so the chain must not also proceed.
            return;
        }

        // No remote transfer for this component: hand the request on
        chain.proceed();
    }
}
