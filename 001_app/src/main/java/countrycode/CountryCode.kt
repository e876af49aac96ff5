package countrycode

/**
 * 标记参数为国家码
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class CountryCode(
    val fieldName: String = "countryCode"
)
