// Stand-in for the account server's dynamic host request body (the account servers are not rebuilt).
package com.platform.account.net.netrequest.bean;

public class DynamicHostRequest {
    public final long timestamp = System.currentTimeMillis();
}
