// Stand-in for the account SDK (a sign-in service, which no registry serves and which is not rebuilt):
// holds the SDK's settings.
package com.heytap.usercenter.accountsdk;

public final class AccountAgentClient {
    private static final AccountAgentClient INSTANCE = new AccountAgentClient();

    private volatile AccountSDKConfig config;

    private AccountAgentClient() {
    }

    public static AccountAgentClient get() {
        return INSTANCE;
    }

    /** The settings of the last init, or null before the first. */
    public AccountSDKConfig getConfig() {
        return config;
    }

    public void init(AccountSDKConfig config) {
        this.config = config;
    }

    /** Whether sign-in pages may be shown now; the stand-in never shows any. */
    public boolean isForeground() {
        return false;
    }
}
