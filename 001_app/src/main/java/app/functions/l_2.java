package app.functions;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument function under the name that the adapters of this package family take
 * (consumers, predicates and mappers that wrap a Kotlin function for a java.util.function caller).
 * Kotlin code hands a function in as {@code l_2(function)}.
 */
public interface l_2<P1, R> extends Function1<P1, R> {
}
