/*
 * Contract to save keyed records and configs, read a key's Int version and delete records.
 */
package app.update.api

interface ConfigStore {
    fun saveRecord(key: String, version: Int?, value: String, enabled: Boolean, extra: String);

    fun saveConfig(key: String, value: String, type: Int, enabled: Boolean, flag: Boolean, extra: String);

    fun queryVersion(key: String): Int;

    fun deleteRecord(key: String);
}
