/*
 * Checks a TLS peer's hostname by passing every call to OkHttp's own default hostname verifier,
 * adding no rules of its own.
 */
package com.heytap.smarthome.iot.net.okhttp;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public class BasicHostVerifier implements HostnameVerifier {


    public BasicHostVerifier() {
    }

    @Override
    public boolean verify(String hostName, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(hostName, session);
    }


}
