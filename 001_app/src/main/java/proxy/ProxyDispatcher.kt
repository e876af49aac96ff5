package proxy

import java.lang.reflect.Method

/** A target that a dynamic proxy's invocation handler hands each call on to. */
interface ProxyDispatcher {
    fun dispatch(method: Method, args: Array<out Any>?): Any?
}
