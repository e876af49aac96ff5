package app.beacon;

import com.oplus.pantaconnect.sdk.Agent;
import com.oplus.pantaconnect.sdk.connection.Payload;
import com.oplus.pantaconnect.sdk.impl.RemoteConnectionImpl;
import com.oplus.pantaconnect.sdk.internal.connection.DeviceConnectOptions;
import com.oplus.pantaconnect.sdk.internal.connection.DeviceConnections;

import java.io.Serializable;
import java.util.function.Supplier;

import app.request.StopDiscOptions;
import app.result.ResultCode2;
import app.result.ResultStatus;
import app.result.SealedResult2;
import p00.h_2;

/**
 * Dispatches on kind. The types of owner and argument must match the chosen kind, or the casts in
 * get() throw ClassCastException.
 */
public final class StopDiscoveryTask implements Supplier {
    public final int kind;
    public final Object owner;
    public final Object argument;

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                BeaconCallMethodProcessor beaconCallMethodProcessor = (BeaconCallMethodProcessor) this.owner;
                StopDiscOptions stopDiscOptions = (StopDiscOptions) this.argument;

                // Same result mapping as start discovery: an h_2.a_2 instance means failure, and
                // anything else is SUCCESS.
                Serializable runCatching = beaconCallMethodProcessor.getClient().stopDiscovery(stopDiscOptions);
                SealedResult2 basicResult;
                if (!(runCatching instanceof h_2.a_2)) {
                    basicResult = new SealedResult2(ResultStatus.SUCCESS, null, null, 12);
                } else {
                    Throwable error = h_2.a(runCatching);
                    // ERROR carries the throwable's message. A failure with no throwable is
                    // reported as UNKNOWN rather than ERROR.
                    basicResult = error != null
                            ? new SealedResult2(ResultStatus.ERROR, ResultCode2.ERROR_CODE_FOR_DISCOVERY, error.getMessage(), 2)
                            : new SealedResult2(ResultStatus.UNKNOWN, null, null, 14);
                }
                // Logged whatever the outcome.
                beaconCallMethodProcessor.logger.debug("stopDiscovery Out.");
                return basicResult;
            case 1:
                RemoteConnectionImpl remoteConnectionImpl = (RemoteConnectionImpl) this.owner;
                return RemoteConnectionImpl.c(remoteConnectionImpl, (Payload) this.argument);
            // Every kind other than 0 and 1 lands here, so an unexpected kind gives a
            // ClassCastException rather than a no-op.
            default:
                Agent agent = (Agent) this.owner;
                DeviceConnectOptions deviceConnectOptions = (DeviceConnectOptions) this.argument;
                return DeviceConnections.b(agent, deviceConnectOptions);
        }
    }

    /**
     * kind is not checked here; any value outside 0 and 1 selects the DeviceConnections branch.
     */
    public StopDiscoveryTask(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }
}
