package util

/** A synchronized lazy value over [initializer]. */
fun <T> lazyInit(initializer: () -> T): Lazy<T> = lazy(initializer)

/** The same, for the resolver classes that implement the JVM Function0 interface by name. */
@JvmName("lazyInitResolver")
fun <T> lazyInit(initializer: kotlin.jvm.functions.Function0<T>): Lazy<T> = lazy { initializer.invoke() }
