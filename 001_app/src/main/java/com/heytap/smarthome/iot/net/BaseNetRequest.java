/*
 * Empty abstract base type for requests; it declares no members or behavior.
 */
package com.heytap.smarthome.iot.net;

public abstract class BaseNetRequest {
}
