package com.oplus.peldato.datatrans.dbr;

import java.util.function.Consumer;
import app.veldano.AesCtrKeyStore;
import app.veldano.VeldaNoBytesConsumer;
import app.veldano.VeldaNoData;
import app.veldano.VeldaNoIdentityConsumer;
import app.veldano.VeldaNoKeyConsumer;
import app.veldano.VeldaNoKeyPairConsumer;
import app.veldano.VeldaNoStringConsumer;

/**
 * Mode 0 reports connection result code 0 with success for the peer id it is given. Any other mode
 * treats the input as VeldaNoData and runs six key-store calls. Each call passes a present result
 * to a consumer built on that same VeldaNoData, and an empty result skips its consumer.
 */
public final class EventConsumer implements Consumer<Object> {

    public final Object target;
    public final int method;

    public EventConsumer(Object target, int method) {
        this.method = method;
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        switch (method) {
            case 0:
                ((DbrProtocolManager) target).offerConnectionResult(0, (String) o, true);
                break;
            default:
                VeldaNoData veldaNoData = (VeldaNoData) o;
                AesCtrKeyStore.fetchKeyFromAlias(
                        veldaNoData.bssidIv, veldaNoData.bssid)
                        .ifPresent(new VeldaNoStringConsumer(veldaNoData, 1));
                AesCtrKeyStore.storeKey(
                        veldaNoData.spDeviceIdIv, veldaNoData.spDeviceIdEncrypted)
                        .ifPresent(new VeldaNoIdentityConsumer(veldaNoData, 2));
                AesCtrKeyStore.storeKey(
                        veldaNoData.remoteDeviceIdIv, veldaNoData.remoteDeviceIdEncrypted)
                        .ifPresent(new VeldaNoKeyConsumer(veldaNoData, 2));
                AesCtrKeyStore.storeKey(
                        veldaNoData.kscAliasIv, veldaNoData.kscAlias)
                        .ifPresent(new VeldaNoBytesConsumer(veldaNoData, 1));
                AesCtrKeyStore.storeKey(
                        veldaNoData.modelIdIv, veldaNoData.modelId)
                        .ifPresent(new VeldaNoKeyPairConsumer(veldaNoData, 1));
                AesCtrKeyStore.fetchKeyFromAlias(veldaNoData.ipAddressIv, veldaNoData.ipAddress)
                        .ifPresent(new VeldaNoStringConsumer(veldaNoData, 2));
                break;
        }
    }
}
