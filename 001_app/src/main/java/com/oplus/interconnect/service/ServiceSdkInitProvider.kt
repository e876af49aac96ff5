/*
 * Uses a ContentProvider only for its onCreate hook, which sets up the platform SDK when the
 * provider is created. Query, insert, update, delete and getType do nothing and return null or 0.
 */
package com.oplus.interconnect.service

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.internal.internal.InternalSdkExtension

class ServiceSdkInitProvider : ContentProvider() {

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun onCreate(): Boolean {
        Log.d(TAG, "onCreate: ")
        // The extension factory is registered before init is called, and init gets the application
        // context, or null if the provider has no context.
        PlatformInitialization.setInitSdkExtension { InternalSdkExtension() }
        PlatformInitialization.init(context?.applicationContext)
        // Returning true reports the provider as loaded.
        return true
    }

    companion object {
        private const val TAG = "ServiceSdkInitProvider"
    }
}
