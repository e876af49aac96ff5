package app.connection.event;

import android.os.RemoteException;

import com.heytap.accessory.api.IServiceConnectionIndicationCallback;
import com.oplus.peldato.datatrans.service.connection.FrameworkConnection;

import app.codec.CommonUtils;
import app.peer.PeerAgentInternal;
import datatrans.logging.DatatransLog;

public final class ConnectionRequestListener implements FrameworkConnection.ConnectionLogger {
    public final IServiceConnectionIndicationCallback callback;

    public ConnectionRequestListener(IServiceConnectionIndicationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onConnectionRequested(long id, PeerAgentInternal peerAgent) {
        IServiceConnectionIndicationCallback callback = this.callback;
        boolean requested;
        try {
            DatatransLog.debugWithTag("FrameworkManagerServiceNative", "onServiceConnectionRequested to sdk");
            callback.onServiceConnectionRequested(CommonUtils.toSdkPeerAgent(peerAgent));
            requested = true;
        } catch (RemoteException e) {
            DatatransLog.errorWithTag("FrameworkManagerServiceNative", e);
            requested = false;
        }
        return requested;
    }
}
