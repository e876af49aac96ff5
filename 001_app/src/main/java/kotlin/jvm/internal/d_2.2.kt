/*
 * Extends i10.d_2 with b, which returns a Java Class object.
 */
package kotlin.jvm.internal

public interface d_2 : i10.d_2 {
    public fun b(): Class<*>
}
