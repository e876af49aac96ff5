/*
 * Unit of work that runInTransaction runs inside one transaction on the writable database.
 */
package database.helper

interface DatabaseTask {
    fun run(access: DatabaseManager.DatabaseAccess)
}
