package app.beacon;

import android.os.Bundle;

import app.contract.DiscoveryClient;
import app.request.BeaconClient;
import app.result.ResultCode2;
import app.result.ResultStatus;
import app.result.SealedResult2;

import com.oplus.pantaconnect.sdk.connection.ConnectionCallback;
import com.oplus.pantaconnect.sdk.discovery.AdvertisingOptions;
import com.oplus.pantaconnect.sdk.impl.DiscoveryImpl;

import java.io.Serializable;
import java.util.function.Supplier;

import p00.h_2;

/**
 * Runs one of two unrelated actions chosen by kind. The shared Object fields hold different types
 * per kind, so each constructor fixes both the kind and how get() must cast them.
 */
public final class StartDiscoveryTask2 implements Supplier {
    public final int kind;

    public final String tag;
    public final Object callback;
    public final Object bundle;
    public final Object owner;

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                BeaconCallMethodProcessor beaconCallMethodProcessor = (BeaconCallMethodProcessor) this.owner;
                Bundle bundle = (Bundle) this.bundle;
                BeaconClient discoveryReplyOptions = (BeaconClient) this.callback;
                String str = this.tag;
                DiscoveryClient client = beaconCallMethodProcessor.getClient();
                // The callback gets the same four inputs as this task, so its replies reach the
                // same bundle, reply options, processor and tag.
                BasicResultCallback basicResultCallback = new BasicResultCallback(bundle, discoveryReplyOptions, beaconCallMethodProcessor, str);
                Serializable runCatching = client.startDiscovery(basicResultCallback);
                SealedResult2 basicResult;
                // Only a value that is an instance of h_2.a_2 counts as failure; any other return
                // from startDiscovery yields SUCCESS.
                if (!(runCatching instanceof h_2.a_2)) {
                    basicResult = new SealedResult2(ResultStatus.SUCCESS, null, null, 12);
                } else {
                    Throwable error = h_2.a(runCatching);
                    // A failure with a throwable becomes ERROR with the discovery error code and
                    // its message; a failure without one becomes UNKNOWN.
                    basicResult = error != null
                            ? new SealedResult2(ResultStatus.ERROR, ResultCode2.ERROR_CODE_FOR_DISCOVERY, error.getMessage(), 2)
                            : new SealedResult2(ResultStatus.UNKNOWN, null, null, 14);
                }
                // Logged on both the success and the failure path, just before the result is
                // returned.
                beaconCallMethodProcessor.logger.debug("startDiscovery Out.");
                return basicResult;
            // Reached only through the second constructor, which sets kind to 1.
            default:
                return DiscoveryImpl.c((AdvertisingOptions) this.owner, (DiscoveryImpl) this.bundle, this.tag, (ConnectionCallback) this.callback);
        }
    }
    
    /**
     * Sets kind 0, so get() starts discovery through the processor's client.
     */
    public StartDiscoveryTask2(Bundle bundle, BeaconClient discoveryReplyOptions, BeaconCallMethodProcessor beaconCallMethodProcessor, String str) {
        this.kind = 0;

        this.owner = beaconCallMethodProcessor;
        this.bundle = bundle;
        this.callback = discoveryReplyOptions;
        this.tag = str;
    }    
    
    /**
     * Sets kind 1, so get() delegates to DiscoveryImpl.c with these four values.
     */
    public StartDiscoveryTask2(AdvertisingOptions advertisingOptions, DiscoveryImpl discoveryImpl, String str, ConnectionCallback connectionCallback) {
        this.kind = 1;

        this.owner = advertisingOptions;
        this.bundle = discoveryImpl;
        this.tag = str;
        this.callback = connectionCallback;
    }    
}
