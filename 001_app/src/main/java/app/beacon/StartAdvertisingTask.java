/*
 * When get() runs, starts beacon advertising through the owner's controller with the link mode,
 * timeout, power and interval chosen by the caller, then converts the outcome into a SealedResult2
 * and logs the exit. Every constructor argument except the settings goes into the packet
 * unchanged; from the settings only the flags are read.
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

public final class StartAdvertisingTask implements Supplier {
    public final AdvertiseInfo owner;
    public final BeaconClient request;
    public final String name;
    public final byte[] payload;
    public final LinkMode mode;
    /**
     * Passed into the packet unchanged; this class does not check its range.
     */
    public final long timeout;
    public final TxPowerLevel txPower;
    public final IntervalLevel interval;
    public final AdvertiseSettings settings;

    public StartAdvertisingTask(AdvertiseInfo advertiseInfo, BeaconClient beaconClient, String name, byte[] payload, LinkMode linkMode, long timeout, TxPowerLevel txPowerLevel, IntervalLevel intervalLevel, AdvertiseSettings advertiseSettings) {
        this.owner = advertiseInfo;
        this.request = beaconClient;
        this.name = name;
        this.payload = payload;
        this.mode = linkMode;
        this.timeout = timeout;
        this.txPower = txPowerLevel;
        this.interval = intervalLevel;
        this.settings = advertiseSettings;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        AdvertiseInfo advertiseInfo = this.owner;
        EirBluetoothController controller = advertiseInfo.getController();
        // Flags are read when get() runs, so a null settings object throws NullPointerException
        // here, before advertising starts.
        int flags = this.settings.getFlags();
        TxPowerLevel txPowerLevel = this.txPower;
        IntervalLevel intervalLevel = this.interval;
        BeaconClient beaconClient = this.request;
        String name = this.name;
        byte[] payload = this.payload;
        LinkMode linkMode = this.mode;
        long timeout = this.timeout;
        // The packet takes its arguments in the order client, name, payload, link mode, timeout,
        // power, interval, flags, and this call must keep that order when fields are added.
        Serializable outcome = controller.startAdvertising(new BeaconPacket(beaconClient, name, payload, linkMode, timeout, txPowerLevel, intervalLevel, flags));
        BeaconRequestScope[] scopes = BeaconRequestScope.values();
        SealedResult2 result;
        // There are three outcomes: a value that is not a Result2.Failure gives SUCCESS, a failure
        // with a throwable gives ERROR with the discovery error code and the throwable's message,
        // and a failure without one gives UNKNOWN.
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
        advertiseInfo.logger.log("startAdvertising Out.");
        return result;
    }
}
