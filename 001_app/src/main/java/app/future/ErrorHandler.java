package app.future;

import com.oplus.pantaconnect.sdk.impl.RemoteConnectionImpl;

import interconnect.nfc.datasync.KscNegotiationContract;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Maps a throwable to a result chosen by kind. For kinds 0 and 1 the error is logged and reported
 * as FALSE instead of being rethrown.
 */
public final class ErrorHandler implements Function {
    public ErrorHandler(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }    
    
    @Override
    public final Object apply(Object obj) {

        // obj must be a Throwable. In kinds 0 and 1 a null obj throws NullPointerException at
        // getMessage().
        switch (this.kind) {

            case 0:
            {
                ScreenCastConflictProcessor screenCastConflictProcessor = (ScreenCastConflictProcessor) this.owner;
                Throwable inThis = ((Throwable) obj);
                    screenCastConflictProcessor.logger.error("getP2pConnectStatus error: " + inThis.getMessage(), null);
                    return Boolean.FALSE;
                }            

            case 1:
            {
                KscNegotiationContract kscNegotiationContract = (KscNegotiationContract) this.owner;
                Throwable inThis = ((Throwable) obj);
                    kscNegotiationContract.logger.error("getAvailableAccessory error: " + inThis.getMessage(), null);
                    return Boolean.FALSE;
                }
            case 2:
                return RemoteConnectionImpl.h((CompletableFuture) this.owner, (Throwable) obj);

            // Any kind other than 0, 1 or 2 lands here, and owner must then be a
            // RemoteConnectionImpl.
            default:
                    return RemoteConnectionImpl.e((RemoteConnectionImpl) this.owner, (Throwable) obj);
        }
        
    }
    public final int kind;
    public final Object owner;
}
