/*
 * Loads classes and looks up declared fields by name, caching each result so later calls skip
 * reflection. Both lookups first check the cache without locking, then check again under LOCK
 * before loading, so concurrent first calls load only once. getField calls loadClass while already
 * holding LOCK, which works because JVM monitors are reentrant.
 */
package reflect

import android.text.TextUtils

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

/**
 * <p>Description  :反射相关的工具类 </p>
 */
object ReflectUtils {
    private val LOCK = Any()
    /**
     * These caches are written only while LOCK is held. The first lookup in each method reads them
     * without the lock, which the concurrent maps allow.
     */
    private val classCache = ConcurrentHashMap<String, Class<*>>()
    private val methodCache = hashMapOf<String, Method>()
    private val fieldCache = ConcurrentHashMap<String, Field>()

    /**
     * A null or empty name throws IllegalArgumentException. Class.forName failures propagate as
     * ClassNotFoundException, and nothing is cached for them.
     */
    @Throws(IllegalArgumentException::class, ClassNotFoundException::class)
    fun loadClass(className: String): Class<*> {
        if (TextUtils.isEmpty(className)) {
            throw IllegalArgumentException("class name is empty when get class, not allowed!")
        }
        var clazz = classCache[className]
        if (clazz != null) {
            return clazz
        }
        synchronized(LOCK) {
            clazz = classCache[className]
            if (clazz == null) {
                clazz = Class.forName(className)
                classCache[className] = clazz!!
            }
            return clazz!!
        }
    }

    @Throws(IllegalArgumentException::class, ClassNotFoundException::class, NoSuchFieldException::class)
    fun getField(className: String, fieldName: String): Field {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(fieldName)) {
            throw IllegalArgumentException("class name or field name is empty when get field, not allowed!")
        }
        // The cache key is the class name directly followed by the field name.
        val fieldCacheName = "$className$fieldName"
        var field = fieldCache[fieldCacheName]
        if (field != null) {
            return field
        }
        synchronized(LOCK) {
            field = fieldCache[fieldCacheName]
            if (field == null) {
                val clazz = loadClass(className)
                // getDeclaredField sees only fields declared on that class, not inherited ones,
                // and throws NoSuchFieldException when the field is missing.
                field = clazz.getDeclaredField(fieldName)
                if (field != null) {
                    // Access is granted once before caching, so a cached private field can be read
                    // on every later call.
                    field!!.isAccessible = true
                    fieldCache[fieldCacheName] = field!!
                }
            }
            return field!!
        }

    }

}
