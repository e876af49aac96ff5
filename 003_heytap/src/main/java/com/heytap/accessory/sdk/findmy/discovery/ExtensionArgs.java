package com.heytap.accessory.sdk.findmy.discovery;

/**
 * Extra arguments of a start-scan request, sent as the "args" JSON key of FindmyDiscoveryParams.
 * The SDK sends none today.
 */
public class ExtensionArgs {
}
