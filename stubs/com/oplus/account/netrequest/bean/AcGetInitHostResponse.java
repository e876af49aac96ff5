// Stand-in for the account server's host configuration answer (the account servers are not
// rebuilt): the region, its map of hosts, and how long the configuration stays fresh.
package com.oplus.account.netrequest.bean;

import java.util.Map;

public class AcGetInitHostResponse {
    public String region;
    public Map<String, String> hostUrlMap;
    public long refreshInterval;
}
