/*
 * Creates an object from a class name through the given class loader, using its no-argument
 * constructor, and casts it to classType. Four reflection failures are logged at ERROR through
 * ServiceContainer.logger and give null, so callers must handle a null result.
 */
package app.di3

import logging2.LogLevel2

object ClassInstantiator {
    fun <T> loadInstance(classType: Class<T>, classLoader: ClassLoader, className: String): T? {
        return try {
            val clazz = classLoader.loadClass(className)
            // classType.cast checks the type at run time, so a loaded class of another type ends
            // in the ClassCastException branch; exceptions not caught below reach the caller.
            classType.cast(clazz.getDeclaredConstructor().newInstance())
        } catch (ex: ClassNotFoundException) {
            ServiceContainer.logger.log(
                LogLevel2.ERROR,
                "PTC.ClassLoader",
                "ClassNotFoundException, " + ex.message
            )
            null
        } catch (ex: InstantiationException) {
            ServiceContainer.logger.log(
                LogLevel2.ERROR,
                "PTC.ClassLoader",
                "InstantiationException, " + ex.message
            )
            null
        } catch (ex: ClassCastException) {
            ServiceContainer.logger.log(
                LogLevel2.ERROR,
                "PTC.ClassLoader",
                "ClassCastException, " + ex.message
            )
            null
        } catch (ex: IllegalAccessException) {
            ServiceContainer.logger.log(
                LogLevel2.ERROR,
                "PTC.ClassLoader",
                "IllegalAccessException, " + ex.message
            )
            null
        }
    }
}
