// Stand-in for the effect engine's annotation (a GPU effect library, which no registry serves):
// names the class that OplusEffect.createRenderer makes for a renderer interface.
package com.oplus.effectengine.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Implementation(val impClass: String)
