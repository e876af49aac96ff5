package com.heytap.smarthome.api.transaction;

/**
 * Watches transactions as they are submitted, start and end.
 */
public interface ITransactionIntercepter {
    void onSubmit(BaseTransaction transaction, long delayTime);

    void onStart(BaseTransaction transaction);

    void onEnd(BaseTransaction transaction);
}
