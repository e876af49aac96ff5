// Stand-in for the OEM framework wrapper com.oplus.wrapper.net.wifi.SoftApConfiguration (not served
// by any registry): its Builder builds the framework's SoftApConfiguration.
package com.oplus.wrapper.net.wifi;

public class SoftApConfiguration {
    public static final class Builder {
        private final android.net.wifi.SoftApConfiguration.Builder builder =
                new android.net.wifi.SoftApConfiguration.Builder();

        public android.net.wifi.SoftApConfiguration build() {
            return builder.build();
        }
    }
}
