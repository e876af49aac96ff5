/*
 * Serves a content provider whose only working entry point is call(): it checks that the IPC
 * caller holds one permission, logs the calling package, then passes the extras and method name to
 * a CallMethodHandler and returns its Bundle unchanged. The query, insert, update, delete and
 * getType methods return null or 0.
 */
package com.oplus.peldato.discovery.adapter.nfc

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import nfc.callback.CallMethodHandler
import nfc.callback.NfcCallMethodProcessor
import app.log5.DiscLog

class NfcContentProvider : ContentProvider() {

    private val methodProcessor: CallMethodHandler = NfcCallMethodProcessor()

    init {
        UriMatcher(UriMatcher.NO_MATCH).addURI("com.heytap.accessory.nfc.NfcContentProvider", "authority", 1)
    }

    /**
     * Returns false when no context is attached; checkCallingPermission only grants while an
     * incoming IPC call is being handled, so direct in-process calls are denied.
     */
    private fun checkPermission(): Boolean {
        DiscLog.logI("NfcContentProvider", "check permission")
        return context?.let {
            return@let it.checkCallingPermission("com.oplus.permission.safe.CONNECTIVITY") == PackageManager.PERMISSION_GRANTED
        } ?: false
    }

    override fun call(authority: String?, method: String, arg: String?, extras: Bundle?): Bundle? {
        // A denied caller gets a null Bundle rather than an exception.
        if (!checkPermission()) {
            DiscLog.logE("NfcContentProvider", "$authority has no permission, method: $method")
            return null
        }
        val callingPackageName = callingPackage
        DiscLog.logI("NfcContentProvider", "nfc content provider call method: $method, calling package name: ${callingPackageName ?: "unknown"}")
        return methodProcessor.handle(extras, method)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    /**
     * Returning true marks the provider as loaded.
     */
    override fun onCreate(): Boolean {
        DiscLog.logI("NfcContentProvider", "on create")
        return true
    }
}
