// Stand-in for the account server's error data of a 301 answer (the account servers are not
// rebuilt): the region to use and its map of hosts.
package com.oplus.account.netrequest.bean;

import java.util.Map;

public class ErrorData {
    public String region;
    public Map<String, String> hostUrlMap;
}
