package bluetooth3

import di.definition.DefinitionException

interface BluetoothConstants {
    fun getDescriptorValue(): ByteArray

    object Factory {
        /**
         * Each call makes a new lazy, so the builder is resolved again and new constants are built
         * every time. Nothing is cached.
         */
        fun createConstants(): BluetoothConstants {
            return (lazy(BluetoothBuilderResolver.instance).value as BluetoothBuilder).buildBluetoothConstants()
        }

        private class BluetoothBuilderResolver : () -> Any {
            override fun invoke(): Any {
                val imp =
                    app.di3.ServiceContainer.registry.resolver.resolve(BluetoothBuilder::class.java)
                return if (imp == null) {
                    throw DefinitionException("can not resolve class: " + BluetoothBuilder::class.java.name);
                } else {
                    imp
                }
            }

            companion object {
                val instance = BluetoothBuilderResolver()
            }
        }
    }
}
