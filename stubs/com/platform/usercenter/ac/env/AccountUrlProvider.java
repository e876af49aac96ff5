// Stand-in for the account SDK's server address provider (com.platform.usercenter.ac.env), which no
// registry serves; the account servers are not rebuilt. Each address is a setting (a JVM system
// property), so a run points the account requests at this machine.
package com.platform.usercenter.ac.env;

public final class AccountUrlProvider {
    private final boolean opUrl;

    private AccountUrlProvider(boolean opUrl) {
        this.opUrl = opUrl;
    }

    private static String setting(String name, String def) {
        return System.getProperty("account." + name, def);
    }

    /** A release build: the test environment is chosen by the setting account.debug=true only. */
    public static boolean isDebug() {
        return Boolean.parseBoolean(setting("debug", "false"));
    }

    /** The account server's base address (ending in "/"); the second brand's one when opUrl was set. */
    public String getServerUrl() {
        return setting(opUrl ? "opServerUrl" : "serverUrl", "http://127.0.0.1/");
    }

    /** The base address of the account's static web pages. */
    public String getH5StaticUrl() {
        return setting(opUrl ? "opH5StaticUrl" : "h5StaticUrl", "http://127.0.0.1/");
    }

    public static final class Builder {
        private boolean opUrl;

        public Builder opUrl(boolean opUrl) {
            this.opUrl = opUrl;
            return this;
        }

        public AccountUrlProvider create() {
            return new AccountUrlProvider(opUrl);
        }
    }
}
