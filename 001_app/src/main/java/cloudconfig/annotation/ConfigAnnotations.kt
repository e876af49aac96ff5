package cloudconfig.annotation

/** Marks a config proxy method with the config it reads; nonull asks for a @RawParam default. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigMethod(val configId: String, val nonull: Boolean = false)

/** The parameter is the default value returned when the config holds none. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class RawParam

/** The parameter is the value of one query field. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldName(val fieldName: String)

/** The parameter is a map of query fields to match. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class HeaderParam

/** The parameter is a map of query fields to match by likeness. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigParam

/** The column (data1, data2, ...) that a config entity field is stored in. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldIndex(val index: Int)
