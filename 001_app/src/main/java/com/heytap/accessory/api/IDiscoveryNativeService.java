package com.heytap.accessory.api;

import android.os.IInterface;

/**
 * The binder of the discovery native service that a discovery manager binds to once it is
 * connected. It declares no calls.
 */
public interface IDiscoveryNativeService extends IInterface {
}
