/*
 * Holds the database name and the entity classes that DatabaseManager registers as tables.
 */
package database.helper

class DatabaseConfig(
    val name: String,
    val types: Array<Class<*>?>,
)
