// Stand-in for the account network library's server environment choice (the account servers are not rebuilt).
package com.platform.account.net.app;

public enum AppEnv {
    RELEASE,
    TEST
}
