package com.heytap.finding.finderclient;

public final class R {
    private R(){}
}
