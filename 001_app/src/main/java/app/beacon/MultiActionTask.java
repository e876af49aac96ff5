package app.beacon;

import android.os.ParcelFileDescriptor;

import app.advertise.AdvertiseClient;
import app.blr.BlrAdvertiser;
import app.blr.BlrDiscover;
import app.contract.DiscoveryClient;
import app.blr.StopAllDiscoveryCoroutine;
import app.bluetooth.beacon.ServiceResultLostStrategy;
import app.codec.CommonUtils;
import app.log3.BeaconLogger;
import app.proto.PantaUtils;
import app.request.BeaconClient;
import app.request.ContractKind;
import app.request.ContractType;
import app.request.StopAdvOptions;
import app.request.StopDiscOptions;
import app.share2.ShareConnection;

import com.oplus.pantaconnect.sdk.Agent;
import com.oplus.pantaconnect.sdk.connection.ConnectionReceiver;
import com.oplus.pantaconnect.sdk.connection.Payload;
import com.oplus.pantaconnect.sdk.impl.ConnectionClientsImpl;
import com.oplus.pantaconnect.sdk.impl.RemoteConnectionImpl;
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatConnectAccessoryParams;
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp;
import com.oplus.pantaconnect.sdk.internal.scpCompat.RemoteRawConnection;

import discovery.usecase.ServiceDiscoveryKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.OutputStream;
import java.util.HashSet;
import java.util.function.Supplier;

import p00.w_2;

/**
 * Dispatches on kind to one of six actions. Every Throwable from them, checked ones included,
 * leaves get() unchanged through sneakyThrow.
 */
public final class MultiActionTask implements Supplier {
    public final int kind;
    public final Object payload;
    public final Object owner;

    @Override
    public final Object get() {
        int i = this.kind;

        try {
            switch (i)
            {
                case 0: {
                    String packageName = (String) this.payload;
                    BeaconCallMethodProcessor beaconCallMethodProcessor = (BeaconCallMethodProcessor) this.owner;

                    BeaconClient optionsClient = new BeaconClient(packageName, "", 0);

                    // Stop all BR/EDR taldenia advertising of this client
                    DiscoveryClient advertisingClient = beaconCallMethodProcessor.getClient();
                    // The advertise manager is told first, then the BLR advertiser's own client
                    // sets are drained.
                    StopAdvOptions stopAdvOptions = new StopAdvOptions(optionsClient, ContractType.BR_EDR_TALDENIA_CONTRACT, "");
                    advertisingClient.advertiseManager.stopAdvertising(stopAdvOptions);
                    BlrAdvertiser blrAdvertiser = advertisingClient.blrAdvertiser;
                    BeaconLogger advertiserLogger = blrAdvertiser.logger;
                    advertiserLogger.info("stop all blr service advertising");
                    HashSet queryClients = blrAdvertiser.queryClients;
                    // Both sets are copied, then cleared, before any client is stopped. The loops
                    // therefore walk snapshots, and the advertiser already holds no clients while
                    // the stops run.
                    HashSet queryClientsCopy = new HashSet<>(queryClients);
                    HashSet replyClients = blrAdvertiser.replyClients;
                    HashSet replyClientsCopy = new HashSet<>(replyClients);
                    queryClients.clear();
                    replyClients.clear();
                    for (AdvertiseClient client : (HashSet<AdvertiseClient>) queryClientsCopy) {
                        advertiserLogger.info("stop blr query advertise client: " + PantaUtils.describe(client));
                        ServiceDiscoveryKt.stopAdvertiseClient(client);
                    }
                    for (AdvertiseClient client : (HashSet<AdvertiseClient>) replyClientsCopy) {
                        advertiserLogger.info("stop blr reply advertise client: " + PantaUtils.describe(client));
                        ServiceDiscoveryKt.stopAdvertiseClient(client);
                    }

                    // Stop all BR/EDR taldenia discoveries of this client
                    DiscoveryClient discoveryClient = beaconCallMethodProcessor.getClient();
                    StopDiscOptions stopDiscOptions = new StopDiscOptions(optionsClient, ContractKind.BR_EDR_TALDENIA_CONTRACT, "");
                    discoveryClient.discoveryManager.stopDiscovery(stopDiscOptions);
                    BlrDiscover blrDiscover = discoveryClient.blrDiscover;
                    blrDiscover.logger.info("stop all discovery task");
                    StopAllDiscoveryCoroutine stopAllDiscovery = new StopAllDiscoveryCoroutine(blrDiscover, null);
                    // The stop-all coroutine is launched in the discoverer's scope. Found
                    // and lost results are cleared and refreshed right after this call.
                    BuildersKt.launch(blrDiscover.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, stopAllDiscovery);
                    ServiceResultLostStrategy lostStrategy = blrDiscover.lostStrategy;
                    lostStrategy.foundResults.clear();
                    lostStrategy.lostResults.clear();
                    lostStrategy.refresh();

                    return w_2.a;
                }

                case 1: {
                    ShareConnection shareConnection = (ShareConnection) this.payload;

                    byte[] bArr = (byte[]) this.owner;

                    // Index 0 is the read end and index 1 the write end. The read end travels in
                    // the payload, and the bytes go into the write end.
                    ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
                    ParcelFileDescriptor parcelFileDescriptor = pipe[0];
                    ParcelFileDescriptor parcelFileDescriptor2 = pipe[1];

                    try {
                        OutputStream autoCloseOutputStream = new ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor2);

                        Payload payload = new Payload(Payload.Type.STREAM, null, 0, 6, null);
                        
                        // The payload carries the read end, so the receiver pulls the data from
                        // this pipe.
                        Payload fromParcelFileDescriptor = payload.fromParcelFileDescriptor(parcelFileDescriptor);

                        // Sending comes before writing so the read end is already handed off. A
                        // write larger than the pipe buffer blocks until that end is read.
                        shareConnection.connection.send(fromParcelFileDescriptor);
            
                        autoCloseOutputStream.write(bArr);
            
                        autoCloseOutputStream.flush();
                    }
                    catch (Exception e) {
                        // Send and write failures are only logged; the caller still gets 0.
                        shareConnection.logger.error("send stream error: ".concat(CommonUtils.stackTraceToString(e)), null);
                    }
                    finally
                    {
                        // Closing the write end ends the stream for the reader. This runs even
                        // after a failure, and an IOException from close() is rethrown through
                        // sneakyThrow.
                        parcelFileDescriptor2.close();
                    }

                    return 0;
                }

                case 2:
                    return ConnectionClientsImpl.b((ConnectionClientsImpl) this.payload, (Agent) this.owner);

                case 3:
                    RemoteConnectionImpl remoteConnectionImpl = (RemoteConnectionImpl) this.payload;
                    ConnectionReceiver connectionReceiver = (ConnectionReceiver) this.owner;
                    return RemoteConnectionImpl.j(remoteConnectionImpl, connectionReceiver);

                case 4:
                    return CompatScp.j((CompatScp) this.payload, (CompatConnectAccessoryParams) this.owner);

                default:
                    RemoteRawConnection remoteRawConnection = (RemoteRawConnection) this.payload;
                    Payload payload = (Payload) this.owner;

                    return RemoteRawConnection.a(remoteRawConnection, payload);
            }
        } catch (Throwable thrown) {
            // Wraps nothing: the original throwable reaches the caller as is.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged from Supplier.get()
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * kind is not checked. Any value above 4 selects the RemoteRawConnection branch.
     */
    public MultiActionTask(int kind, Object payload, Object owner) {
    
        this.kind = kind;
        
        this.payload = payload;
        
        this.owner = owner;
    }
}
