/*
 * When get() runs, starts beacon discovery through the owner's controller, passing it a
 * LoggingResultCallback built from the stored bundle, client, contract kind, owner and label. The
 * start outcome is then mapped to a SealedResult2 and the exit is logged.
 */
package app.beacon;

import android.os.Bundle;

import java.io.Serializable;
import java.util.function.Supplier;

import app.blr.EirBluetoothController;
import app.lang.Result2;
import app.request.BeaconClient;
import app.request.ContractKind;
import app.result.ResultCode2;
import app.result.ResultStatus;
import app.result.SealedResult2;

public final class StartDiscoveryTask implements Supplier {
    public final AdvertiseInfo owner;
    public final Bundle bundle;
    public final BeaconClient scanRequest;
    public final String label;
    public final ContractKind filter;

    /**
     * The constructor takes its parameters as bundle, client, contract kind, owner, label, which
     * differs from the field order; the callback built in get() receives them in this same
     * parameter order.
     */
    public StartDiscoveryTask(Bundle bundle, BeaconClient beaconClient, ContractKind contractKind, AdvertiseInfo advertiseInfo, String label) {
        this.owner = advertiseInfo;
        this.bundle = bundle;
        this.scanRequest = beaconClient;
        this.label = label;
        this.filter = contractKind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        AdvertiseInfo advertiseInfo = this.owner;
        EirBluetoothController controller = advertiseInfo.getController();
        ContractKind contractKind = this.filter;
        String label = this.label;
        Bundle bundle = this.bundle;
        BeaconClient beaconClient = this.scanRequest;
        Serializable outcome = controller.startDiscovery(new LoggingResultCallback(bundle, beaconClient, contractKind, advertiseInfo, label));
        BeaconRequestScope[] scopes = BeaconRequestScope.values();
        SealedResult2 result;
        // Uses the same SUCCESS, ERROR and UNKNOWN mapping as the advertising tasks, with the
        // discovery error code on ERROR; the result reflects only the start call, not anything the
        // callback receives later.
        if (!(outcome instanceof Result2.Failure)) {
            ResultStatus status = ResultStatus.SUCCESS;
            result = new SealedResult2(status, null, null, 12);
        } else {
            Throwable error = Result2.exceptionOrNull(outcome);
            if (error != null) {
                ResultStatus status = ResultStatus.ERROR;
                ResultCode2 code = ResultCode2.ERROR_CODE_FOR_DISCOVERY;
                String message = error.getMessage();
                result = new SealedResult2(status, code, message, 2);
            } else {
                ResultStatus status = ResultStatus.UNKNOWN;
                result = new SealedResult2(status, null, null, 14);
            }
        }
        advertiseInfo.logger.log("startDiscovery Out.");
        return result;
    }
}
