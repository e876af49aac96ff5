/*
 * Captures the arguments of a remote connect request; when get() is called it launches the connect
 * work as a coroutine on the owner's scheduler and returns at once.
 */
package app.beacon;

import android.os.IBinder;

import com.heytap.accessory.beacon.ISdkIpcCallback;

import java.util.function.Supplier;

import app.coroutine.CoroutineBuilders;
import beacon.pair.PairConfig;
import app.params.RemoteSession;
import app.params.SessionOptions;
import app.request.ConnectType2;
import app.result.ResultStatus;
import app.result.SealedResult2;
import app.runtime.CoroutineScope;

public final class RemoteConnectTask implements Supplier {
    /**
     * The owner supplies the scheduler, and the owner and every other field are passed unchanged
     * into the launched block.
     */
    public final AdvertiseInfo owner;
    public final String deviceName;
    public final ConnectType2 device;
    public final byte[] payload;
    public final PairConfig connection;
    public final RemoteSession session;
    public final IBinder binder;
    public final ISdkIpcCallback callback;
    public final SessionOptions options;
    public final String tag;

    public RemoteConnectTask(AdvertiseInfo advertiseInfo, String deviceName, ConnectType2 connectType2, byte[] payload, PairConfig pairConfig, RemoteSession remoteSession, IBinder iBinder, ISdkIpcCallback iSdkIpcCallback, SessionOptions sessionOptions, String tag) {
        this.owner = advertiseInfo;
        this.deviceName = deviceName;
        this.device = connectType2;
        this.payload = payload;
        this.connection = pairConfig;
        this.session = remoteSession;
        this.binder = iBinder;
        this.callback = iSdkIpcCallback;
        this.options = sessionOptions;
        this.tag = tag;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        AdvertiseInfo advertiseInfo = this.owner;
        // The scheduler is read from the owner each time get() runs, not captured by the
        // constructor.
        CoroutineScope scheduler = advertiseInfo.scheduler;
        SessionOptions sessionOptions = this.options;
        String tag = this.tag;
        String deviceName = this.deviceName;
        ConnectType2 connectType2 = this.device;
        byte[] payload = this.payload;
        PairConfig pairConfig = this.connection;
        RemoteSession remoteSession = this.session;
        IBinder iBinder = this.binder;
        ISdkIpcCallback iSdkIpcCallback = this.callback;
        // the pairing itself runs asynchronously; the caller only gets an immediate success
        CoroutineBuilders.launch(scheduler, null, null, new RemoteConnectBlock(deviceName, connectType2, payload, pairConfig, remoteSession, iBinder, advertiseInfo, iSdkIpcCallback, sessionOptions, tag, null), 3);
        // The SUCCESS result is built as soon as launch returns, so it only confirms that the
        // block was started; a failure inside the block cannot change this return value.
        ResultStatus resultStatus = ResultStatus.SUCCESS;
        return new SealedResult2(resultStatus, null, null, 14);
    }
}
