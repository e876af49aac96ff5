// Stand-in for the vendor beacon SDK's manager: setup records the capability flags it was given.
package core

class SdkManager private constructor() {

    @Volatile
    var flags: Int = 0
        private set

    fun setup(flags: Int) {
        this.flags = this.flags or flags
    }

    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { SdkManager() }

        @JvmStatic
        fun getInstance(): SdkManager = instance
    }
}
