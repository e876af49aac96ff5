package moduledsl

import app.di3.ComponentBundle
import app.codec.CommonUtils

/** The form ModuleRegistry writes its modules in: `CommonUtils.buildConfig { factory<T>(...) }`. */
fun CommonUtils.buildConfig(block: ComponentBundle.() -> Unit): ComponentBundle = ComponentBundle().apply(block)
