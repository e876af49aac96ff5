/*
 * Runs one of four deferred actions, chosen by kind, and returns the result as the Supplier value.
 * Kind 0 closes a pair connection and kind 1 reports a found Bluetooth device; each of these is
 * mapped to a sealed result. Kind 2 and all other kinds start a connection request or a payload
 * send and wait for it with join, so get() blocks the calling thread until that work completes.
 * owner and argument are cast according to kind, so they must match the types the chosen branch
 * expects.
 */
package app.beacon;

import android.bluetooth.BluetoothDevice;

import com.heytap.accessory.findmy.processor.FindmyCallMethodProcessor;
import com.heytap.accessory.findmy.processor.InternalDiscoveryExtKt;
import com.heytap.accessory.findmy.processor.RequestScope;
import com.heytap.accessory.findmy.result.ResultCode;
import com.heytap.accessory.findmy.result.SealedResult;
import com.oplus.pantaconnect.sdk.connection.ConnectionOptions;
import com.oplus.pantaconnect.sdk.impl.AgentImpl;
import com.oplus.pantaconnect.sdk.impl.ConnectionClientsImplKtKt;
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection;
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpSendPayload;

import java.util.function.Supplier;

import app.di5.ServiceHolder;
import findmy.FindMyController;
import findmy2.FindUtils;
import app.lang.Result2;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import logging.Logger2;
import app.request.ConnectType2;
import app.result.SealedResult2;
import beacon.pair.BeaconPairManager;

public final class MultiDispatchTask implements Supplier {
    /**
     * 0 closes a connection, 1 reports a device, 2 requests a connection and any other value sends
     * a payload; kind 5, for example, takes the payload branch.
     */
    public final int kind;
    public final Object owner;
    public final Object argument;

    public MultiDispatchTask(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int kind = this.kind;
        Object argument = this.argument;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                {
                    String name = (String) owner;
                    ConnectType2 connectType2 = (ConnectType2) argument;
                    BeaconPairManager.INSTANCE.getClass();
                    // Any return value of closeConnection is not read, so this branch always
                    // reports SUCCESS with no error fields unless the call throws.
                    BeaconPairManager.closeConnection(name, connectType2);
                    return new SealedResult2(com.oplus.pantaconnect.sdk.ResultCode.SUCCESS, null, null, null);
                }
            case 1:
                {
                    FindmyCallMethodProcessor processor = (FindmyCallMethodProcessor) owner;
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) argument;
                    ServiceHolder serviceHolder = processor.getBleConnectableNotifier();
                    Object outcome;
                    // A null device is rejected as a failure outcome. A missing delegate is not
                    // treated as an error: the report is skipped and the outcome is still success.
                    if (bluetoothDevice != null) {
                        FindMyController delegate = ((FindUtils) serviceHolder.getService().getValue()).getDelegate();
                        Logger2.debug("PTC.FINDMY.FindUtils", "findingDeviceToReport: delegate: " + delegate);
                        if (delegate != null) {
                            delegate.findingDeviceToReport(bluetoothDevice);
                        }
                        outcome = Unit.INSTANCE;
                    } else {
                        serviceHolder.getClass();
                        outcome = ResultKt.createFailure(new IllegalArgumentException("BluetoothDevice is null"));
                    }
                    RequestScope requestScope = RequestScope.DISCOVERY;
                    SealedResult result;
                    // Maps the outcome to SUCCESS, to ERROR with the discovery scope's error code
                    // and the exception's message (for a null device, "BluetoothDevice is null"),
                    // or to UNKNOWN when the failure carries no throwable.
                    if (!(outcome instanceof Result.Failure)) {
                        result = new SealedResult(ResultCode.SUCCESS, null, null, null);
                    } else {
                        Throwable error = Result2.exceptionOrNull(outcome);
                        result = error != null
                                ? new SealedResult(ResultCode.ERROR, null, InternalDiscoveryExtKt.getErrorCode(requestScope),
                                error.getMessage())
                                : new SealedResult(ResultCode.UNKNOWN, null, null, null);
                    }
                    processor.getLogger().info("onFindingResultFound Out");
                    return result;
                }
            case 2:
                // join waits for the connection request to complete and returns what it completed
                // with, so the calling thread must be one that may block.
                return ConnectionClientsImplKtKt.createConnectionClients().requestConnection((AgentImpl) owner, (ConnectionOptions) argument).join();
            default:
                // Like kind 2, this waits on the send's completion and returns its value as is,
                // without mapping it to a sealed result.
                return ((CompatScpRemoteConnection) owner).sendPayload((CompatScpSendPayload) argument).join();
        }
    }
}
