package discovery8

/**
 * 注册表
 */
object OptionRegistry {
    @JvmField
    val registry = LinkedHashMap<Any, Any>()
}
