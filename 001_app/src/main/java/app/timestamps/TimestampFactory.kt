/*
 * Builds a ConnectionRecord from whatever the implementation has gathered.
 */
package app.timestamps

interface TimestampFactory {
    fun build(): ConnectionRecord
}
