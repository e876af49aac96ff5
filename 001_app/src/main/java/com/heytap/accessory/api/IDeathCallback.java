package com.heytap.accessory.api;

import android.os.IInterface;

/**
 * The binder callback a framework client hands over so that its death is noticed: the services
 * keep these in a RemoteCallbackList, cookie = the client's id. It declares no calls.
 */
public interface IDeathCallback extends IInterface {
}
