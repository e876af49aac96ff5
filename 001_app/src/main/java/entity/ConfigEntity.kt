package entity

/** Marks a class whose fields (by FieldIndex) hold the rows of a cloud configuration. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigEntity
