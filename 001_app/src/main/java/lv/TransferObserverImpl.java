package lv;

import com.oplus.pantaconnect.transport.file.model.SetupRequest;

import java.util.function.Consumer;

import datatrans.logging.DatatransLog;

/** Reports the end of each received file transfer to the listener given at creation. */
public class TransferObserverImpl implements TransferObserver {
    private final Consumer<SetupRequest> endListener;

    public TransferObserverImpl(Consumer<SetupRequest> endListener) {
        this.endListener = endListener;
    }

    public void onTransferEnded(SetupRequest request) {
        DatatransLog.debugWithTag("TransferObserver", "transfer ended, transactionId:" + request.transactionId);
        if (endListener != null) {
            endListener.accept(request);
        }
    }
}
