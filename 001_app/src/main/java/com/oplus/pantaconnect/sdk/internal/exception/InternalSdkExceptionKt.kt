/*
 * Default error code that InternalSdkException uses when no code is given.
 */
package com.oplus.pantaconnect.sdk.internal.exception

const val INTERNAL_SDK_INNER_ERROR: Int = 700
