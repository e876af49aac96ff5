package app.reflect

import com.heytap.baselib.database.annotation.DbEntity
import com.heytap.baselib.database.annotation.DbFiled
import com.heytap.baselib.database.annotation.Index
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The schema the database manager builds from its registered entity classes. */
class EntityRegistryTest {

    @DbEntity(tableName = "hosts", addedVersion = 2, indices = [Index(name = "by_host", value = ["host", "port"])])
    class HostRow {
        @DbFiled(dbColumnName = "host", isUnique = true) var host: String = ""
        @DbFiled var port: Int = 0
        @DbFiled(dbColumnName = "weight", addedVersion = 3) var weight: Double = 0.0
        var notStored: String = ""
    }

    class NotAnEntity

    @Test
    fun registeredEntityGivesItsTableColumnsAndIndexes() {
        val registry = EntityRegistry()
        registry.register(arrayOf(HostRow::class.java, NotAnEntity::class.java, null))

        assertEquals(setOf(HostRow::class.java), registry.containers.keys)
        val table = registry.containers.getValue(HostRow::class.java)
        assertEquals("hosts", registry.getTag(HostRow::class.java))
        assertEquals(2, table.version)
        assertEquals(mapOf("by_host" to listOf("host", "port")), table.items)
        assertEquals(
            "create table hosts ( _id integer primary key autoincrement, host text not null unique, " +
                "port integer, weight real)",
            registry.createTableSql(HostRow::class.java)
        )
        val handlers = registry.getHandlers(HostRow::class.java)
        assertEquals(setOf("host", "port", "weight"), handlers.keys)
        assertEquals(3, handlers.getValue("weight").version)
        assertNull(registry.getTag(NotAnEntity::class.java))
        assertNull(registry.createTableSql(NotAnEntity::class.java))
    }

    @Test
    fun addedColumnsGetTheirTypeAndADefaultForPrimitives() {
        assertEquals("integer", EntityRegistry.sqlColType(Long::class.javaObjectType))
        assertEquals("blob", EntityRegistry.sqlColType(ByteArray::class.java))
        assertNull(EntityRegistry.sqlColType(Any::class.java))
        assertEquals("0", EntityRegistry.defaultValueOf(Int::class.javaPrimitiveType, null))
        assertEquals("'x'", EntityRegistry.defaultValueOf(String::class.java, "'x'"))
        assertNull(EntityRegistry.defaultValueOf(String::class.java, null))
    }
}
