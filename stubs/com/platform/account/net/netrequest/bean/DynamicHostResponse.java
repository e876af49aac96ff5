// Stand-in for the account server's dynamic host answer (the account servers are not rebuilt): a
// JSON map of country to domain, and how many minutes it stays fresh.
package com.platform.account.net.netrequest.bean;

public class DynamicHostResponse {
    private String countryDomainMapping;
    private long refreshInterval;

    public String getCountryDomainMapping() { return countryDomainMapping; }
    public long getRefreshInterval() { return refreshInterval; }
}
