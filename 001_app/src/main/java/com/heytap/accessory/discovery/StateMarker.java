/*
 * Empty interface with no methods, so implementing it adds only the type.
 */
package com.heytap.accessory.discovery;

public interface StateMarker {
}
