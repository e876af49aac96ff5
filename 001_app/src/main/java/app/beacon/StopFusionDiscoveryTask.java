package app.beacon;

import com.oplus.pantaconnect.sdk.discovery.fusion.FusionPublishOptions;
import com.oplus.pantaconnect.sdk.discovery.fusion.FusionServiceImpl;
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo;

import java.io.Serializable;
import java.util.function.Supplier;

import app.request.BeaconClient;
import app.request.ContractKind;
import app.request.StopDiscOptions;
import app.result.ResultCode2;
import app.result.ResultStatus;
import app.result.SealedResult2;
import p00.h_2;

/**
 * Kind 0 stops one discovery for a client; any other kind calls FusionServiceImpl.g. extra holds a
 * ContractKind for kind 0 and FusionPublishOptions otherwise.
 */
public final class StopFusionDiscoveryTask implements Supplier {
    public final int kind;

    public final Object extra;
    public final Object argument;
    public final Object owner;

    @Override
    public final Object get() {
        switch (this.kind) {

            case 0:
                BeaconCallMethodProcessor beaconCallMethodProcessor = (BeaconCallMethodProcessor) this.owner;
                BeaconClient discoveryReplyOptions = (BeaconClient) this.argument;
                ContractKind nonEkeyContractKind = (ContractKind) this.extra;

                BeaconClient client = (BeaconClient) discoveryReplyOptions;
                ContractKind kind = (ContractKind) nonEkeyContractKind;
        
                // The service name comes from the ContractKind itself. A null extra throws
                // NullPointerException here, before any stop call.
                StopDiscOptions stopDiscoveryOptions = new StopDiscOptions(client, (ContractKind) kind, kind.serviceName);
        
                Serializable runCatching = beaconCallMethodProcessor.getClient().stopDiscovery(stopDiscoveryOptions);
                SealedResult2 basicResult;
                // An h_2.a_2 instance means failure; every other value is SUCCESS.
                if (!(runCatching instanceof h_2.a_2)) {
                    basicResult = new SealedResult2(ResultStatus.SUCCESS, null, null, 12);
                } else {
                    Throwable error = h_2.a(runCatching);
                    // Failure with a throwable maps to ERROR plus the discovery code and message;
                    // failure without one maps to UNKNOWN.
                    basicResult = error != null
                            ? new SealedResult2(ResultStatus.ERROR, ResultCode2.ERROR_CODE_FOR_DISCOVERY, error.getMessage(), 2)
                            : new SealedResult2(ResultStatus.UNKNOWN, null, null, 14);
                }
                beaconCallMethodProcessor.logger.debug("stopDiscovery Out.");
                return basicResult;

            // Any kind other than 0 takes this branch.
            default:
                FusionServiceImpl fusionServiceImpl = (FusionServiceImpl) this.owner;
                ServiceInfo serviceInfo = (ServiceInfo) this.argument;

                return FusionServiceImpl.g(fusionServiceImpl, serviceInfo, (FusionPublishOptions) this.extra);
        }
    }

    /**
     * Argument order differs from the other tasks: owner, argument, kind, then extra.
     */
    public StopFusionDiscoveryTask(Object fusionServiceImpl, Object data, int kind, Object fusionPublishOptions) {
        this.kind = kind;

        this.owner = fusionServiceImpl;
        this.argument = data;
        this.extra = fusionPublishOptions;
    }    
}
