/*
 * Declares only a file-private tag constant for remote connection logging.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

private const val REMOTE_CONNECTION_TAG = "CompatScpRemoteConnection"
