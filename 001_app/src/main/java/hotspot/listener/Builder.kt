/*
 * Factory contract whose build call produces a StateCallback.
 */
package hotspot.listener

interface Builder {
	fun build(): StateCallback
}
