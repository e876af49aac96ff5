package com.heytap.smarthome.api.transaction;

/**
 * Told how a transaction ended: its type, id, a code and the result or the failure's reason.
 */
public interface TransactionListener<T> {
    void onTransactionSucess(int type, int id, int code, T t);

    void onTransactionFailed(int type, int id, int code, Object reason);
}
