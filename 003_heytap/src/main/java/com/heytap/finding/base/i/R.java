package com.heytap.finding.base.i;

public final class R {
    private R() {
    }
}
