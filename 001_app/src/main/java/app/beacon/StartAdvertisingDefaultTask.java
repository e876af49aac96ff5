/*
 * When get() runs, starts beacon advertising through the owner's controller with a fixed link and
 * radio profile, maps the controller's outcome to a SealedResult2 and logs the exit. From the
 * caller it takes only the client, name, payload and the flags of its settings.
 */
package app.beacon;

import java.io.Serializable;
import java.util.function.Supplier;

import app.blr.EirBluetoothController;
import app.lang.Result2;
import app.params.AdvertiseSettings;
import app.request.BeaconClient;
import app.request.BeaconPacket;
import app.request.IntervalLevel;
import app.request.LinkMode;
import app.request.TxPowerLevel;
import app.result.ResultCode2;
import app.result.ResultStatus;
import app.result.SealedResult2;

/**
 * The same as StartAdvertisingTask but with fixed values: the BR/EDR taldenia link, medium power,
 * medium interval and a timeout of 0.
 */
public final class StartAdvertisingDefaultTask implements Supplier {
    public final AdvertiseInfo owner;
    public final BeaconClient request;
    public final String name;
    public final byte[] payload;
    public final AdvertiseSettings settings;

    public StartAdvertisingDefaultTask(AdvertiseInfo advertiseInfo, BeaconClient beaconClient, String name, byte[] payload, AdvertiseSettings advertiseSettings) {
        this.owner = advertiseInfo;
        this.request = beaconClient;
        this.name = name;
        this.payload = payload;
        this.settings = advertiseSettings;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        AdvertiseInfo advertiseInfo = this.owner;
        EirBluetoothController controller = advertiseInfo.getController();
        LinkMode linkMode = LinkMode.BR_EDR_TALDENIA_CONTRACT;
        // Only the flags come from the caller's settings; a null settings object makes get() throw
        // NullPointerException here, before anything is sent.
        int flags = this.settings.getFlags();
        TxPowerLevel txPowerLevel = TxPowerLevel.TX_POWER_MEDIUM;
        IntervalLevel intervalLevel = IntervalLevel.INTERVAL_MEDIUM;
        String name = this.name;
        byte[] payload = this.payload;
        BeaconClient beaconClient = this.request;
        // startAdvertising reports failure as a Result2.Failure value, and any other returned
        // value counts as success.
        Serializable outcome = controller.startAdvertising(new BeaconPacket(beaconClient, name, payload, linkMode, 0L, txPowerLevel, intervalLevel, flags));
        BeaconRequestScope[] scopes = BeaconRequestScope.values();
        SealedResult2 result;
        // Success maps to SUCCESS; a failure carrying a throwable maps to ERROR with the discovery
        // error code and that throwable's message, and a failure without one maps to UNKNOWN.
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
        // The exit is logged on every path, after the result has been built.
        advertiseInfo.logger.log("startAdvertising Out.");
        return result;
    }
}
