/*
 * When get() runs, asks the owner's controller to stop one client's advertising, maps the outcome
 * to a SealedResult2 and logs the exit.
 */
package app.beacon;

import java.io.Serializable;
import java.util.function.Supplier;

import app.lang.Result2;
import app.request.BeaconClient;
import app.request.LinkMode;
import app.request.StopAdvOptions;
import app.result.ResultCode2;
import app.result.ResultStatus;
import app.result.SealedResult2;

/**
 * Stops advertising for one client on the BR/EDR taldenia link, always under the fixed service name
 * "beacon_link".
 */
public final class StopAdvertisingTask implements Supplier {
    public final AdvertiseInfo owner;
    public final BeaconClient request;

    public StopAdvertisingTask(AdvertiseInfo advertiseInfo, BeaconClient beaconClient) {
        LinkMode linkMode = LinkMode.UNKNOWN;
        this.owner = advertiseInfo;
        this.request = beaconClient;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        LinkMode linkMode = LinkMode.BR_EDR_TALDENIA_CONTRACT;
        AdvertiseInfo advertiseInfo = this.owner;
        // Only the client differs between instances; the link mode and service name are the same
        // for every call.
        Serializable outcome = advertiseInfo.getController().stopAdvertising(new StopAdvOptions(this.request, linkMode, "beacon_link"));
        BeaconRequestScope[] scopes = BeaconRequestScope.values();
        SealedResult2 result;
        // A non-failure outcome gives SUCCESS; a failure gives ERROR with the throwable's message
        // when a throwable is present, and UNKNOWN otherwise.
        if (!(outcome instanceof Result2.Failure)) {
            result = new SealedResult2(ResultStatus.SUCCESS, null, null, 12);
        } else {
            Throwable error = Result2.exceptionOrNull(outcome);
            result = error != null ? new SealedResult2(ResultStatus.ERROR, ResultCode2.ERROR_CODE_FOR_DISCOVERY, error.getMessage(), 2)
                    : new SealedResult2(ResultStatus.UNKNOWN, null, null, 14);
        }
        advertiseInfo.logger.log("stopAdvertising Out.");
        return result;
    }
}
