/*
 * Provides a serializable singleton that resolves back to serializableRandom, and picks the
 * RandomBase implementation by SDK level.
 */
package app.random

import app.compat.os.AndroidSdk
import java.io.Serializable
import util.random.ThreadLocalRandomProvider

abstract class RandomHolder {
    class RandomSerialWrapper : RandomHolder(), Serializable {

        class RandomSerialHolder : Serializable {
            companion object {
                private const val serialVersionUID: Long = 0L
                val INSTANCE = RandomSerialHolder()
            }

            private fun readResolve(): Any = serializableRandom
        }

        /**
         * Serializes the shared holder in place of this wrapper.
         */
        @Suppress("UNUSED")
        private fun writeReplace(): Any = RandomSerialHolder.INSTANCE
    }

    companion object {
        val serializableRandom = RandomSerialWrapper()

        /**
         * SDK 33 gives ThreadLocalRandomSource; 34 or above, or a null level, gives
         * ThreadLocalRandomProvider.
         */
        val randomImplementation: RandomBase = if (AndroidSdk.SdkInt.SDK_INT.let { it != null && it < 34 }) {
            ThreadLocalRandomSource()
        } else {
            ThreadLocalRandomProvider()
        }

    }
}
