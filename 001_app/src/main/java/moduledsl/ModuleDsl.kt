package moduledsl

import app.di3.ComponentBundle

/** Builds a bundle of bindings by running [block] on a new [ComponentBundle]. */
fun buildModule(block: (ComponentBundle) -> Unit): ComponentBundle = ComponentBundle().also(block)
