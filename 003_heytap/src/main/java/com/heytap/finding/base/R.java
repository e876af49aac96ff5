package com.heytap.finding.base;

public final class R {
    private R() {
    }
}
