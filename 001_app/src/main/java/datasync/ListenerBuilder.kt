/*
 * Factory contract whose build() call produces a DataSyncListener instance.
 */
package datasync

interface ListenerBuilder {
    fun build(): DataSyncListener
}
