package com.oplus.glcomponent

class GlobalConfig {

    private external fun useHwTexture(): Boolean

    companion object {

        @JvmField
        val HW_TEXTURE_FLAG: Int

        init {
            // The result of useHwTexture() is never stored, so this stays 0.
            HW_TEXTURE_FLAG = 0
            val config = GlobalConfig()
            // the native library has to be loaded before the native call
            System.loadLibrary("effects-lib")
            config.useHwTexture()
        }
    }
}
