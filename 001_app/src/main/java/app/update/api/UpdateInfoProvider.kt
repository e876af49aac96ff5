/*
 * Contract exposing package name, download URL, MD5, forced flag and description, plus a callback
 * setter.
 */
package app.update.api

interface UpdateInfoProvider {
    fun getPackageName(): String;

    fun getDownloadUrl(): String;

    fun setCallback(callback: UpdateCallback);

    fun getMd5(): String;

    fun isForced(): Boolean;

    fun getDescription(): String;
}
