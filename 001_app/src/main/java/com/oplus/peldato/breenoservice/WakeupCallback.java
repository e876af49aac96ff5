/*
 * Declares a public interface with no methods, so implementing it adds no obligations.
 */
package com.oplus.peldato.breenoservice;

public interface WakeupCallback
{
}
