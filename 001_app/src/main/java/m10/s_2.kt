package m10

import kotlinx.coroutines.CompletableDeferred

/** The short name some callers give kotlinx.coroutines' CompletableDeferred. */
typealias s_2<T> = CompletableDeferred<T>
