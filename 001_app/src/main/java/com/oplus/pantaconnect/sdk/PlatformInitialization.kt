package com.oplus.pantaconnect.sdk

import android.content.Context

/**
 * The SDK's process-wide start: the host sets the extension factory, then calls init with the
 * application context; the SDK's clients read context and sdkExtension from here.
 */
object PlatformInitialization {
    private var extensionFactory: (() -> SdkExtension)? = null

    lateinit var context: Context
        private set

    /** Built by init from the factory set before it; null when no factory was set. */
    @Volatile
    var sdkExtension: SdkExtension? = null
        private set

    fun setInitSdkExtension(factory: () -> SdkExtension) {
        extensionFactory = factory
    }

    /** A null context (no context attached yet) leaves the SDK uninitialised. */
    fun init(context: Context?) {
        if (context == null) return
        this.context = context
        sdkExtension = extensionFactory?.invoke()
    }
}
