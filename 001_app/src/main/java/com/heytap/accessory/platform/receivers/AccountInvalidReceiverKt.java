/*
 * Holds constants for the account-token-invalid broadcast: its action string, an extra key and a
 * log tag.
 */
package com.heytap.accessory.platform.receivers;

public final class AccountInvalidReceiverKt {
    public static final String ACTION_ACCOUNT_TOKEN_INVALID = "com.oplus.onet.broadcast.ACCOUNT_TOKEN_INVALID";
    public static final String EXTRA_ACCOUNT_INTENT = "key_account_intent";

    private static final String TAG = "AccountInvalidReceiver";
}
