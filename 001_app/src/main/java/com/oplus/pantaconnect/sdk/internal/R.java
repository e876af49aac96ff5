package com.oplus.pantaconnect.sdk.internal;

public final class R {
    private R() {}
}
