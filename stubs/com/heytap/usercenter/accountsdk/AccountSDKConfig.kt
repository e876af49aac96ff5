// Stand-in for the account SDK (a sign-in service, which no registry serves and which is not rebuilt):
// the settings AccountAgentClient is started with.
package com.heytap.usercenter.accountsdk

import android.content.Context

class AccountSDKConfig private constructor(builder: Builder) {
    val context: Context? = builder.context
    val env: ENV = builder.env
    val isOverseaOp: Boolean = builder.overseaOp
    val extension: Any? = builder.extension

    enum class ENV { ENV_RELEASE, ENV_PRE, ENV_DEV, ENV_TEST_1, ENV_TEST_3 }

    fun newBuilder(): Builder = Builder().context(context).env(env).setOverseaOp(isOverseaOp).extension(extension)

    class Builder {
        internal var context: Context? = null
        internal var env: ENV = ENV.ENV_RELEASE
        internal var overseaOp = false
        internal var extension: Any? = null

        fun context(context: Context?) = apply { this.context = context?.applicationContext ?: context }
        fun env(env: ENV) = apply { this.env = env }
        fun setOverseaOp(overseaOp: Boolean?) = apply { this.overseaOp = overseaOp ?: false }
        fun extension(extension: Any?) = apply { this.extension = extension }
        fun create() = AccountSDKConfig(this)
    }
}
