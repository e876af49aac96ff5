package util

/** A synchronized lazy value over [initializer], in the form the component registry calls it. */
fun <T> lazyInit(initializer: () -> T): Lazy<T> = lazy(initializer)
