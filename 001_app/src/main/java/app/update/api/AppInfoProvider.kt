/*
 * Contract exposing app id, name, channel and version name as strings.
 */
package app.update.api

interface AppInfoProvider{
    fun getAppId(): String;
    fun getAppName(): String;
    fun getChannel(): String;
    fun getVersionName(): String;
}
